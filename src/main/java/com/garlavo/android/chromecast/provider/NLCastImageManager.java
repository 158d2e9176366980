/*
 * Supplies the image loader used to show remote images in ImageViews. createInstance uses an
 * app-supplied ImageLoaderFactory when one has been set and otherwise falls back to
 * DefaultImageLoader. DefaultImageLoader keeps a bitmap cache shared by all its instances and at
 * most one pending NLCastImageTask per ImageView, and it cancels that task when the view is given
 * a new image. release cancels every pending task of the loader it is called on.
 */
package com.garlavo.android.chromecast.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class NLCastImageManager
{

    /**
     * Static, so it is shared by all instances, and setting it affects only instances created
     * afterwards.
     */
    private static ImageLoaderFactory imageLoaderFactory;
    private final ImageLoader imageLoader;

    private NLCastImageManager(ImageLoader imageLoader)
    {
        this.imageLoader = imageLoader;
    }

    public static NLCastImageManager createInstance()
    {
        return imageLoaderFactory == null ?
                new NLCastImageManager(new DefaultImageLoader()) :
                new NLCastImageManager(imageLoaderFactory.createImageLoader());
    }

    public static void setImageLoaderFactory(ImageLoaderFactory imageLoaderFactory)
    {
        NLCastImageManager.imageLoaderFactory = imageLoaderFactory;
    }

    public ImageLoader getRemoteImageLoader()
    {
        return imageLoader;
    }

    public interface ImageLoader
    {
        public void loadImage(Context ctx, String url, ImageView iv, Integer phRes, OnImageLoadFinishedListener listener);

        public void release();
    }

    public interface ImageLoaderFactory
    {
        ImageLoader createImageLoader();
    }

    public interface OnImageLoadFinishedListener
    {
        void onFinished(boolean loaded);
    }

    public static class DefaultImageLoader
            implements ImageLoader
    {
        /**
         * Static, so all DefaultImageLoader instances share one URL-to-bitmap cache. As a
         * WeakHashMap it can drop an entry once its URL string is no longer strongly referenced
         * elsewhere, so a hit is not guaranteed.
         */
        private static Map<String, Bitmap> bitmapCache = new WeakHashMap<>();
        /**
         * Per-loader map from each view to its most recent task, so a new request for the same
         * view can cancel the old one before its result lands.
         */
        private Map<ImageView, NLCastImageTask> tasks = new HashMap<>();

        @Override
        public void loadImage(Context ctx, final String url, final ImageView iv, final Integer phRes, final OnImageLoadFinishedListener listener)
        {
            if (iv == null)
            {
                return;
            }

            // A cache hit shows the bitmap and reports success without clearing the view or
            // starting a download.
            Bitmap bitmap = bitmapCache.get(url);
            if (bitmap != null)
            {
                NLCastImageTask pending = tasks.remove(iv);
                if (pending != null)
                {
                    pending.destroy();
                }
                iv.setImageBitmap(bitmap);
                if (listener != null)
                {
                    listener.onFinished(true);
                }
                return;
            }

            // Destroying the previous task clears its listener, so a slow earlier download cannot
            // overwrite the image requested now.
            NLCastImageTask task = tasks.get(iv);
            if (task != null)
            {
                task.destroy();
            }

            // The view stays empty while downloading. The placeholder resource is shown only after
            // a failed load, not during it.
            iv.setImageDrawable(null);
            NLCastImageTask newTask = new NLCastImageTask(ctx, url, new NLCastImageTask.OnImageLoadedListener()
            {
                @Override
                public void onImageLoaded(Bitmap bitmap)
                {
                    if (bitmap != null)
                    {
                        bitmapCache.put(url, bitmap);
                        iv.setImageBitmap(bitmap);
                    }
                    else if (phRes != null)
                    {
                        // On failure with no placeholder the view stays empty, and the listener
                        // still gets false.
                        iv.setImageResource(phRes);
                    }
                    if (listener != null)
                    {
                        listener.onFinished(bitmap != null);
                    }
                }
            });
            newTask.execute();
            tasks.put(iv, newTask);
        }

        @Override
        public void release()
        {
            // The values are copied and the field is cleared before any task is destroyed, so the
            // loop does not run over the map it empties.
            Collection<NLCastImageTask> tasks = new HashMap<>(this.tasks).values();
            this.tasks.clear();

            for (final NLCastImageTask task : tasks)
            {
                task.destroy();
            }
        }
    }
}
