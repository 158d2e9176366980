/*
 * Holds a subtitle or caption track's indices plus its id, language and label, read from an
 * ExoPlayer Format when one is given. It also tells whether that Format marks a CEA-608 or CEA-708
 * closed caption stream.
 */
package com.garlavo.media.core.model;

import android.text.TextUtils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

public class TextTrack extends BaseTrack {

    /**
     * default nullable
     */
    public final String id;

    /**
     * default nullable
     */
    public final String language;


    public final String label;

    public TextTrack(int rendererIndex, int groupIndex, int trackIndex, String id, String language) {
        this(rendererIndex, groupIndex, trackIndex, id, language, null);
    }

    /**
     * Passes a null Format to the base, so tracks built from strings always answer false in
     * isClosedCaption.
     */
    public TextTrack(int rendererIndex, int groupIndex, int trackIndex, String id, String language, String label) {
        super(rendererIndex, groupIndex, trackIndex, null);
        this.id = id;
        this.language = language;
        this.label = label;
    }

    public TextTrack(int rendererIndex, int groupIndex, int trackIndex, Format format) {
        super(rendererIndex, groupIndex, trackIndex, format);
        if (format != null) {
            this.id = format.id;
            this.language = format.language;
            this.label = format.label;
        } else {
            this.id = null;
            this.language = null;
            this.label = null;
        }
    }

    /**
     * Check if it is closed caption type
     * @return closed caption type
     */
    public boolean isClosedCaption() {
        // Without a Format there is no MIME type to check.
        if (format == null) {
            return false;
        }
        // TextUtils.equals tolerates a null sampleMimeType, which then matches neither constant.
        return TextUtils.equals(this.format.sampleMimeType, MimeTypes.APPLICATION_CEA608)
                || TextUtils.equals(this.format.sampleMimeType, MimeTypes.APPLICATION_CEA708);
    }
}
