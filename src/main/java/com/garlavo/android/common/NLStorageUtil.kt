/*
 * Measures the free space on external storage and turns it into a short label.
 * getExternalStorageAvailableSize checks the mount state, then picks a path and StatFs API by SDK
 * level: the app's own external files directory on Q and later, the shared storage root before
 * that, and the int-based getters before JELLY_BEAN_MR2. Unmounted or unreachable storage gives
 * -1, which formatStorageSize shows as "--".
 */
package com.garlavo.android.common

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import java.text.DecimalFormat

object NLStorageUtil {

    private const val SIZE_UNIT_B = " B"
    private const val SIZE_UNIT_KB = " KB"
    private const val SIZE_UNIT_MB = " MB"
    private const val SIZE_UNIT_GB = " GB"
    private const val K = 1024

    private const val SIZE_NONE = "--"

    /**
     * The "###.00" pattern always prints two decimals; the values are whole counts, so 512 becomes
     * "512.00".
     */
    private val sDecimalFormat = DecimalFormat("###.00")

    fun getExternalStorageAvailableSizeText(context: Context): String {
        val size = getExternalStorageAvailableSize(context)
        return formatStorageSize(size)
    }

    fun getExternalStorageAvailableSize(context: Context): Long {
        val state = Environment.getExternalStorageState()
        // Read-only media still counts, because its free space can be measured without writing.
        return if (Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getExternalStorageAvailableSizeApi29(context)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                getExternalStorageAvailableSizeApi18()
            } else {
                getExternalStorageAvailableSizeDeprecated()
            }
        } else {
            -1
        }
    }

    private fun getExternalStorageAvailableSizeApi29(context: Context): Long {
        return context.getExternalFilesDir(null)?.let {
            // Free bytes equal block size times available blocks, e.g. 4096 × 1000 = 4,096,000.
            StatFs(it.path).let { statFs -> statFs.blockSizeLong * statFs.availableBlocksLong }
        } ?: -1
    }

    private fun getExternalStorageAvailableSizeApi18(): Long {
        return Environment.getExternalStorageDirectory()?.let {
            StatFs(it.path).let { statFs -> statFs.blockSizeLong * statFs.availableBlocksLong }
        } ?: -1
    }

    @Suppress("DEPRECATION")
    private fun getExternalStorageAvailableSizeDeprecated(): Long {
        return Environment.getExternalStorageDirectory()?.let {
            // blockSize is widened to Long before multiplying, so the product is computed as a
            // Long.
            StatFs(it.path).let { statFs -> statFs.blockSize.toLong() * statFs.availableBlocks }
        } ?: -1
    }

    fun formatStorageSize(bytes: Long): String {
        // Zero, and the -1 returned for missing storage, both show as "--".
        if (bytes <= 0) {
            return SIZE_NONE
        }
        // Each unit step uses whole (truncated) counts of the previous unit
        val kb = bytes / K
        if (kb < 1) {
            return sDecimalFormat.format(bytes) + SIZE_UNIT_B
        }
        val mb = kb / K
        if (mb < 1) {
            return sDecimalFormat.format(kb.toDouble()) + SIZE_UNIT_KB
        }
        val gb = mb / K
        // Example: 5,000,000 bytes gives kb 4882, mb 4 and gb 0, so the result is "4.00 MB"; GB is
        // the largest unit used.
        return if (gb < 1) {
            sDecimalFormat.format(mb.toDouble()) + SIZE_UNIT_MB
        } else sDecimalFormat.format(gb.toDouble()) + SIZE_UNIT_GB
    }
}
