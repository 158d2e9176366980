/*
 * Picks cache directories for the app. External storage is used when it is mounted and the
 * directory exists or can be created, and the internal Context.getCacheDir() is used otherwise. A
 * static initializer chooses once how the external cache is located: through the Context API on
 * SDK 8 and later, or as a path built under the external storage root on older levels. The helpers
 * create directories with mkdirs and fall back to a broader directory when creation fails. The
 * class also creates .nomedia files and returns fixed /proc paths.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class StorageUtil {
    private static final String TAG = "StorageUtil";

    /**
     * Assigned once by the static initializer and only read by getExternalCacheDirectory.
     */
    private static StorageCompatImpl IMPL;

    static {
        // Context.getExternalCacheDir exists from SDK 8. Older levels use the path-building base
        // class.
        if (Build.VERSION.SDK_INT >= 8) {
            IMPL = new FroyoStorageCompatImpl();
        } else {
            IMPL = new BaseStorageCompatImpl();
        }
    }

    private static interface StorageCompatImpl {
        public File getExternalCacheDir(Context context);
    }

    private static class FroyoStorageCompatImpl extends BaseStorageCompatImpl {
        @Override
        public File getExternalCacheDir(Context context) {
            // Can return null, which getExternalCacheDirectory checks before calling
            // exists().
            return context.getExternalCacheDir();
        }
    }

    /**
     * Builds <external root>/Android/data/<package>/cache. This never returns null, so the caller
     * falls back only when the directory cannot be created.
     */
    private static class BaseStorageCompatImpl implements StorageCompatImpl {
        @Override
        public File getExternalCacheDir(Context context) {
            return new File(Environment.getExternalStorageDirectory(), "/Android/data/"
                    + context.getPackageName() + "/cache");
        }
    }

    private StorageUtil() {
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * External storage is tried only while mounted. A null from getExternalCacheDirectory, whether
     * from no directory or a failed mkdirs, drops through to the internal cache.
     */
    public static File getCacheDirectory(Context context) {
        File cacheDir = null;
        if (isExternalStorageMounted()) {
            cacheDir = getExternalCacheDirectory(context);
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    /**
     * If the named subdirectory is missing and mkdirs fails, the parent app cache directory is
     * returned instead of a path that does not exist.
     */
    public static File getIndividualCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = getCacheDirectory(context);
        File individualCacheDir = new File(appCacheDir, cacheDir);
        if (!individualCacheDir.exists()) {
            if (!individualCacheDir.mkdirs()) {
                individualCacheDir = appCacheDir;
            }
        }
        return individualCacheDir;
    }

    /**
     * Resolves cacheDir against the external storage root, not the app cache. It falls back to the
     * internal cache when storage is unmounted or the directory cannot be created.
     */
    public static File getSpecifiedCacheDirectory(Context context, String cacheDir) {
        File dir = null;
        if (isExternalStorageMounted()) {
            dir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * Creates an empty .nomedia file, which by Android convention tells the media scanner to skip
     * the directory. An I/O failure is only logged and reported, never thrown.
     */
    public static void makeNomediaDirectory(File baseDirectory) {
        File nomediaFile = new File(baseDirectory, ".nomedia");
        try {
            if (!nomediaFile.exists()) {
                nomediaFile.createNewFile();
            }
        } catch (IOException e) {
            Log.w(TAG, "Can't create \".nomedia\" file in " + baseDirectory + ".", e);
            NLog.exception(e);
        }
    }

    /**
     * Returns null when the strategy gives no directory or the directory is missing and cannot be
     * created, which signals getCacheDirectory to use internal storage.
     */
    private static File getExternalCacheDirectory(Context context) {
        File dataDir = IMPL.getExternalCacheDir(context);
        if (dataDir == null || (!dataDir.exists() && !dataDir.mkdirs())) {
            Log.w(TAG, "Unable to create external cache directory");
            return null;
        }
        return dataDir;
    }

    /**
     * Fixed Linux procfs path, returned as a plain string for the caller to read.
     */
    public static String getProcCpuInfoPath() {
        return "/proc/cpuinfo";
    }

    public static String getProcStatPath() {
        return "/proc/stat";
    }
}
