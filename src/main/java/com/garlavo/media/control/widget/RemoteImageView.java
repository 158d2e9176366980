/*
 * Shows an image fetched from a URL: loadImage starts an AsyncTask that calls
 * ImageLoader.loadBitmap off the main thread and hands the result to setImageDrawable. Only the
 * task held in loadTask is live. Starting another load, setting a drawable directly or detaching
 * from the window cancels it, so a slow earlier download does not replace a newer image.
 */
package com.garlavo.media.control.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.media.control.impl.image.ImageLoader;

import java.io.IOException;

/**
 * 可加载网络地址图片的ImageView
 */
public class RemoteImageView extends AppCompatImageView {

    /**
     * Pending load, or null once it has finished or been cancelled.
     */
    private ImageLoadTask loadTask;

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelLoad();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        cancelLoad();
    }

    /**
     * 加载图片
     */
    public void loadImage(String url) {
        // A null or empty URL returns early and leaves any running load untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        cancelLoad();
        loadTask = new ImageLoadTask(url);
        loadTask.execute();
    }

    /**
     * 取消加载任务
     */
    private void cancelLoad() {
        if (loadTask != null) {
            // A task that has already finished is only dropped, not cancelled.
            if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }
        }
        loadTask = null;
    }

    /**
     * 图片加载任务
     */
    private class ImageLoadTask extends AsyncTask<Void, Void, Drawable> {

        private final String url;

        public ImageLoadTask(String url) {
            this.url = url;
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            try {
                Bitmap bitmap = ImageLoader.loadBitmap(url);
                // A null bitmap or an IOException both produce null, which onPostExecute passes on
                // and which therefore clears the shown image.
                return bitmap != null
                        ? new BitmapDrawable(bitmap)
                        : null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            // The result is shown only while a load is still tracked; once cancelLoad has cleared
            // loadTask the drawable is dropped.
            if (loadTask != null) {
                setImageDrawable(drawable);
                loadTask = null;
            }
        }
    }

}
