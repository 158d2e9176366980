/*
 * Picks a random track index and holds it for a fixed time. random keeps returning the last index
 * until that time passes or the caller's lower bound rises above it, and then draws anew among the
 * allowed indexes.
 */
package com.google.android.exoplayer2.endeavor;

import android.os.SystemClock;

import com.google.android.exoplayer2.util.Log;

public class TrackSwitcher {
    private static final String TAG = "TrackSwitcher";

    /**
     * Indexes run from 0 to tracks-1, and expired is the hold time in elapsedRealtime
     * milliseconds.
     */
    private final int tracks;
    private final long expired;
    private int lastIndex;
    private long nextTime;

    public TrackSwitcher(int tracks, long expired) {
        this.tracks = tracks;
        this.expired = expired;
    }

    public int random(int minLimit, int except) {
        // lastIndex and nextTime start at 0, so the first call draws, and it avoids index 0
        // whenever another candidate exists.
        if (minLimit > lastIndex || SystemClock.elapsedRealtime() > nextTime) {
            int[] candidates = new int[tracks];
            int count = 0;
            int index;
            for (int i = 0; i < tracks; i++) {
                index = i;
                if (index != lastIndex && index >= minLimit && index != except) {
                    candidates[count++] = i;
                }
            }
            // With no candidate left, falls back to min(tracks-1, (tracks+1)/2): 2 for three
            // tracks, 0 for one and -1 for none.
            if (0 == count) {
                index = Math.min(tracks - 1, (tracks + 1) / 2);
            } else {
                index = candidates[(int) (Math.random() * count)];
            }
            Log.d(TAG, "changed!!!, " + lastIndex + " -> " + index + ", limit " + minLimit + ", prev " + except + ", count " + count + " of " + tracks);
            lastIndex = index;
            nextTime = SystemClock.elapsedRealtime() + expired;
        }
        return lastIndex;
    }

}
