/*
 * Merges closed captions and subtitles into one list. An off entry sits at position 0, a
 * closed-caption entry at position 1 when captions are available, then one entry per subtitle
 * language. selectedItem records the choice by type and language id. Every update rebuilds the
 * list in bindSelectedItem and maps that choice back to a position before refresh. Choosing an
 * entry notifies both listeners, so turning captions on turns subtitles off and the reverse.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.media.control.LocalizedStrings;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.core.DataType.IdLanguage;

import java.util.ArrayList;
import java.util.List;

public class CommonCCSubtitleSelector extends CommonListSelector implements
        VideoController.ClosedCaptionSelector, VideoController.SubtitleSelector {

    /**
     * Rebuilt from scratch on every update; its indexes are the positions passed to onItemClick2.
     */
    private List<TrackItem> items = new ArrayList<>();

    private List<IdLanguage> languages;
    private boolean closedCaptionAvailable;
    /**
     * Matched to a position by type and languageId, not by identity, so the choice survives list
     * rebuilds.
     */
    private TrackItem selectedItem;

    /**
     * Built once with localized labels and reused at fixed positions in every rebuilt list.
     */
    private final TrackItem offItem = TrackItem.createOffItem(getResources());
    private final TrackItem closedCaptionItem = TrackItem.createCcItem(getResources());

    private OnClosedCaptionChangeListener closedCaptionListener;
    private OnSubtitleChangeListener subtitleListener;

    public CommonCCSubtitleSelector(Context context) {
        super(context);
        init(context, null);
    }

    public CommonCCSubtitleSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected int getCount() {
        return items.size();
    }

    @Override
    protected CharSequence getItemTitle(int position) {
        final TrackItem item = items.get(position);
        return item != null ? item.label : null;
    }

    @Override
    protected CharSequence getItemDescription(int position) {
        return null;
    }

    @Override
    public void clear() {
        // An id of 0 moves a closed-caption selection back to off, and -1 does the same for a
        // language selection.
        updateCcState(false, 0);
        applyLanguages(null, -1);
        bindSelectedItem();
        refresh();
    }

    @Override
    public void addClosedCaption(int id) {
        updateCcState(true, id);
        bindSelectedItem();
        refresh();
    }

    @Override
    public void removeClosedCaption(int id) {
        // Availability is left as it was; a positive id selects closed captions, and any other id
        // turns a closed-caption selection off.
        updateCcState(closedCaptionAvailable, id);
        bindSelectedItem();
        refresh();
    }

    @Override
    public void setOnClosedCaptionChangeListener(OnClosedCaptionChangeListener l) {
        this.closedCaptionListener = l;
    }

    @Override
    public void loadSubtitles(List<IdLanguage> languages, int select) {
        applyLanguages(languages, select);
        bindSelectedItem();
        refresh();
    }

    @Override
    public void setOnSubtitleChangeListener(OnSubtitleChangeListener l) {
        this.subtitleListener = l;
    }

    @Override
    protected void onItemClick2(int index) {
        super.onItemClick2(index);
        TrackItem item = items.get(index);
        if (item == null) {
            return;
        }
        selectedItem = item;
        // Each choice reports both kinds: the chosen one is turned on and the other is switched
        // off. Closed captions are turned on with 1 and off with 0.
        if (item.type == TrackItem.TYPE_OFF) {
            notifyClosedCaptionsOff();
            notifySubtitlesOff();
        } else if (item.type == TrackItem.TYPE_CC) {
            notifySubtitlesOff();
            closedCaptionListener.onClosedCaptionChanged(1);
        } else if (item.type == TrackItem.TYPE_LANGUAGE) {
            notifyClosedCaptionsOff();
            subtitleListener.onSubtitleChanged(findLanguageById(item.languageId));
        }
        setSelection(index);
        refresh();
    }

    private void init(Context context, AttributeSet attrs) {
        // A separate off-type item; updateSelection matches by type, so it maps to position 0 just
        // like offItem.
        selectedItem = new TrackItem(TrackItem.TYPE_OFF, null);
    }

    private void updateCcState(boolean available, int id) {
        closedCaptionAvailable = available;
        // Any positive id means captions are active; otherwise only a closed-caption selection is
        // cleared, leaving a language choice untouched.
        if (id > 0) {
            selectedItem = closedCaptionItem;
        } else if (selectedItem != null) {
            if (selectedItem.type == TrackItem.TYPE_CC) {
                selectedItem = offItem;
            }
        }
    }

    private void applyLanguages(List<IdLanguage> languages, int id) {
        this.languages = languages;
        // A negative id clears only a language selection; an id not found in the list leaves the
        // selection unchanged.
        if (id >= 0) {
            final IdLanguage language = findLanguageById(id);
            if (language != null) {
                selectedItem = TrackItem.createLanguageItem(language, getLanguageLabel(language, this.languages.indexOf(language)));
            }
        } else if (selectedItem != null) {
            if (selectedItem.type == TrackItem.TYPE_LANGUAGE) {
                selectedItem = offItem;
            }
        }
    }

    private IdLanguage findLanguageById(int id) {
        if (languages == null || languages.isEmpty()) {
            return null;
        }
        for (IdLanguage language : languages) {
            if (language.id == id) {
                return language;
            }
        }
        return null;
    }

    private String getLanguageLabel(IdLanguage language, int index) {
        // Falls back from name to language, then to a 1-based track number, so the third entry
        // with neither gives "Track 3".
        String label = language.name;
        if (TextUtils.isEmpty(label)) {
            label = language.language;
        }
        if (TextUtils.isEmpty(label)) {
            label = String.format("Track %s", index + 1);
        }
        return label;
    }

    private List<TrackItem> bindSelectedItem() {
        List<TrackItem> list = new ArrayList<>();
        // This order fixes positions: off is always 0, captions are 1 only when available, and
        // languages follow.
        list.add(offItem);
        if (closedCaptionAvailable) {
            list.add(closedCaptionItem);
        }
        if (languages == null || languages.isEmpty()) {
            items = list;
            updateSelection();
            return list;
        }
        for (IdLanguage language : languages) {
            TrackItem item = new TrackItem(TrackItem.TYPE_LANGUAGE, getLanguageLabel(language, languages.indexOf(language)));
            item.languageId = language.id;
            list.add(item);
        }
        items = list;
        updateSelection();
        return list;
    }

    private void updateSelection() {
        int selection = 0;
        // A closed-caption choice maps to 0 once captions are no longer available, and a language
        // missing from the rebuilt list also stays at 0.
        if (selectedItem == null || selectedItem.type == TrackItem.TYPE_OFF) {
            selection = 0;
        } else if (selectedItem.type == TrackItem.TYPE_CC) {
            selection = closedCaptionAvailable ? 1 : 0;
        } else if (selectedItem.type == TrackItem.TYPE_LANGUAGE) {
            for (TrackItem item : items) {
                if (item.type == TrackItem.TYPE_LANGUAGE && item.languageId == selectedItem.languageId) {
                    selection = items.indexOf(item);
                    break;
                }
            }
        }
        setSelection(selection);
    }

    private void notifyClosedCaptionsOff() {
        closedCaptionListener.onClosedCaptionChanged(0);
    }

    private void notifySubtitlesOff() {
        String offString = LocalizedStrings.get(getContext(), "nl.player.subtitlesoff");
        // Subtitles off is reported as an IdLanguage with id 0 and the localized off text for both
        // text arguments.
        subtitleListener.onSubtitleChanged(new IdLanguage(0, offString, offString));
    }

    private static class TrackItem {

        static final int TYPE_OFF = 0;
        static final int TYPE_CC = 1;
        static final int TYPE_LANGUAGE = 2;

        static TrackItem createOffItem(Resources resources) {
            return new TrackItem(TYPE_OFF, LocalizedStrings.get(resources, "nl.player.subtitlesoff"));
        }

        static TrackItem createCcItem(Resources resources) {
            return new TrackItem(TYPE_CC, LocalizedStrings.get(resources, "nl.player.closedcaptionname"));
        }

        static TrackItem createLanguageItem(IdLanguage language, String label) {
            TrackItem item = new TrackItem(TYPE_LANGUAGE, label);
            item.languageId = language.id;
            return item;
        }

        int type;
        String label;
        /**
         * Set only for language items; it stays 0 for the others.
         */
        int languageId;

        private TrackItem(int type, String label) {
            this.type = type;
            this.label = label;
        }
    }

}
