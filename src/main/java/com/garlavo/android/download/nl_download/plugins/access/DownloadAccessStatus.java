/*
 * Integer result codes that DownloadAccessPlugin returns and hands to listeners.
 */
package com.garlavo.android.download.nl_download.plugins.access;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DownloadAccessStatus {
    /**
     * Source-retention marker with no listed values, so it documents intent but the compiler does
     * not restrict the ints it annotates.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessStatus {
    }

    public static final int success = 1;
    public static final int noPermission = 2;
    public static final int noFreeStorage = 3;
    public static final int networkUnAvailable = 4;
    /**
     * Returned when the hook's custom check fails.
     */
    public static final int error = 99;
}
