/*
 * Shows one picture at a time. fetchImage goes through FrescoHelper's ImageLoader and its caches,
 * while fetchImageNoDiskCache sends a one-off ImageRequest that skips Volley's request cache.
 * hasNewTaskPending and setActualImageResource drop the current picture. Every entry point first
 * calls cancelRequest and then records the new link in mUrl. Each callback compares its captured
 * url with mUrl and ignores answers for an older link, so a late response never replaces a newer
 * picture.
 */
package com.garlavo.android.nlwidgetkit.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;

/**
 * ImageView that shows a picture fetched from a link (through {@link FrescoHelper}'s loader).
 * Only the picture of the last link asked for is shown; a failed fetch leaves the view empty.
 */
public class NLImageView extends ImageView implements NLImageViewAware {

    /**
     * The link currently wanted, or null when none is wanted; callbacks for any other link are
     * ignored.
     */
    private String mUrl;
    private ImageLoader.ImageContainer mImageContainer;
    private Request<Bitmap> mNoCacheRequest;

    public NLImageView(Context context) {
        super(context);
    }

    public NLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NLImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public String getImageUrl() {
        return mUrl;
    }

    @Override
    public void fetchImage(String link) {
        cancelRequest();
        mUrl = link;
        if (TextUtils.isEmpty(link)) {
            setImageDrawable(null);
            return;
        }
        FrescoHelper.log("fetch " + link);
        final String url = link;
        // Sizes are 0 unless downsampling is on, and Volley reads 0 as no limit. With downsampling
        // on, a view not yet laid out has width 0, so the picture is still decoded at full size.
        mImageContainer = FrescoHelper.getImageLoader(getContext()).get(link, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // A recycled view may have moved to another link while this fetch was running.
                if (!TextUtils.equals(url, mUrl)) {
                    return;
                }
                // an immediate answer without a bitmap means the fetch has only started
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                } else if (isImmediate) {
                    // Clears the previous picture while the network fetch runs. A later
                    // non-immediate answer without a bitmap leaves the view unchanged.
                    setImageDrawable(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (TextUtils.equals(url, mUrl)) {
                    FrescoHelper.log("failed " + url + ": " + error);
                    // The failed container is dropped, so the next cancelRequest has nothing stale
                    // to cancel.
                    mImageContainer = null;
                    setImageDrawable(null);
                }
            }
        }, maxWidth(), maxHeight(), getScaleType());
    }

    @Override
    public void fetchImageNoDiskCache(String link, final boolean useMemoryCache) {
        cancelRequest();
        mUrl = link;
        if (TextUtils.isEmpty(link)) {
            setImageDrawable(null);
            return;
        }
        final String url = link;
        final ImageLoader loader = FrescoHelper.getImageLoader(getContext());
        final int maxWidth = maxWidth();
        final int maxHeight = maxHeight();
        // The loader's cache key includes the size and scale type, so isCached uses exactly what
        // fetchImage will pass. Otherwise a hit here could miss there.
        if (useMemoryCache && loader.isCached(url, maxWidth, maxHeight, getScaleType())) {
            // the loader answers at once from memory
            fetchImage(url);
            return;
        }
        // This path has no immediate cached answer, so the old picture is cleared at once. A
        // failure keeps the view empty.
        setImageDrawable(null);
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. This request goes straight
        // to the queue, not through the loader.
        ImageRequest request = new ImageRequest(url, bitmap -> {
            if (!TextUtils.equals(url, mUrl)) {
                return;
            }
            mNoCacheRequest = null;
            setImageBitmap(bitmap);
        }, maxWidth, maxHeight, getScaleType(), Bitmap.Config.RGB_565, error -> {
            if (TextUtils.equals(url, mUrl)) {
                FrescoHelper.log("failed " + url + ": " + error);
                mNoCacheRequest = null;
            }
        });
        // With caching off, Volley neither reads this response from nor writes it to its disk
        // cache.
        request.setShouldCache(false);
        mNoCacheRequest = request;
        FrescoHelper.getRequestQueue(getContext()).add(request);
    }

    @Override
    public void hasNewTaskPending() {
        // Clearing mUrl makes every pending callback see a different link and do nothing.
        cancelRequest();
        mUrl = null;
        setImageDrawable(null);
    }

    /**
     * Shows a picture from the resources in place of any fetched one.
     */
    public void setActualImageResource(int resId) {
        cancelRequest();
        mUrl = null;
        setImageResource(resId);
    }

    /**
     * Stops both kinds of fetch. Volley does not deliver responses for cancelled requests, and the
     * mUrl check covers any already in flight.
     */
    private void cancelRequest() {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        if (mNoCacheRequest != null) {
            mNoCacheRequest.cancel();
            mNoCacheRequest = null;
        }
    }

    private int maxWidth() {
        // 0 tells Volley to decode at the picture's own size.
        return FrescoHelper.isDownsampleEnabled() ? getWidth() : 0;
    }

    private int maxHeight() {
        return FrescoHelper.isDownsampleEnabled() ? getHeight() : 0;
    }
}
