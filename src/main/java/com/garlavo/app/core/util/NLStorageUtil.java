/*
 * Reports the free space on external storage in bytes and as readable text. It multiplies the
 * block size by the count of available blocks and returns -1 when there is no storage directory.
 * parseAvailableSize turns a byte count into B, KB, MB or GB by dividing by 1024 repeatedly.
 */
package com.garlavo.app.core.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class NLStorageUtil {

    private static final String SIZE_NONE = "--";
    private static final String SIZE_B = " B";
    private static final String SIZE_KB = " KB";
    private static final String SIZE_MB = " MB";
    private static final String SIZE_GB = " GB";

    public static String getExternalStorageAvailableSizeText() {
        return parseAvailableSize(getExternalStorageAvailableSize());
    }

    public static long getExternalStorageAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        if (path != null) {
            StatFs statfs = new StatFs(path.getPath());
            long blockSize;
            long availableBlocks;
            // API 18 and later use the long getters. Older versions read int values into the long
            // locals, so the product is still computed in long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = statfs.getBlockSizeLong();
                availableBlocks = statfs.getAvailableBlocksLong();
            } else {
                blockSize = statfs.getBlockSize();
                availableBlocks = statfs.getAvailableBlocks();
            }
            return blockSize * availableBlocks;
        }
        // A return of -1 makes parseAvailableSize print "--".
        return -1;
    }

    private static final float _1024 = 1024f;
    private static final DecimalFormat sDecimalFormat = new DecimalFormat("###.00");

    /**
     * Each step divides by 1024 and stops at the first unit where the next division would fall
     * below 1. For example, 512 gives "512.00 B" and 1536 gives "1.50 KB". GB is the last unit, so
     * 2 TiB prints as "2048.00 GB". With the "###.00" pattern, values under 1 print without a
     * leading zero.
     */
    public static String parseAvailableSize(long size) {
        if (size <= 0)
            return SIZE_NONE;
        float result = size / _1024;
        if (result < 1f)
            return sDecimalFormat.format(size) + SIZE_B;
        float tempCount = result;
        result = result / _1024;
        if (result < 1f)
            return sDecimalFormat.format(tempCount) + SIZE_KB;
        tempCount = result;
        result = result / _1024;
        if (result < 1f)
            return sDecimalFormat.format(tempCount) + SIZE_MB;
        tempCount = result;
        return sDecimalFormat.format(tempCount) + SIZE_GB;
    }
}
