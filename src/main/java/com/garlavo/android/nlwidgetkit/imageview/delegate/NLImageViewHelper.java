/*
 * A singleton that runs joint and outline-cut work on a cached thread pool and posts each result
 * to the main thread. A joint delegate queues itself through executeJoint once it holds both
 * bitmaps. The task joins them, cuts the result to the configured outline if one is set, and
 * delivers it to the callback captured when the task was queued. executeOutlineCut scales a
 * config's source to the container size before cutting, and the executor and main Handler are both
 * created on first use.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;
import com.garlavo.android.nlwidgetkit.imageview.config.NLImageOutlineCutConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class NLImageViewHelper {

    private Handler mMainHandler;
    private ThreadPoolExecutor mExecutor;

    /**
     * The holder class delays creating the instance until getInstance() is first called, and JVM
     * class initialization creates it once.
     */
    private static class ClassHolder {
        private static final NLImageViewHelper sInstance = new NLImageViewHelper();
    }

    public static NLImageViewHelper getInstance() {
        return ClassHolder.sInstance;
    }

    /**
     * Created on the first call and reused after that; the cast relies on newCachedThreadPool
     * returning a ThreadPoolExecutor.
     */
    public ThreadPoolExecutor getExecutor() {
        if (mExecutor == null) {
            mExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        return mExecutor;
    }

    public void executeJoint(final BaseNLImageViewJointDelegate jointDelegate) {
        if (jointDelegate == null) {
            return;
        }
        // Read now, on the caller's thread, so calling destroy() on the delegate after this point
        // does not stop this result from being delivered.
        final BitmapProcessedCallback callback = jointDelegate.mCallback;
        final NLImageJointConfig jointConfig = jointDelegate.mJointConfig;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = jointDelegate.joint();
                // A null joint ends the task without any callback.
                if (bitmap == null) {
                    return;
                }
                if (jointConfig.getImageOutline() == NLImageViewOutlineCutDelegate.OUTLINE_NONE) {
                    postResultToMainThread(bitmap, callback);
                } else {
                    // The cut uses the container size, falling back to the joined bitmap's own
                    // size when the host was not measured; the Builder makes another copy of the
                    // joined bitmap.
                    NLImageOutlineCutConfig config = new NLImageOutlineCutConfig.Builder(bitmap)
                            .containerWidth(
                                    jointDelegate.mContainerWidth > 0 ? jointDelegate.mContainerWidth : bitmap.getWidth())
                            .containerHeight(jointDelegate.mContainerHeight > 0 ? jointDelegate.mContainerHeight : bitmap.getHeight())
                            .outlineType(jointConfig.getImageOutline())
                            .build();
                    bitmap = NLImageViewOutlineCutDelegate.cut(config);
                    postResultToMainThread(bitmap, callback);
                }
            }
        });
    }

    public void executeOutlineCut(final NLImageOutlineCutConfig config,
                                  final BitmapProcessedCallback callback) {
        // Both are required, because the callback is the only way a result leaves the task.
        if (config == null || callback == null) {
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap original = config.getSourceBitmap();
                // Scales the source to exactly the container size so that the shape, drawn at that
                // size, covers the whole image. This needs a non-null source and sizes above zero,
                // because createScaledBitmap fails otherwise.
                Bitmap resize = Bitmap.createScaledBitmap(original, config.getContainerWidth(),
                        config.getContainerHeight(), false);
                // Keeps type, size and alpha from the given config and swaps in the resized
                // source, which is not copied again.
                NLImageOutlineCutConfig newConfig = new NLImageOutlineCutConfig.Builder(config)
                        .source(resize).build();
                Bitmap result = NLImageViewOutlineCutDelegate.cut(newConfig);
                postResultToMainThread(result, callback);
            }
        });
    }

    /**
     * The Handler on the main looper runs the callback on the UI thread; a null callback drops the
     * result.
     */
    private void postResultToMainThread(final Bitmap result, final BitmapProcessedCallback callback) {
        if (callback == null) {
            return;
        }
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBitmapProcessed(result);
            }
        });
    }

    public interface BitmapProcessedCallback {
        void onBitmapProcessed(Bitmap result);
    }
}
