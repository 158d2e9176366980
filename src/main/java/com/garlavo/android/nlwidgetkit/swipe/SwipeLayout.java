/*
 * Slides the last child sideways with a ViewDragHelper, between the padding edge (closed) and that
 * edge minus the first child's width (open). Opening uncovers the first child, which is laid at
 * the right edge. Moves come from drags, which settle on release, or from open and close, which
 * either animate through computeScroll or jump at once. After each move, dispatchStatus works out
 * Open, Close or Middle from the surface's left edge and tells listeners only when it changes.
 * With fewer than two children there is no drag distance and touches are not taken.
 */
package com.garlavo.android.nlwidgetkit.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose top view (the last child, the surface) slides left to uncover the view under it (the
 * first child, the bottom), e.g. a delete button.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status {
        Open, Close, Middle
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    /**
     * Last status sent to listeners. It starts as Close, which matches a surface at the padding
     * edge.
     */
    private Status mLastStatus = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !mSwipeListeners.contains(listener)) {
            mSwipeListeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        mSwipeListeners.remove(listener);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /**
     * Width of the first child, or 0 with a single child, which makes the open and closed
     * positions the same.
     */
    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) {
            return Status.Close;
        }
        int left = surface.getLeft();
        // Closed is tested first, so with a drag distance of 0 the status is always Close.
        if (left == getPaddingLeft()) {
            return Status.Close;
        }
        // Equality must be exact. With paddingLeft 8 and a 120 px bottom view, only left -112 is
        // Open; any point between is Middle.
        if (left == getPaddingLeft() - getDragDistance()) {
            return Status.Open;
        }
        return Status.Middle;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveSurfaceTo(getPaddingLeft() - getDragDistance(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveSurfaceTo(getPaddingLeft(), smooth);
    }

    private void moveSurfaceTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // Before the first layout the surface is moved at once, even when smooth was asked.
        if (smooth && isLaidOut()) {
            // smoothSlideViewTo returns true while the view still has to move; computeScroll then
            // carries the slide on frame by frame.
            if (mDragHelper.smoothSlideViewTo(surface, left, getPaddingTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // An instant move does not pass through the drag callback, so the status is dispatched
            // here.
            surface.offsetLeftAndRight(left - surface.getLeft());
            dispatchStatus();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // keep the surface where the user left it
        View surface = getSurfaceView();
        // The offset from the closed position is read before super.onLayout puts the surface back
        // at its base place.
        int offset = surface == null ? 0 : surface.getLeft() - getPaddingLeft();
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // the bottom view sits at the right edge, under the surface
            int bottomLeft = getWidth() - getPaddingRight() - bottomView.getMeasuredWidth();
            // Only the horizontal place changes; the top and bottom that super.onLayout just gave
            // are kept.
            bottomView.layout(bottomLeft, bottomView.getTop(), bottomLeft + bottomView.getMeasuredWidth(), bottomView.getBottom());
        }
        if (surface != null && offset != 0) {
            // The offset is capped at the drag distance, so the surface never ends up past the
            // open position. For example, an offset of -150 with a 120 px bottom view becomes
            // -120.
            surface.offsetLeftAndRight(Math.max(offset, -getDragDistance()));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a bottom view, touches are left to the children.
        return getBottomView() != null && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getBottomView() == null) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returns true so the later events of the gesture keep coming here for the drag helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Steps both smoothSlideViewTo and settleCapturedViewAt. Each step moves the surface,
        // which runs onViewPositionChanged and with it dispatchStatus.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void dispatchStatus() {
        Status status = getOpenStatus();
        if (status == mLastStatus) {
            return;
        }
        Status last = mLastStatus;
        mLastStatus = status;
        // A copy is walked so a listener can add or remove listeners while it is being called. A
        // jump straight from Close to Open gives onStartOpen and then onOpen; Middle to Open gives
        // only onOpen.
        for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
            if (last == Status.Close && status != Status.Close) {
                listener.onStartOpen(this);
            }
            if (status == Status.Open) {
                listener.onOpen(this);
            } else if (status == Status.Close) {
                listener.onClose(this);
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the surface can be dragged; the bottom view stays where it is.
            return child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A non-zero range lets the drag helper take horizontal drags. It is 0 when there is
            // no bottom view.
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps the surface between the open position and the padding edge, so it can never be
            // dragged to the right of closed.
            int min = getPaddingLeft() - getDragDistance();
            return Math.max(min, Math.min(getPaddingLeft(), left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Returning the current top cancels any vertical movement.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            dispatchStatus();
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // past half way, or flung left, it opens
            int opened = getPaddingLeft() - getDragDistance();
            // Any leftward fling opens and any rightward fling closes; with no velocity the
            // midpoint decides. For example, with paddingLeft 0 and a 120 px bottom view, opened
            // is -120 and the midpoint is -60, so a release at -70 opens and one at -50 closes.
            boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < (getPaddingLeft() + opened) / 2);
            mDragHelper.settleCapturedViewAt(open ? opened : getPaddingLeft(), getPaddingTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }
}
