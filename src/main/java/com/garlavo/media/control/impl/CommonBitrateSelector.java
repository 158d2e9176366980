/*
 * Lists a stream's bitrates for selection, with a synthetic auto entry always at list position 0
 * and loaded bitrates at positions 1 and up. loadBitrates passes its input through filterBitrates,
 * which can collapse entries to one per resolution and reorder them. It then applies the optional
 * BitrateFilter and selects the entry for the requested id. A click selects the position and
 * reports the matching IdBitrate, or AUTO_BITRATE for position 0, to the change listener.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.media.R;
import com.garlavo.media.control.LocalizedStrings;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.core.DataType.IdBitrate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CommonBitrateSelector extends CommonListSelector implements
        VideoController.BitrateSelector {

    private BitrateFilter bitrateFilter;
    private OnBitrateChangeListener bitrateChangeListener;
    private List<IdBitrate> bitrates;
    /**
     * Holds the selected bitrate id, not a bitrate value; -1 stands for auto in indexOfBitrateId.
     */
    private int selectedBitrate;
    private CharSequence autoTitle;
    private CharSequence autoSuffix;
    private CharSequence suffix;
    /**
     * 0 shows every bitrate; any other value keeps one entry per resolution, labelled by its
     * height.
     */
    private int displayMode = 0;
    /**
     * Reverses the final order in both display modes.
     */
    private boolean reverseOrder = false;

    public CommonBitrateSelector(Context context) {
        super(context);
        init(context, null);
    }

    public CommonBitrateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        autoTitle = "Auto";
        autoSuffix = null;
        suffix = "kbps";
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.M_CommonBitrateSelector, 0, 0);
        CharSequence value = ta.getText(R.styleable.M_CommonBitrateSelector_m_autoTitle);
        // This attribute, like the suffix one below, acts only as a switch: when present, the
        // shown text comes from LocalizedStrings rather than the attribute value. The auto suffix
        // is the one value taken straight from its attribute.
        if(value != null){
            autoTitle = LocalizedStrings.get(getContext(), "nl.player.selectorbitrateauto");
        }
        value = ta.getText(R.styleable.M_CommonBitrateSelector_m_autoSuffix);
        if (value != null) {
            autoSuffix = value;
        }
        value = ta.getText(R.styleable.M_CommonBitrateSelector_m_suffix);
        if(value != null){
            suffix = LocalizedStrings.get(getContext(), "nl.player.selectorbitratesuffix");
        }
        ta.recycle();
    }

    @Override
    public void clear() {
        // Reusing the current selected id means only the list change counts; this empties the
        // list, including the auto entry.
        loadBitrates(null, selectedBitrate);
    }

    @Override
    public void loadBitrates(List<IdBitrate> bitrates, int selectedId) {
        List<IdBitrate> filteredBitrates = filterBitrates(bitrates);
        // A new list is built for any non-null input, so the identity check below counts every
        // non-null load as a change. Nothing is reapplied only when both the old and new lists are
        // null and the id is unchanged.
        if (filteredBitrates != null ) {
            final ArrayList<IdBitrate> rawBitrates = new ArrayList<>(filteredBitrates.size());
            if(bitrateFilter != null) {
                for (IdBitrate bitrate : filteredBitrates) {
                    if (bitrateFilter.matches(bitrate)) {
                        rawBitrates.add(bitrate);
                    }
                }
            } else {
                rawBitrates.addAll(filteredBitrates);
            }
           bitrates = rawBitrates;
        } else {
            bitrates = null;
        }

        boolean changed = false;
        if (this.bitrates != bitrates) {
            this.bitrates = bitrates;
            changed = true;
        }
        if (selectedBitrate != selectedId) {
            selectedBitrate = selectedId;
            changed = true;
        }
        if (changed) {
            // The selection is resolved after the list is stored, since the index depends on the
            // new list.
            setBitrate(selectedId);
        }
    }

    @Override
    public void setBitrate(int bitrateId) {
        setSelection(indexOfBitrateId(bitrateId));
        refresh();
    }

    @Override
    public void setOnBitrateChangeListener(OnBitrateChangeListener listener) {
        bitrateChangeListener = listener;
    }

    @Override
    public void setBitrateFilter(BitrateFilter filter) {
        this.bitrateFilter = filter;
    }

    public void setBitrateDisplayMode(int displayMode, boolean reverseOrder) {
        this.displayMode = displayMode;
        this.reverseOrder = reverseOrder;
    }

    @Override
    protected int getCount() {
        // One extra slot holds the auto entry; with no list loaded the selector is empty, auto
        // included.
        return bitrates != null ? bitrates.size() + 1 : 0;
    }

    @Override
    protected CharSequence getItemTitle(int position) {
        if (isAutoPosition(position)) {
            return autoTitle;
        }
        IdBitrate bitrate = getBitrateAt(position);
        // Entries without an alias show their bitrate divided by 1000, so 2,500,000 shows as
        // "2500" with the suffix as description. Aliased entries show the alias and an empty
        // description.
        return TextUtils.isEmpty(bitrate.alias) ? String.valueOf(bitrate.bitrate / 1000) : bitrate.alias;
    }

    @Override
    protected CharSequence getItemDescription(int position) {
        if (isAutoPosition(position)) {
            return autoSuffix;
        }
        IdBitrate bitrate = getBitrateAt(position);
        return TextUtils.isEmpty(bitrate.alias) ? suffix : "";
    }

    @Override
    protected void onItemClick2(int position) {
        super.onItemClick2(position);
        // The position is already a list position, so it is selected directly.
        setSelection(position);
        refresh();
        if (bitrateChangeListener != null) {
            // Position 0 yields AUTO_BITRATE, so the listener also hears about a switch to auto.
            final IdBitrate bitrate = getBitrateAt(position);
            if (bitrate != null) {
                bitrateChangeListener.onBitrateChanged(bitrate);
            }
        }
    }

    protected int indexOfBitrateId(int id) {
        if (id == -1) {    // auto
            return 0;
        }
        if (bitrates == null) {
            return 0;
        }
        // The counter is increased before the compare, so a match at list index i returns i + 1,
        // which matches the auto offset. Example: ids 7, 9, 4 with id 9 give 2, while an id not in
        // the list gives 3, the last entry.
        int index = 0;
        for (IdBitrate ib : bitrates) {
            index++;
            if (ib.id == id) {
                break;
            }
        }
        return index;
    }

    protected IdBitrate getBitrateAt(int position) {
        if (bitrates == null) {
            return null;
        }
        if (isAutoPosition(position)) {
            return AUTO_BITRATE;
        }
        // Subtracting one undoes the auto offset.
        return bitrates.get(position - 1);
    }

    private static final Comparator<IdBitrate> bitrateComparator = new Comparator<IdBitrate>() {
        @Override
        public int compare(IdBitrate left, IdBitrate right) {
            // Null entries sort first; comparing instead of subtracting avoids int overflow with
            // MIN_VALUE.
            int leftVal = left != null ? left.bitrate : Integer.MIN_VALUE;
            int rightVal = right != null ? right.bitrate : Integer.MIN_VALUE;
            return leftVal < rightVal ? -1 : leftVal == rightVal ? 0 : 1;
        }
    };

    protected List<IdBitrate> filterBitrates(List<IdBitrate> raw) {
        if (raw == null)
            return null;

        if (this.displayMode != 0) {
            // Entries sharing a resolution string collapse to the one with the highest bitrate.
            // Each entry's alias is overwritten with its resolution label on the caller's objects,
            // and entries with a null resolution share a single key.
            HashMap<String, IdBitrate> map = new HashMap<>(raw.size() + 4);
            for (IdBitrate idBitrate : raw) {
                idBitrate.alias = resolutionToLabel(idBitrate.resolution);
                if (map.get(idBitrate.resolution) == null) {
                    map.put(idBitrate.resolution, idBitrate);
                } else {
                    if (map.get(idBitrate.resolution).bitrate < idBitrate.bitrate)
                        map.put(idBitrate.resolution, idBitrate);
                }
            }
            // HashMap order is undefined, so the result is sorted ascending by bitrate before the
            // optional reverse.
            List<IdBitrate> bitrates = new ArrayList<>(map.values());
            Collections.sort(bitrates, bitrateComparator);
            if (this.reverseOrder) {
                java.util.Collections.reverse(bitrates);
            }
            return bitrates;
        }

        if (reverseOrder) {
            // The caller's list is reversed in place here, not a copy.
            java.util.Collections.reverse(raw);
        }
        return raw;
    }

    private String resolutionToLabel(String resStr) {
        if (TextUtils.isEmpty(resStr) || !resStr.contains("x")) {
            return null;
        }

        // The part after the first "x" is the height: "1920x1080" gives "1080P", and "3840x2160"
        // gives "UHD" because 2160 exceeds 1080. A height that is not a number is used as text, so
        // "1920xhd" gives "hdP".
        String[] resSplit = resStr.split("x");
        try {
            if (Integer.parseInt(resSplit[1]) > 1080) {
                return "UHD";
            }
        } catch (NumberFormatException e) {
            //nothing to do...
        }
        return resSplit[1] + "P";
    }

    protected static boolean isAutoPosition(int position) {
        return position == 0;
    }

}
