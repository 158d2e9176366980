/*
 * Keeps downloaded mark bitmaps keyed by image URL in a map created lazily on the first put; clear
 * drops the whole map, so get and remove return null until the next put.
 */
package com.garlavo.media.core.controller.module.marker;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class MarkerBitmapCache {

    /**
     * Null until the first put and again after clear, which is why every reader checks it first.
     */
    private Map<String, Bitmap> mMarkBitmapCache;

    public void clear() {
        if (mMarkBitmapCache == null) return;

        mMarkBitmapCache.clear();
        mMarkBitmapCache = null;
    }

    public Bitmap get(String imageUrl) {
        return mMarkBitmapCache == null ? null : mMarkBitmapCache.get(imageUrl);
    }

    public Bitmap remove(String imageUrl) {
        return mMarkBitmapCache == null ? null : mMarkBitmapCache.remove(imageUrl);
    }

    public void put(String imageUrl, Bitmap bitmap) {
        if (mMarkBitmapCache == null) {
            mMarkBitmapCache = new HashMap<>();
        }

        mMarkBitmapCache.put(imageUrl, bitmap);
    }
}
