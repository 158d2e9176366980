/*
 * Resolves a seek position to a thumbnail URL through the provider, then decodes the image on a
 * single worker thread: load checks the cache keyed by the URL without its fragment, fetch reads a
 * file or HTTP resource, and a tile is cut out when a fragment is present. Results hop back to the
 * main thread, where a request counter drops all but the newest result while the seek bar is being
 * dragged.
 */
package com.garlavo.media.core.controller.webvtt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.garlavo.media.core.MediaLog;
import com.garlavo.media.core.controller.module.seekbar.NLThumbnailsSeekBar;
import com.garlavo.media.core.player.IThumbnailInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the thumbnail image for a seek position. The provider maps the position to a thumbnail
 * entry (WebVTT / image playlist cue); its URL may name a tile of a sprite image with a
 * "#xywh=x,y,w,h" fragment, which is cut out. Images are fetched on a worker thread, kept in a
 * small cache and handed to the listener on the main thread. While the user drags the seek bar only
 * the newest request is delivered.
 */
public class WebvttThumbnailLoader implements NLThumbnailsSeekBar.ThumbnailLoader {

    private static final String TAG = "WebvttThumbnailLoader";
    private static final int CACHE_SIZE = 8;

    private final NLThumbnailsSeekBar.ThumbnailInfoProvider mProvider;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds up to 8 decoded sprite images keyed by the URL without fragment, so tiles of one
     * sprite share one download; locked on itself because the worker and clear() both touch it.
     */
    private final LruCache<String, Bitmap> mImages = new LruCache<>(CACHE_SIZE);
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Request counter, incremented per request and by clear(); each delivery compares its own
     * number with it.
     */
    private volatile long mLatestRequest;
    /**
     * Read in the deliveries on the main thread; while false every result is delivered, even out
     * of order.
     */
    private boolean mTracking;

    public WebvttThumbnailLoader(NLThumbnailsSeekBar.ThumbnailInfoProvider provider) {
        mProvider = provider;
    }

    @Override
    public boolean loadThumbnail(final long positionMicroSeconds, final OnThumbnailListener listener) {
        final IThumbnailInfo info = mProvider == null ? null : mProvider.getThumbnailByTime(positionMicroSeconds);
        // False tells the caller nothing will be delivered: no provider, no entry or URL for the
        // position, or the loader was already cleared.
        if (info == null || info.getUrl() == null || mExecutor == null) {
            return false;
        }
        final long request = ++mLatestRequest;
        final String url = info.getUrl();
        mExecutor.execute(() -> {
            Bitmap bitmap = load(url);
            mMainHandler.post(() -> {
                // While dragging, a result whose number is no longer the latest is dropped; with
                // requests 5 and 6 in flight only 6 reaches the listener.
                if (listener == null || (mTracking && request != mLatestRequest)) {
                    return;
                }
                if (bitmap != null) {
                    listener.onSuccess(positionMicroSeconds, bitmap);
                } else {
                    listener.onFailed(true);
                }
            });
        });
        return true;
    }

    private Bitmap load(String url) {
        // The fragment is split off so the cache and the download use the sprite URL; the tile is
        // cut afterwards.
        int hash = url.indexOf("#xywh=");
        String imageUrl = hash >= 0 ? url.substring(0, hash) : url;
        Bitmap image;
        synchronized (mImages) {
            image = mImages.get(imageUrl);
        }
        if (image == null) {
            image = fetch(imageUrl);
            if (image == null) {
                return null;
            }
            synchronized (mImages) {
                mImages.put(imageUrl, image);
            }
        }
        if (hash < 0) {
            return image;
        }
        // hash + 6 skips the six characters of "#xywh=" to reach the comma-separated numbers.
        String[] xywh = url.substring(hash + 6).split(",");
        try {
            int x = Integer.parseInt(xywh[0].trim());
            int y = Integer.parseInt(xywh[1].trim());
            // Width and height are clipped to the image edge: a 1000-pixel-wide sprite with x=900
            // and w=160 gives w=100. Missing fields, non-numbers, or an x or y beyond the image
            // throw and end in null.
            int w = Math.min(Integer.parseInt(xywh[2].trim()), image.getWidth() - x);
            int h = Math.min(Integer.parseInt(xywh[3].trim()), image.getHeight() - y);
            return Bitmap.createBitmap(image, x, y, w, h);
        } catch (RuntimeException e) {
            MediaLog.e(TAG, "bad tile in " + url);
            return null;
        }
    }

    private Bitmap fetch(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            Uri uri = Uri.parse(imageUrl);
            if ("file".equals(uri.getScheme())) {
                return BitmapFactory.decodeFile(uri.getPath());
            }
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // Any status outside 200-299 yields null; for example 304 / 100 = 3 is rejected.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException | RuntimeException e) {
            MediaLog.e(TAG, "load thumbnail failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void startTrackingTouch() {
        mTracking = true;
    }

    public void stopTrackingTouch() {
        mTracking = false;
    }

    /**
     * Drops pending deliveries and the cached images; the loader takes no more requests.
     */
    public void clear() {
        mLatestRequest++;
        // Removes every delivery already posted, so none of them reaches a listener after
        // clearing.
        mMainHandler.removeCallbacksAndMessages(null);
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        synchronized (mImages) {
            mImages.evictAll();
        }
    }
}
