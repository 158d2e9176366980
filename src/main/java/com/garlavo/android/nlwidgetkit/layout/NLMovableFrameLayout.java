/*
 * Moves by changing its translation instead of its layout position, so the parent's layout is
 * untouched and setMovable(false) can undo a move by zeroing the translation.
 * onInterceptTouchEvent records the down point and takes the gesture from the children only once
 * the finger passes the touch slop. onTouchEvent then shifts the frame by the finger's offset from
 * that down point. startDrag runs on every down, so each drag starts from the frame's current
 * translation.
 */
package com.garlavo.android.nlwidgetkit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * FrameLayout that, while movable, the user can drag around inside its parent.
 */
public class NLMovableFrameLayout extends FrameLayout {

    private boolean mMovable;
    private boolean mDragging;
    /**
     * Raw screen coordinates are used because the frame itself moves under the finger, and
     * view-relative coordinates would shift with every translation.
     */
    private float mDownRawX;
    private float mDownRawY;
    private float mStartTranslationX;
    private float mStartTranslationY;
    /**
     * The platform's scaled touch slop in pixels, read once from the context's configuration.
     */
    private final int mTouchSlop;

    public NLMovableFrameLayout(Context context) {
        this(context, null);
    }

    public NLMovableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLMovableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Switching it off puts the frame back where its layout placed it.
     */
    public void setMovable(boolean movable) {
        mMovable = movable;
        if (!movable) {
            mDragging = false;
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    public boolean isMovable() {
        return mMovable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mMovable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                // Returns false, so the down still reaches the children. If none takes it,
                // onTouchEvent receives it and records the same values again.
                return false;
            case MotionEvent.ACTION_MOVE:
                // a tap still reaches the children; a drag is taken over
                mDragging = Math.abs(ev.getRawX() - mDownRawX) > mTouchSlop
                        || Math.abs(ev.getRawY() - mDownRawY) > mTouchSlop;
                // With a slop of 8 px, a 5 px move stays with the children and a 10 px move takes
                // over. After that, the rest of the gesture goes to onTouchEvent and the children
                // get ACTION_CANCEL.
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mMovable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                // Claiming the down ensures the frame receives the moves that follow, even when no
                // child consumed the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A down at raw x 100 with translation 20, followed by a move to 160, gives 20 +
                // 60 = 80 before clamping.
                moveTo(mStartTranslationX + ev.getRawX() - mDownRawX, mStartTranslationY + ev.getRawY() - mDownRawY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                // Other actions, such as a second pointer, are consumed but move nothing.
                return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        mDownRawX = ev.getRawX();
        mDownRawY = ev.getRawY();
        mStartTranslationX = getTranslationX();
        mStartTranslationY = getTranslationY();
    }

    /** Keeps the frame inside its parent. */
    private void moveTo(float translationX, float translationY) {
        // A parent that is not a View, such as the window root, gives no bounds, so the
        // translation is applied unclamped.
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // The limits are -left (left edge at the parent's left) and parent width - right
            // (right edge at the parent's right). With left 50, right 150 and parent width 400, x
            // is held within [-50, 250]. A frame wider than its parent is pinned at -left.
            translationX = Math.max(-getLeft(), Math.min(parent.getWidth() - getRight(), translationX));
            translationY = Math.max(-getTop(), Math.min(parent.getHeight() - getBottom(), translationY));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }
}
