/*
 * Factory and accessor helpers for the track classes. They build tracks from Format data, create
 * the special auto-quality and off entries, read back the raw indices and pick a display name.
 */
package com.garlavo.media.core.model;

import com.google.android.exoplayer2.Format;

public class TracksHelper {

    public static AudioTrack newAudioTrack(int rendererIndex, int groupIndex, int trackIndex, Format format) {
        return new AudioTrack(rendererIndex, groupIndex, trackIndex, format);
    }

    public static VideoTrack newVideoTrack(int rendererIndex, int groupIndex, int trackIndex, Format format) {
        return new VideoTrack(rendererIndex, groupIndex, trackIndex, format);
    }

    public static TextTrack newTextTrack(int rendererIndex, int groupIndex, int trackIndex, Format format) {
        return new TextTrack(rendererIndex, groupIndex, trackIndex, format);
    }

    /**
     * Returns a new array in the order renderer, group, track, read from the package-visible base
     * fields.
     */
    public static int[] getIndex(BaseTrack track) {
        return new int[]{track.rendererIndex, track.groupIndex, track.trackIndex};
    }

    public static VideoTrack createAutoQualityLevel(int rendererIndex) {
        // An index of 1<<10 for both group and track sets the bits isAuto checks. With no Format,
        // bitrate, width and height are Format.NO_VALUE.
        return new VideoTrack(rendererIndex, 1 << 10, 1 << 10, null);
    }

    public static TextTrack createOffTextTrack(int rendererIndex) {
        // An index of 1<<11 sets the bits isDisable checks, and id, language and label stay null.
        return new TextTrack(rendererIndex, 1 << 11, 1 << 11, null);
    }

    /**
     * Prefers a non-empty label, then a non-empty language, and otherwise returns an empty string;
     * the result is never null.
     */
    public static String getDisplayName(TextTrack track) {
        String trackName = "";
        if (track.label != null && !track.label.isEmpty()) {
            trackName = track.label;
        } else if (track.language != null && !track.language.isEmpty()) {
            trackName = track.language;
        }

        return trackName;
    }


    public static String getDisplayName(AudioTrack track) {
        String trackName = "";
        if (track.label != null && !track.label.isEmpty()) {
            trackName = track.label;
        } else if (track.language != null && !track.language.isEmpty()) {
            trackName = track.language;
        }

        return trackName;
    }
}
