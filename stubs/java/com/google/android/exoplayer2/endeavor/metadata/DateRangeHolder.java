/*
 * Stand-in for the ExoPlayer "endeavor" fork's DateRangeHolder (the fork's own type, served by no
 * registry): a playlist that carries #EXT-X-DATERANGE tags for DateRangeManager. Only the members
 * the project calls.
 */
package com.google.android.exoplayer2.endeavor.metadata;

import java.util.List;

public interface DateRangeHolder {

    /** The date ranges of the playlist in playlist order; may be null. */
    List<DateRangeCue> getDateRanges();

    /**
     * Index of the first range after the given, already delivered one (0 when it is null or not
     * in the list).
     */
    int seek(DateRangeCue delivered);
}
