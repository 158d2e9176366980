/*
 * Stand-in for the ExoPlayer "endeavor" fork's DebugBase (the fork's own class, served by no
 * registry). Holds the settings of the remote debug-log upload that DebugText and DebugUtil read.
 * Only the members the project calls.
 */
package com.google.android.exoplayer2.endeavor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugBase {
    /**
     * Upload address of the debug logs; null (the default) turns every upload off.
     */
    public static String upload_server = null;

    /**
     * Upload settings: [0] is how many leading characters of upload_server form the upload base.
     */
    public static final int[] uploadsCfg = new int[]{0};

    /**
     * Path part that names the files of one playback session, set by initUploadsUid().
     */
    public static String uploadsUid = null;

    /**
     * Starts a new upload session: a fresh session id, and the upload base taken as the whole
     * upload_server address.
     */
    public static synchronized void initUploadsUid() {
        uploadsUid = "/" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        uploadsCfg[0] = upload_server == null ? 0 : upload_server.length();
    }
}
