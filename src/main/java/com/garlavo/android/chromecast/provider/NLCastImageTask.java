/*
 * Loads one image off the main thread as an AsyncTask and hands the bitmap, or null on any
 * failure, to a listener on the main thread. openStream opens content, file and android.resource
 * URIs through the ContentResolver and everything else as a URL connection. doInBackground decodes
 * the stream twice: first only the bounds to reject data that cannot be decoded, then the full
 * bitmap at full size. destroy drops the listener and cancels, so a cancelled task never reports
 * back.
 */
package com.garlavo.android.chromecast.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

public class NLCastImageTask
        extends AsyncTask<Void, Void, Bitmap>
{

    /**
     * 30 seconds, that is 30000 ms, used as both the connect and the read timeout for network
     * URLs.
     */
    private final int timeoutMs = (int) TimeUnit.SECONDS.toMillis(30);
    private final Context context;
    private OnImageLoadedListener listener;
    private final String url;

    public NLCastImageTask(Context context, String url, OnImageLoadedListener listener)
    {
        // Keeps only the application context, so a running task does not hold on to the context it
        // was given.
        this.context = context.getApplicationContext();
        this.url = url;
        this.listener = listener;
    }

    private InputStream openStream(String url) throws Exception
    {
        final Uri uri = (url == null) ? null : Uri.parse(url);
        if (uri == null)
        {
            return null;
        }

        // A URI without a scheme is not a ContentResolver scheme, so it goes to the URL branch,
        // where new URL throws and doInBackground returns null.
        final String scheme = (uri.getScheme() == null) ? null : uri.getScheme().toLowerCase();

        // Load streams based on Uri scheme.
        InputStream stream = null;
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)
                || ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme))
        {
            stream = context.getContentResolver().openInputStream(uri);
        }
        else
        {
            URLConnection conn = new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);

            stream = conn.getInputStream();
        }

        // Wrap all streams in a buffered stream.
        return (stream == null ? null : new BufferedInputStream(stream));
    }

    public void destroy()
    {
        // Clearing the listener comes first, so even a result already on its way to onPostExecute
        // is not delivered.
        listener = null;
        cancel(true);
    }

    @Override
    protected Bitmap doInBackground(Void... params)
    {
        InputStream stream = null;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header and fills outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;

        try
        {
            stream = openStream(url);
            if (stream == null)
            {
                return null;
            }

            // Read the image bounds only.
            BitmapFactory.decodeStream(stream, null, options);

            // Cannot determine the image size.
            if (options.outWidth == 0 || options.outHeight == 0)
            {
                // Width or height of zero is treated as undecodable input, and no full decode is
                // attempted.
                return null;
            }

            // Reset mark, reopen stream as fallback.
            try
            {
                // The first decode has consumed the stream. If reset fails, the stream is closed
                // and opened again, so the second decode starts from the first byte.
                stream.reset();
            }
            catch (IOException e)
            {
                stream.close();
                stream = openStream(url);
                if (stream == null)
                {
                    return null;
                }
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // A sample size of 1 decodes the bitmap at its full width and height, with no
            // downscaling.
            options.inSampleSize = 1;

            // Skips the costly full decode when destroy was called during the bounds pass or the
            // reopen.
            if (isCancelled())
            {
                return null;
            }

            // Read bitmap
            return BitmapFactory.decodeStream(stream, null, options);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    // ignore
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        super.onPostExecute(bitmap);
        // AsyncTask calls onPostExecute only for tasks that were not cancelled, and the null check
        // also covers a listener already cleared by destroy.
        if (listener != null)
        {
            listener.onImageLoaded(bitmap);
        }
    }

    public interface OnImageLoadedListener
    {
        void onImageLoaded(Bitmap bitmap);
    }

}
