/*
 * Downloads one image URL on a background thread and decodes it twice: first only its bounds, then
 * the pixels downsampled by a power of two toward the requested height. The stream is rewound with
 * reset when possible; otherwise the URL is opened again. On the main thread the listener then
 * gets either the bitmap or a failure callback, and a cancelled task calls neither, since
 * AsyncTask routes it to onCancelled instead of onPostExecute.
 */
package com.garlavo.media.core.controller.module.marker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

public class RemoteImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private static final int CONNECTION_TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(30);

    private final String mImageUrl;

    private final OnImageLoadListener mListener;

    /**
     * Target height for downsampling; 0 falls back to 50 pixels.
     */
    private final int mMaxHeight;

    public RemoteImageLoadTask(String imageUrl, int maxHeight, OnImageLoadListener listener) {
        this.mImageUrl = imageUrl;
        this.mMaxHeight = maxHeight;
        this.mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (mImageUrl == null) {
            return null;
        }

        Bitmap result = null;
        InputStream is = null;
        try {
            is = openInputStreamByScheme(mImageUrl);
            if (is == null) {
                return null;
            }

            final BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
            resizeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, resizeOptions);
            // A zero width or height ends the task with a null result, which is reported as a
            // failure.
            if (resizeOptions.outWidth == 0 || resizeOptions.outHeight == 0) {
                return null;
            }

            // The bounds pass has read the stream; when reset cannot rewind it, the stream is
            // closed and the URL is fetched again.
            try {
                is.reset();
            } catch (IOException e) {
                is.close();
                is = openInputStreamByScheme(mImageUrl);
                if (is == null) {
                    return null;
                }
            }

            resizeOptions.inJustDecodeBounds = false;
            // Picks the largest power of two not above outHeight / target: height 400 and target
            // 50 give 8, a 50-pixel bitmap; height 300 gives 6, rounded down to 4, a 75-pixel
            // bitmap; an image shorter than the target gives 0, raised to 1.
            resizeOptions.inSampleSize = Math.max(1, Integer.highestOneBit(resizeOptions.outHeight /
                    (mMaxHeight == 0 ? 50 : mMaxHeight)));

            // Checked just before the full decode, so a cancelled task skips the most expensive
            // step.
            if (isCancelled()) {
                return null;
            }

            result = BitmapFactory.decodeStream(is, null, resizeOptions);

        } catch (IOException e) {
            // IO failures are only logged, and the null result becomes an onFailed callback.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mListener == null) return;

        if (bitmap != null) {
            mListener.onBitmapLoaded(mImageUrl, bitmap, this);
        } else {
            mListener.onFailed(mImageUrl, this);
        }
    }

    /**
     * Opens any URL java.net.URL supports with 30-second connect and read timeouts and buffers it;
     * a malformed URL throws MalformedURLException, an IOException, so doInBackground returns
     * null.
     */
    private InputStream openInputStreamByScheme(String imageUri) throws IOException {
        URL url = new URL(imageUri);
        URLConnection urlConnection = url.openConnection();
        urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
        urlConnection.setReadTimeout(CONNECTION_TIMEOUT_MILLIS);

        InputStream inputStream = urlConnection.getInputStream();
        if (inputStream == null) {
            return null;
        }

        return new BufferedInputStream(inputStream);
    }

    /**
     * Called from onPostExecute on the main thread, with the task passed along so the listener can
     * tell which load finished.
     */
    public interface OnImageLoadListener {

        void onBitmapLoaded(String imageUrl, Bitmap bitmap, RemoteImageLoadTask task);

        void onFailed(String imageUrl, RemoteImageLoadTask task);
    }
}
