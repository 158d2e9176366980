/*
 * Packs a track's renderer, group and track indices into one int identifier. It then tests that
 * identifier for the bit patterns that mark an automatic-selection entry or a disabled entry,
 * while the raw indices stay visible to helpers in this package.
 */
package com.garlavo.media.core.model;

import com.google.android.exoplayer2.Format;

import java.io.Serializable;

public class BaseTrack implements Serializable {

    /**
     * A group and track index of 1<<10 marks auto and 1<<11 marks disabled; after the shift by 3
     * in createIdentifier, the group part sets bit 13 or 14.
     */
    private static final int TRACK_AUTO_SWITCH_GROUP_INDEX = 1 << 13;
    private static final int TRACK_AUTO_SWITCH_TRACK_INDEX = 1 << 10;

    private static final int TRACK_DISABLE_GROUP_INDEX = 1 << 14;
    private static final int TRACK_DISABLE_TRACK_INDEX = 1 << 11;

    public final int identifier;
    int rendererIndex;
    int groupIndex;
    int trackIndex;

    public final Format format;

    BaseTrack(int rendererIndex, int groupIndex, int trackIndex, Format format) {
        this.identifier = createIdentifier(rendererIndex, groupIndex, trackIndex);
        this.rendererIndex = rendererIndex;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        this.format = format;
    }

    public boolean isDisable() {
        return (identifier & TRACK_DISABLE_GROUP_INDEX) == (TRACK_DISABLE_GROUP_INDEX) && (identifier & TRACK_DISABLE_TRACK_INDEX) == (TRACK_DISABLE_TRACK_INDEX);
    }

    public boolean isAuto() {
        return (identifier & TRACK_AUTO_SWITCH_GROUP_INDEX) == (TRACK_AUTO_SWITCH_GROUP_INDEX) && (identifier & TRACK_AUTO_SWITCH_TRACK_INDEX) == (TRACK_AUTO_SWITCH_TRACK_INDEX);
    }

    /**
     * The track sits in the low bits, the group is shifted by 3 and the renderer by 6, so the
     * parts only stay apart while group and track are below 8. Example: renderer 2, group 1, track
     * 3 gives 128 | 8 | 3 = 139.
     */
    static int createIdentifier(int rendererIndex, int groupIndex, int trackIndex) {
        return (rendererIndex << 6) | (groupIndex << 3) | trackIndex;
    }
}
