/*
 * Names text tracks for display: disabled tracks and closed captions get localized labels, others
 * use TracksHelper. The list is left as it is.
 */
package com.garlavo.media.core.controller.module.settings;

import android.content.Context;

import com.garlavo.media.core.NLMediaTextManager;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.model.TracksHelper;

import java.util.List;

public class NLTextTrackFilter implements NLTrackFilter<TextTrack> {

    private Context mContext;

    public NLTextTrackFilter(Context context) {
        // Keeps the application context so the filter holds no reference to a shorter-lived
        // context.
        mContext = context.getApplicationContext();
    }

    @Override
    public String getDisplayName(TextTrack track) {

        if (track.isDisable()) {
            return NLMediaTextManager.getText(mContext, "nl.player.texttrackoff");
        } else if (track.isClosedCaption()) {
            return NLMediaTextManager.getText(mContext, "nl.player.texttrackcc");
        }

        return TracksHelper.getDisplayName(track);
    }

    @Override
    public List<TextTrack> doFilter(List<TextTrack> list) {

        // Returns the same list instance, unsorted and uncopied.
        return list;
    }
}
