/*
 * Keeps one process-wide Volley RequestQueue and ImageLoader, shared by every NLImageView and
 * built lazily by the first initFresco or getter call. Each initFresco call overwrites the debug
 * and downsample flags, but the queue and loader are built only once. Later calls therefore change
 * logging and sizing but never the caches. Setup and lookups synchronize on the class, so
 * concurrent callers cannot build two queues.
 */
package com.garlavo.android.nlwidgetkit.imageview;

import android.content.Context;
import android.util.Log;

import java.io.File;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.garlavo.common.volley.LruBitmapCache;

/**
 * Sets up the picture loading of {@link NLImageView}: a Volley request queue (with its disk cache)
 * and an image loader with a memory cache.
 */
public final class FrescoHelper {

    private static final String TAG = "FrescoHelper";
    private static final String CACHE_DIR = "nl_images";

    private static RequestQueue sRequestQueue;
    private static ImageLoader sImageLoader;
    private static boolean sDebug;
    private static boolean sDownsampleEnabled;

    private FrescoHelper() {
    }

    /**
     * @param debug              log each picture request
     * @param downsampleEnabled  decode pictures no larger than the view showing them
     */
    public static synchronized void initFresco(Context context, boolean debug, boolean downsampleEnabled) {
        sDebug = debug;
        sDownsampleEnabled = downsampleEnabled;
        if (sRequestQueue == null) {
            // Prefers the application context, so the long-lived queue and cache do not hold on to
            // an Activity.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // The disk cache lives under the app's cache directory in nl_images. start() launches
            // the dispatcher threads, so requests added later are processed.
            sRequestQueue = new RequestQueue(new DiskBasedCache(new File(app.getCacheDir(), CACHE_DIR)),
                    new BasicNetwork(new HurlStack()));
            sRequestQueue.start();
            sImageLoader = new ImageLoader(sRequestQueue, new LruBitmapCache(app));
        }
    }

    static synchronized ImageLoader getImageLoader(Context context) {
        if (sImageLoader == null) {
            // Lazy setup uses the last flags stored, which are both false if initFresco was never
            // called.
            initFresco(context, sDebug, sDownsampleEnabled);
        }
        return sImageLoader;
    }

    static synchronized RequestQueue getRequestQueue(Context context) {
        // Called only for its side effect of creating the queue when it is missing.
        getImageLoader(context);
        return sRequestQueue;
    }

    static boolean isDownsampleEnabled() {
        return sDownsampleEnabled;
    }

    static void log(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }
}
