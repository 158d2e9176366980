/*
 * Helpers for download storage: they measure free space on external storage, format byte counts
 * for display, and delete downloaded files and their ".dat" counterparts. getStorageFormatSize
 * chains the measuring and formatting steps.
 */
package com.garlavo.android.download.nl_download.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class DownloadUtil {
    private static final String SIZE_NONE = "--";
    private static final String SIZE_B = " B";
    private static final String SIZE_KB = " KB";
    private static final String SIZE_MB = " MB";
    private static final String SIZE_GB = " GB";

    private static final String FILE_TYPE_ENCRYPTION = ".dat";

    private static final DecimalFormat sDecimalFormat = new DecimalFormat("###.0");

    private static final float _1024 = 1024F;

    public static String parseAvailableSize(long availableSize) {
        // Zero or a negative size gives "--", including the -1 returned when there is no external
        // storage directory.
        if (availableSize <= 0) {
            return SIZE_NONE;
        }

        // Each step divides by 1024 and stops at the first unit whose value is at least 1. For
        // example, 1536 gives kbSize 1.5 with mbSize under 1, so "1.5 KB". An input of 500 gives
        // "500.0 B" because the pattern always prints one decimal.
        float kbSize = availableSize / _1024;
        if (kbSize < 1) {
            return sDecimalFormat.format(availableSize) + SIZE_B;
        }
        float mbSize = kbSize / _1024;
        if (mbSize < 1) {
            return sDecimalFormat.format(kbSize) + SIZE_KB;
        }
        float gSize = mbSize / _1024;
        if (gSize < 1) {
            return sDecimalFormat.format(mbSize) + SIZE_MB;
        }
        return sDecimalFormat.format(gSize) + SIZE_GB;
    }

    public static long getExternalStorageAvailableSize() {
        File externalStorageDir = Environment.getExternalStorageDirectory();
        if (externalStorageDir != null) {
            StatFs sf = new StatFs(externalStorageDir.getPath());
            long size = 0;
            long availableBlocks = 0;

            // The long-returning StatFs getters exist from API 18; older releases use the int
            // versions, whose values are widened before the multiplication.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                size = sf.getBlockSizeLong();
                availableBlocks = sf.getAvailableBlocksLong();
            } else {
                size = sf.getBlockSize();
                availableBlocks = sf.getAvailableBlocks();
            }

            return size * availableBlocks;
        }
        return -1;
    }

    public static String getStorageFormatSize() {
        return parseAvailableSize(getExternalStorageAvailableSize());
    }

    public static boolean deleteDownloadFile(String filePath) {
        // Returns true when the file is already absent, so a true result means nothing remains at
        // the path.
        if (new File(filePath).exists()) {
            return new File(filePath).delete();
        }
        return true;
    }

    public static boolean deleteEncryptionFile(String filePath) {
        // The ".dat" suffix is appended only when it is missing, so both "a.mp4" and "a.mp4.dat"
        // target "a.mp4.dat".
        if (!filePath.endsWith(FILE_TYPE_ENCRYPTION)) {
            filePath += FILE_TYPE_ENCRYPTION;
        }
        if (new File(filePath).exists()) {
            return new File(filePath).delete();
        }
        return true;
    }
}
