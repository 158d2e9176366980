/*
 * Base for delegates that join two bitmaps into one. It records the host view's size at
 * construction and keeps its own ARGB_8888 copies of both inputs. Once both copies exist, it hands
 * itself to NLImageViewHelper, which calls the subclass's joint() on a background thread and posts
 * the result to mCallback. The two setters can arrive in either order: whichever completes the
 * pair starts the work, and setting a side again repeats it.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseNLImageViewJointDelegate {

    @Retention(RetentionPolicy.SOURCE)
    public @interface JOINT_TYPE {
    }

    public static final int JOINT_TYPE_HORIZONTAL = 1;
    public static final int JOINT_TYPE_VERTICAL = 2;
    public static final int JOINT_TYPE_DIAGONAL = 3;

    /**
     * Read once in the constructor; a view that has not been laid out yet gives 0, and the
     * subclasses then fall back to sizes taken from the bitmaps.
     */
    int mContainerWidth;
    int mContainerHeight;
    NLImageJointConfig mJointConfig;
    Bitmap mLeftBitmap;
    Bitmap mRightBitmap;
    /**
     * The helper reads this when a joint is queued, so destroy() only stops results for joints
     * queued after it.
     */
    NLImageViewHelper.BitmapProcessedCallback mCallback;

    public BaseNLImageViewJointDelegate(View hostView, NLImageJointConfig config,
                                        NLImageViewHelper.BitmapProcessedCallback callback) {
        mContainerWidth = hostView.getWidth();
        mContainerHeight = hostView.getHeight();
        mJointConfig = config;
        mCallback = callback;
    }

    public void destroy() {
        mCallback = null;
    }

    /**
     * Copies the bitmap so that recycling the caller's bitmap later has no effect here. If the
     * copy throws, any earlier left copy is kept and the joint check still runs with it.
     */
    public void setLeftBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        try {
            mLeftBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception ignore) {
        }

        if (mLeftBitmap == null) {
            return;
        }

        // The joint starts only when the other side is already present, so the second of the two
        // setters triggers it.
        if (mRightBitmap != null && !mRightBitmap.isRecycled()) {
            innerJoint();
        }
    }

    /**
     * Mirrors setLeftBitmap for the right side.
     */
    public void setRightBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        try {
            mRightBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception ignore) {
        }

        if (mRightBitmap == null) {
            return;
        }

        if (mLeftBitmap != null && !mLeftBitmap.isRecycled()) {
            innerJoint();
        }
    }

    /**
     * Checks both copies again, since either may have been recycled after it was set and a
     * zero-sized bitmap cannot be scaled.
     */
    private void innerJoint() {
        if (mLeftBitmap == null || mLeftBitmap.isRecycled() ||
                mLeftBitmap.getWidth() <= 0 || mLeftBitmap.getHeight() <= 0) {
            return;
        }

        if (mRightBitmap == null || mRightBitmap.isRecycled() ||
                mRightBitmap.getWidth() <= 0 || mRightBitmap.getHeight() <= 0) {
            return;
        }

        try {
            NLImageViewHelper.getInstance().executeJoint(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the one paint used for both images and the seam; alpha outside 0 to 255, including
     * the -1 default, leaves the paint's default alpha.
     */
    protected Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (mJointConfig.getAlpha() >= 0 && mJointConfig.getAlpha() <= 255) {
            paint.setAlpha(mJointConfig.getAlpha());
        }
        paint.setStrokeWidth(mJointConfig.getJointStrokeWidth());
        return paint;
    }

    /**
     * Runs on the helper's executor thread; returning null drops the result, and no callback is
     * made.
     */
    abstract Bitmap joint();
}
