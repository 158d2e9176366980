/*
 * A video view that can be dragged and placed inside its parent through a ViewMovementHelper. The
 * helper handles touches first and reports new locations to a wrapper, which fans them out to each
 * registered callback. A shared flag decides whether positioning may leave the movable rect, and
 * subclasses set that flag and reuse the helper.
 */
package com.garlavo.media.core.multivideo;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garlavo.media.core.multivideo.helper.ViewMovementHelper;
import com.garlavo.media.core.videoview.NLVideoView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NLMovableVideoView extends NLVideoView {
    public static final String TAG = "NLMovableVideoView";

    protected ViewMovementHelper mMoveHelper;
    private WrappedListMovableVideoViewCallback mCallbacks;
    /**
     * Starts false; it is the default for setLocationInParent and is passed with each
     * setMovableRect.
     */
    private boolean mCanOutRect = false;

    public NLMovableVideoView(Context context) {
        this(context, null);
    }

    public NLMovableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLMovableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMoveHelper = new ViewMovementHelper(this);
        mCallbacks = new WrappedListMovableVideoViewCallback();
        // The wrapper is set as the helper's location listener once, so callbacks added later
        // still receive updates without re-registering.
        mMoveHelper.setOnLocationChangedListener(mCallbacks);
    }

    public void setCanOutRect(boolean canOutRect) {
        this.mCanOutRect = canOutRect;
    }

    public void setLocationInParent(float x, float y) {
        this.setLocationInParent(x, y, mCanOutRect);
    }

    public void setLocationInParent(float x, float y, boolean canOutRect) {
        // The flag passed here applies to this one move without changing the stored setting.
        mMoveHelper.setLocationInParent(x, y, canOutRect);
    }

    public void setSize(int width, int height) {
        MultiVideoUtil.setSize(this, width, height);
    }

    public void setMovable(boolean movable) {
        mMoveHelper.setMovable(movable);
    }

    /**
     * 设置浮窗活动的范围
     */
    public void setMovableRect(Rect movableRect) {
        // Clamps the current position into the rect before handing it to the helper. For example,
        // with rect right 1000 and a view at x 950 with width 100, 1050 > 1000, so x becomes 900.
        if (this.getX() + this.getWidth() > movableRect.right) {
            this.setX(movableRect.right - this.getWidth());
        } else if (this.getX() < movableRect.left) this.setX(movableRect.left);

        if (this.getY() + this.getHeight() > movableRect.bottom) {
            this.setY(movableRect.bottom - this.getHeight());
        } else if (this.getY() < movableRect.top) this.setY(movableRect.top);

        mMoveHelper.setMovableRect(movableRect, mCanOutRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch the helper consumes never reaches NLVideoView's handling.
        if (mMoveHelper.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface MovableVideoViewCallback extends ViewMovementHelper.OnLocationChangedListener {
    }

    public void addMovableVideoViewCallback(MovableVideoViewCallback callback) {
        mCallbacks.add(callback);
    }

    public void removeMovableVideoViewCallback(MovableVideoViewCallback callback) {
        mCallbacks.remove(callback);
    }

    public static class WrappedListMovableVideoViewCallback implements MovableVideoViewCallback {
        /**
         * Copy-on-write lets a callback add or remove listeners while onLocationChanged iterates;
         * adding a callback that is already present is ignored.
         */
        private List<MovableVideoViewCallback> mWrappedCallbacks = new CopyOnWriteArrayList<>();

        public void add(MovableVideoViewCallback callback) {
            if (!mWrappedCallbacks.contains(callback)) {
                mWrappedCallbacks.add(callback);
            }
        }

        public void remove(MovableVideoViewCallback callback) {
            mWrappedCallbacks.remove(callback);
        }

        @Override
        public void onLocationChanged(float x, float y) {
            for (MovableVideoViewCallback callback : mWrappedCallbacks) {
                callback.onLocationChanged(x, y);
            }
        }
    }
}
