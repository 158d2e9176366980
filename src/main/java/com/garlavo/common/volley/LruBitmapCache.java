/*
 * Adapts androidx LruCache to Volley's ImageCache, keyed by request URL, with both capacity and
 * entry sizes counted in bytes so that eviction tracks memory use.
 */
package com.garlavo.common.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of the Volley ImageLoader: holds about three screens of full-screen ARGB bitmaps,
 * sized by bytes.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public LruBitmapCache(Context context) {
        super(getCacheSize(context));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Bytes per row times rows is the bitmap's pixel memory; this must stay in bytes to match
        // getCacheSize.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    /**
     * Three screens of 4-byte pixels.
     */
    private static int getCacheSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Example: a 1080 by 1920 screen gives 8,294,400 bytes per screen, so the cap is
        // 24,883,200 bytes.
        int screenBytes = displayMetrics.widthPixels * displayMetrics.heightPixels * 4;
        // The max keeps the size positive, because LruCache rejects a maximum of zero.
        return Math.max(screenBytes * 3, 1);
    }
}
