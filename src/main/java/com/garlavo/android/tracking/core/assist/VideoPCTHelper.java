/*
 * Turns a playback position into percentage milestones. A comma-separated list of integer
 * thresholds is parsed once, and each update call reports at most one threshold that has not been
 * reported since the last reset.
 */
package com.garlavo.android.tracking.core.assist;

import java.util.ArrayList;

public class VideoPCTHelper {
    private int[] thresholds;
    private ArrayList<Integer> reachedThresholds;
    private boolean atLeastMode;

    public VideoPCTHelper(String settings, boolean atLeast) {
        String[] perctThreshold = settings.split(",");
        thresholds = new int[perctThreshold.length];
        for (int i = 0; i < perctThreshold.length; i++) {
            // A non-numeric entry makes the constructor throw NumberFormatException.
            thresholds[i] = Integer.valueOf(perctThreshold[i]);
        }
        reachedThresholds = new ArrayList<>(perctThreshold.length);
        atLeastMode = atLeast;
    }

    public void seek(long millis) {

    }

    public void seekCompleted(long millis) {

    }

    private boolean isReached(int threshold) {
        for (Integer thr : reachedThresholds) {
            if (thr == threshold) return true;
        }
        return false;
    }

    public void reset() {
        reachedThresholds.clear();
    }

    public static final int VIDEO_PCT_NO_EVENT = -1;

    public int update(long milliSecs, long duration) {
        if (duration <= 0) return VIDEO_PCT_NO_EVENT;
        int pct = (int) ((milliSecs * 100) / duration);
        // Anything from 99 up counts as 100, so the end milestone fires even when playback stops
        // just short of the duration: 59500 of 60000 ms gives 99, which is reported as 100.
        if (pct >= 99) pct = 100;

        for (int threshold : thresholds) {
            if (isReached(threshold)) continue;
            // In at-least mode the first unreported threshold at or below pct wins, in list order,
            // so jumping past several thresholds reports them one per call. Exact mode needs pct
            // to equal the threshold.
            if (atLeastMode) {
                if (pct >= threshold) {
                    reachedThresholds.add(threshold);
                    return threshold;
                }
            } else {
                if (pct == threshold) {
                    reachedThresholds.add(threshold);
                    return threshold;
                }
            }
        }
        return VIDEO_PCT_NO_EVENT;
    }
}
