/*
 * Holds a video quality level's indices together with its id, bitrate, width and height, copied
 * from an ExoPlayer Format or given directly.
 */
package com.garlavo.media.core.model;

import com.google.android.exoplayer2.Format;

public class VideoTrack extends BaseTrack {

    /**
     * default nullable
     */
    public final String id;

    public final int bitrate;

    public final int width;

    public final int height;

    public VideoTrack(int rendererIndex, int groupIndex, int trackIndex, String id, int bitrate, int width, int height) {
        // No Format is passed here, so the base format field stays null.
        super(rendererIndex, groupIndex, trackIndex, null);
        this.id = id;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }

    public VideoTrack(int rendererIndex, int groupIndex, int trackIndex, Format format) {
        super(rendererIndex, groupIndex, trackIndex, format);
        if (format != null) {
            this.id = format.id;
            this.bitrate = format.bitrate;
            this.width = format.width;
            this.height = format.height;
        } else {
            // Without a Format, the numbers take Format.NO_VALUE, so auto-quality entries built
            // with a null Format report an unknown bitrate and size.
            this.id = null;
            this.bitrate = Format.NO_VALUE;
            this.width = Format.NO_VALUE;
            this.height = Format.NO_VALUE;

        }
    }
}
