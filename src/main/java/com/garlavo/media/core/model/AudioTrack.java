/*
 * Holds an audio track's position in the player's renderer, group and track indices, plus its id,
 * language and label. These values come either from explicit strings or from an ExoPlayer Format,
 * and the base class packs the indices into one identifier.
 */
package com.garlavo.media.core.model;

import com.google.android.exoplayer2.Format;

public class AudioTrack extends BaseTrack {

    /**
     * default nullable
     */
    public final String id;

    /**
     * default nullable
     */
    public final String language;


    public final String label;

    public AudioTrack(int rendererIndex, int groupIndex, int trackIndex, String id, String language) {
        this(rendererIndex, groupIndex, trackIndex, id, language, null);
    }

    /**
     * Passes a null Format to the base, so tracks built this way carry only these strings.
     */
    public AudioTrack(int rendererIndex, int groupIndex, int trackIndex, String id, String language, String label) {
        super(rendererIndex, groupIndex, trackIndex, null);
        this.id = id;
        this.language = language;
        this.label = label;
    }

    public AudioTrack(int rendererIndex, int groupIndex, int trackIndex, Format format) {
        super(rendererIndex, groupIndex, trackIndex, format);
        if (format != null) {
            this.id = format.id;
            this.language = format.language;
            this.label = format.label;
        } else {
            // With no Format, all three strings stay null.
            this.id = null;
            this.language = null;
            this.label = null;
        }
    }
}
