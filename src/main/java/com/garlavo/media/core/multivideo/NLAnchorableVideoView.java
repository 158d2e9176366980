/*
 * Lets the movable video view follow an IAnchor. Once attached, the view is placed at the anchor's
 * screen position converted into parent coordinates, optionally sized to match, and allowed
 * outside the movable rect, and the anchor's callback then keeps it in step. While the anchor is
 * set and shown, touches go to the anchor instead of the drag logic.
 */
package com.garlavo.media.core.multivideo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NLAnchorableVideoView extends NLMovableVideoView {

    private IAnchor mAnchor;

    /**
     * Remembered across calls, so the one-argument setAnchor reuses the last choice; it starts
     * true.
     */
    private boolean mFitAnchorSize = true;

    private WrappedAnchorableVideoViewCallback mCallbacks;


    public NLAnchorableVideoView(Context context) {
        this(context, null);
    }

    public NLAnchorableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLAnchorableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCallbacks = new WrappedAnchorableVideoViewCallback();
    }

    public void setAnchor(IAnchor anchor) {
        this.setAnchor(anchor, mFitAnchorSize);
    }

    public void setAnchor(IAnchor anchor, boolean fitAnchorSize) {
        // Setting the same anchor again does nothing and sends no notification.
        if (anchor == mAnchor) {
            return;
        }
        // Switching straight from one anchor to another is refused; the current one must first be
        // cleared with setAnchor(null).
        if (anchor != null && hasAnchor()) {
            Log.w(TAG, "can not set Anchor, already has a Anchor");
            return;
        }
        IAnchor oldAnchor = mAnchor;
        // removeAnchor detaches the old anchor's callback and restores the rect limit before the
        // new anchor is stored. Listeners are then notified, which also happens when clearing.
        removeAnchor();
        mAnchor = anchor;
        mCallbacks.onAnchorChanged(anchor, oldAnchor);
        if (anchor == null) {
            return;
        }
        mFitAnchorSize = fitAnchorSize;
        mAnchor.setCallback(mAnchorCallback);
        // The anchor may sit anywhere on screen, so the view is allowed past the movable rect
        // before it moves onto the anchor.
        setCanOutRect(true);
        moveToAnchorLocation();
        if (fitAnchorSize) {
            setSize(anchor.getWidth(), anchor.getHeight());
        }
    }

    public IAnchor getAnchor() {
        return mAnchor;
    }

    /**
     * Does not notify onAnchorChanged listeners; setAnchor(null) does.
     */
    public void removeAnchor() {
        if (mAnchor != null) {
            setCanOutRect(false);
            mAnchor.setCallback(null);
            mAnchor = null;
        }
    }

    public boolean hasAnchor() {
        return mAnchor != null;
    }

    private IAnchor.IAnchorCallback mAnchorCallback = new IAnchor.IAnchorCallback() {
        @Override
        public void onSizeChanged(int newWidth, int neHeight) {
            // Resizes only while the anchor is visible and size fitting is on; a hidden anchor is
            // caught up in onShownChanged.
            if (mAnchor != null && mAnchor.isShown() && mFitAnchorSize) {
                NLAnchorableVideoView.this.setSize(newWidth, neHeight);
            }
        }

        @Override
        public void onScreenLocationChanged(int screenX, int screenY) {
            if (mAnchor != null && mAnchor.isShown() && getParent() instanceof View) {
                int[] parentPos = new int[2];
                ((View) getParent()).getLocationOnScreen(parentPos);
                // Converts screen to parent coordinates: an anchor at screen (300, 500) with the
                // parent at (0, 200) places this view at (300, 300).
                int x = screenX - parentPos[0];
                int y = screenY - parentPos[1];
                NLAnchorableVideoView.this.setLocationInParent(x, y);
            }
        }

        @Override
        public void onShownChanged(boolean isShown) {
            // Hiding the anchor changes nothing here. Showing it snaps the position back to the
            // anchor, and the size too when fitting is on.
            if (isShown) {
                moveToAnchorLocation();
                if (mAnchor != null && mFitAnchorSize) {
                    NLAnchorableVideoView.this.setSize(mAnchor.getWidth(), mAnchor.getHeight());
                }
            }
        }

        @Override
        public void onDestroyed() {
            // Clears the anchor and notifies listeners, so a destroyed anchor is not kept.
            setAnchor(null);
        }
    };

    public void moveToAnchorLocation() {
        ViewParent parent = this.getParent();
        IAnchor anchor = mAnchor;
        // Needs both an anchor and a View parent, because the offset is measured from the parent's
        // screen position.
        if (anchor == null || !(parent instanceof View)) {
            return;
        }
        int[] location = anchor.getLocationOnScreen();
        int[] p = new int[2];
        ((View) parent).getLocationOnScreen(p);
        int x = location[0] - p[0];
        int y = location[1] - p[1];
        setLocationInParent(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hasAnchor() && mAnchor.isShown()) {
            // Clears the move helper's touch tracking, then lets the anchor decide whether the
            // event is consumed; the base drag handling is skipped.
            mMoveHelper.resetTouchEvent();
            return mAnchor.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    public interface AnchorableVideoViewCallback extends MovableVideoViewCallback {
        void onAnchorChanged(IAnchor anchor, IAnchor oldAnchor);
    }

    public void addAnchorableVideoViewCallback(AnchorableVideoViewCallback callback) {
        // Registered in two places: the base list delivers location changes, and the wrapper here
        // delivers anchor changes.
        addMovableVideoViewCallback(callback);
        mCallbacks.add(callback);
    }

    public void removeAnchorableVideoViewCallback(AnchorableVideoViewCallback callback) {
        removeMovableVideoViewCallback(callback);
        mCallbacks.remove(callback);
    }

    /**
     * Keeps a separate typed list for onAnchorChanged. Its add skips duplicates and also registers
     * the callback in the inherited list.
     */
    public static class WrappedAnchorableVideoViewCallback extends WrappedListMovableVideoViewCallback implements AnchorableVideoViewCallback {
        private List<AnchorableVideoViewCallback> mWrappedCallbacks = new CopyOnWriteArrayList<>();

        public void add(AnchorableVideoViewCallback callback) {
            if (!mWrappedCallbacks.contains(callback)) {
                mWrappedCallbacks.add(callback);
            }
            super.add(callback);
        }

        public void remove(AnchorableVideoViewCallback callback) {
            super.remove(callback);
            mWrappedCallbacks.remove(callback);
        }

        @Override
        public void onAnchorChanged(IAnchor anchor, IAnchor oldAnchor) {
            for (AnchorableVideoViewCallback callback : mWrappedCallbacks) {
                callback.onAnchorChanged(anchor, oldAnchor);
            }
        }
    }
}
