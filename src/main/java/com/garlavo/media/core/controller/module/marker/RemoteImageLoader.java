/*
 * Deduplicates remote image downloads by URL and keeps finished bitmaps in a MarkerBitmapCache.
 * mImageUrls holds one entry per loadImage call, so remove cancels the task and drops the cached
 * bitmap only when the last request for that URL is gone. Tasks report back through one shared
 * listener that removes them from the task map and stores the bitmap on success. loadImage calls
 * AsyncTask.execute and the callbacks arrive on the main thread, so the unsynchronized collections
 * stay on one thread as long as remove and clearAll are called there too.
 */
package com.garlavo.media.core.controller.module.marker;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteImageLoader {

    private final List<String> mImageUrls = new ArrayList<>();
    private final Map<String, RemoteImageLoadTask> mTaskMap = new HashMap<>();

    private final int mMaxHeight;

    private final RemoteImageLoadTask.OnImageLoadListener mImageLoadListener = new RemoteImageLoadTask.OnImageLoadListener() {
        @Override
        public void onBitmapLoaded(String imageUrl, Bitmap bitmap, RemoteImageLoadTask task) {
            mTaskMap.remove(imageUrl);

            mMarkerBitmapCache.put(imageUrl, bitmap);
        }

        @Override
        public void onFailed(String imageUrl, RemoteImageLoadTask task) {
            mTaskMap.remove(imageUrl);
        }
    };
    private final MarkerBitmapCache mMarkerBitmapCache = new MarkerBitmapCache();

    public RemoteImageLoader(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    private boolean isLoading(String imageUrl) {
        return mTaskMap.containsKey(imageUrl);
    }

    public void remove(String imageUrl) {
        if (imageUrl == null) return;

        // Removes one occurrence only: after two loadImage calls for a URL, the first remove keeps
        // its task and bitmap.
        mImageUrls.remove(imageUrl);
        if (!mImageUrls.contains(imageUrl)) {
            RemoteImageLoadTask task = mTaskMap.get(imageUrl);
            mTaskMap.remove(imageUrl);
            if (task != null) {
                task.cancel(true);
            }
            mMarkerBitmapCache.remove(imageUrl);
        }
    }

    public void clearAll() {
        if (!mTaskMap.isEmpty()) {
            // Cancelled tasks never reach onPostExecute, so their entries are dropped here
            // instead.
            for (RemoteImageLoadTask task : mTaskMap.values()) {
                task.cancel(true);
            }
            mTaskMap.clear();
        }
        mImageUrls.clear();
        mMarkerBitmapCache.clear();
    }

    public void loadImage(String imageUrl) {
        if (imageUrl == null) return;

        mImageUrls.add(imageUrl);
        // A URL already downloading is only counted again, while one already cached but no longer
        // loading starts a fresh download.
        if (isLoading(imageUrl)) return;

        RemoteImageLoadTask task = new RemoteImageLoadTask(imageUrl, mMaxHeight, mImageLoadListener);
        task.execute();

        // Registered after execute; onPostExecute runs later on the same main thread, so the entry
        // exists before any callback removes it.
        mTaskMap.put(imageUrl, task);
    }

    public Bitmap getImage(String imageUrl) {
        return mMarkerBitmapCache.get(imageUrl);
    }
}
