/*
 * Prepares video tracks for display. In default mode the list is copied, optionally reversed, and
 * each track is labelled with its bitrate in thousands. In resolution mode one track is kept per
 * height, the one with the highest bitrate, sorted auto first and then by falling bitrate,
 * optionally reversed, and labelled like "720P". Auto tracks always get the localized auto label.
 */
package com.garlavo.media.core.controller.module.settings;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.garlavo.media.core.NLMediaTextManager;
import com.garlavo.media.core.model.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class NLVideoTrackFilter implements NLTrackFilter<VideoTrack> {

    /**
     * Keeps every track and labels it by bitrate.
     */
    public static final int BITRATE_DISPLAY_MODE_DEFAULT = 0;
    /**
     * Collapses the tracks to one per height and labels them by height.
     */
    public static final int BITRATE_DISPLAY_MODE_RESOLUTION = 1;

    /**
     * Auto tracks and higher bitrates go first; null tracks count as the lowest bitrate.
     */
    private static final Comparator<VideoTrack> BITRATE_COMPARATOR = (o1, o2) -> {
        boolean auto1 = o1 != null && o1.isAuto();
        boolean auto2 = o2 != null && o2.isAuto();
        // If exactly one is auto it sorts first; if both are auto Boolean.compare gives 0 and
        // their order is left as it is.
        if (auto1 || auto2) return Boolean.compare(auto2, auto1);
        // Operands are swapped to sort high bitrates first; for example 2500000 sorts before
        // 800000.
        return Integer.compare(o2 != null ? o2.bitrate : Integer.MIN_VALUE, o1 != null ? o1.bitrate : Integer.MIN_VALUE);
    };

    private Context mContext;
    private int mMode;
    /**
     * Reverses the final order in both modes.
     */
    private boolean mReverse;

    public NLVideoTrackFilter(Context context) {
        this(context, BITRATE_DISPLAY_MODE_DEFAULT, false);
    }

    public NLVideoTrackFilter(Context context, int mode, boolean reverse) {
        mContext = context.getApplicationContext();
        mMode = mode;
        mReverse = reverse;
    }

    @Override
    public List<VideoTrack> doFilter(List<VideoTrack> list) {

        if (list == null) {
            return null;
        }

        if (mMode == BITRATE_DISPLAY_MODE_RESOLUTION) {
            // Keyed by height, so tracks of equal height compete for one slot.
            Map<Integer, VideoTrack> map = new ArrayMap<>(list.size());
            for (VideoTrack track : list) {
                VideoTrack old = map.get(track.height);
                if (old == null) {
                    map.put(track.height, track);
                } else if (old.bitrate < track.bitrate) {
                    map.put(track.height, track);
                }
            }
            list = new ArrayList<>(map.values());

            // Sorting is needed because the map's iteration order does not follow bitrate.
            Collections.sort(list, BITRATE_COMPARATOR);
            if (mReverse) {
                Collections.reverse(list);
            }

        } else {
            // Copied so reversing never changes the caller's list.
            list = new ArrayList<>(list);
            if (mReverse) {
                Collections.reverse(list);
            }
        }
        return list;
    }

    @Override
    public String getDisplayName(VideoTrack track) {

        if (track.isAuto()) {
            return NLMediaTextManager.getText(mContext, "nl.player.trackauto");
        }

        // Bitrate is divided by 1000 and rounded; for example 1499600 gives "1500" plus the
        // localized suffix, and 720 in resolution mode gives "720P".
        return (mMode == BITRATE_DISPLAY_MODE_RESOLUTION) ? track.height + "P" :
                (Math.round(track.bitrate / 1000f) + " " + NLMediaTextManager.getText(mContext, "nl.player.selectorbitratesuffix"));
    }
}
