/*
 * Stand-in for the ExoPlayer "endeavor" fork's DebugUtil (the fork's own class, served by no
 * registry): the fork's debug switches (set by ConfigUtil) and a small chainable log line
 * builder. Only the members the project calls.
 */
package com.google.android.exoplayer2.endeavor;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Log;

public class DebugUtil extends DebugBase {

    public static boolean enable = false;
    public static boolean debug_drm = false;
    public static boolean debug_ad = false;
    public static boolean debug_track = false;
    public static boolean debug_extractor = false;
    public static boolean debug_thumbnail = false;
    public static boolean debug_media = false;
    public static boolean debug_manifest = true;
    public static boolean debug_lowlatency = true;
    public static boolean debug_metadata_feature = false;
    public static boolean use_info = false;

    /** Verbosity levels; 0 is off, a higher number logs more. */
    public static int debug_sample_write = 0;
    public static int debug_sample_read = 0;
    public static int debug_render = 0;

    private final boolean enabled;
    private final StringBuilder builder;

    /**
     * @param enabled false makes every call of this builder do nothing
     * @param capacity initial size of the text buffer
     */
    public DebugUtil(boolean enabled, int capacity) {
        this.enabled = enabled;
        this.builder = new StringBuilder(Math.max(capacity, 16));
    }

    public static boolean debugSample() {
        return debug_sample_read > 0;
    }

    public static boolean debugSampleWrite(int level) {
        return debug_sample_write >= level;
    }

    public static boolean debugRender(int level) {
        return debug_render >= level;
    }

    /**
     * Appends uri, bytes and duration of one finished load to the builder and returns it.
     */
    public static StringBuilder load(boolean withUri, LoadEventInfo info, StringBuilder builder) {
        if (info == null) {
            return builder.append("null");
        }
        if (withUri && info.uri != null) {
            builder.append(info.uri).append(", ");
        }
        return builder.append(info.bytesLoaded).append(" bytes, ").append(info.loadDurationMs).append(" ms");
    }

    /**
     * Upload address that records a loaded media uri of the given track type, or null while no
     * upload server is set.
     */
    public static String mediaSaveUrl(int trackType, Uri uri) {
        String server = upload_server;
        if (server == null || uri == null) {
            return null;
        }
        if (uploadsUid == null) {
            initUploadsUid();
        }
        return server.substring(0, Math.min(uploadsCfg[0], server.length())) + uploadsUid + "_media_" + trackType + ".txt";
    }

    public DebugUtil add(String s) {
        if (enabled) builder.append(s);
        return this;
    }

    public DebugUtil add(int i) {
        if (enabled) builder.append(i);
        return this;
    }

    public DebugUtil add(long l) {
        if (enabled) builder.append(l);
        return this;
    }

    public DebugUtil add(Object o) {
        if (enabled) builder.append(o);
        return this;
    }

    /**
     * Starts a new line (the first one needs no line break) with the given text.
     */
    public DebugUtil line(String s) {
        if (enabled) {
            if (builder.length() > 0) builder.append('\n');
            builder.append(s);
        }
        return this;
    }

    /**
     * Appends the selected format of each renderer's selection, "-" for an empty slot.
     */
    public DebugUtil selects(TrackSelectionArray selections) {
        if (!enabled) return this;
        if (selections == null) return add("null");
        builder.append('[');
        for (int i = 0; i < selections.length; i++) {
            if (i > 0) builder.append(", ");
            TrackSelection selection = selections.get(i);
            if (selection instanceof ExoTrackSelection) {
                format(((ExoTrackSelection) selection).getSelectedFormat());
            } else {
                builder.append('-');
            }
        }
        builder.append(']');
        return this;
    }

    /**
     * Appends every format of every group, groups separated by "|".
     */
    public DebugUtil groups(TrackGroupArray groups) {
        if (!enabled) return this;
        if (groups == null) return add("null");
        for (int i = 0; i < groups.length; i++) {
            if (i > 0) builder.append(" | ");
            TrackGroup group = groups.get(i);
            for (int j = 0; j < group.length; j++) {
                if (j > 0) builder.append(", ");
                format(group.getFormat(j));
            }
        }
        return this;
    }

    /**
     * Writes the collected text to the debug log under the tag.
     */
    public void d(String tag) {
        if (enabled && builder.length() > 0) {
            Log.d(tag, builder.toString());
        }
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    private void format(Format format) {
        if (format == null) {
            builder.append('-');
            return;
        }
        builder.append(format.id).append('/').append(format.bitrate);
        if (format.height > 0) builder.append('/').append(format.width).append('x').append(format.height);
        if (format.language != null) builder.append('/').append(format.language);
    }
}
