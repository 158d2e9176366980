/*
 * Locks a hosted RecyclerView to one scroll axis per drag by watching touches before they reach
 * it. addView admits a single RecyclerView child and remembers it. dispatchTouchEvent records the
 * down point, and on each move it compares the distance from that point on both axes. Once one
 * axis leads and passes the touch slop, it tells the child's layout manager, if that manager is
 * orientation-aware, to allow only that axis. Every event is then dispatched as usual.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.nlwidgetkit.customrecyclerview.layoutmanager.INLLayoutManagerOrientationAware;

/**
 * This wrapper hosts a single RecyclerView and, when its layout manager is a
 * {@link com.garlavo.android.nlwidgetkit.customrecyclerview.layoutmanager.INLLayoutManagerOrientationAware},
 * locks scrolling to the direction a user drags in
 */
public class NLLockedTwoWayRecyclerViewWrapper extends FrameLayout {
    private int mLastTouchX;
    private int mLastTouchY;
    /**
     * Scaled touch slop in pixels from ViewConfiguration; smaller movements never change the lock.
     */
    private int mTouchSlop;
    private RecyclerView mBoundRecyclerView;

    public NLLockedTwoWayRecyclerViewWrapper(Context context) {
        super(context);
        innerInit();
    }

    public NLLockedTwoWayRecyclerViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerInit();
    }

    public NLLockedTwoWayRecyclerViewWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        innerInit();
    }

    public NLLockedTwoWayRecyclerViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerInit();
    }

    private void innerInit() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Both checks run before super.addView, so a rejected child is never attached; the other
        // addView overloads route here, so children inflated from XML are checked too.
        if (getChildCount() > 0) {
            throw new IllegalStateException(
                    "NLLockedTwoWayRecyclerViewWrapper can host only one direct child");
        }
        if (!(child instanceof RecyclerView)) {
            throw new IllegalStateException(
                    "NLLockedTwoWayRecyclerViewWrapper's child has to be exact or subclass of a RecyclerView");
        }
        super.addView(child, index, params);
        mBoundRecyclerView = (RecyclerView) child;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // Rounded to the nearest pixel; this point is not updated on later moves, so dx
                // and dy measure the whole drag so far.
                mLastTouchX = (int) (ev.getX() + 0.5f);
                mLastTouchY = (int) (ev.getY() + 0.5f);
                break;

            case MotionEvent.ACTION_MOVE: {
                final int x = (int) (ev.getX() + 0.5f);
                final int y = (int) (ev.getY() + 0.5f);
                int dx = Math.abs(mLastTouchX - x);
                int dy = Math.abs(mLastTouchY - y);

                RecyclerView.LayoutManager lm = mBoundRecyclerView.getLayoutManager();
                if (lm instanceof INLLayoutManagerOrientationAware) {
                    INLLayoutManagerOrientationAware aware
                            = (INLLayoutManagerOrientationAware) mBoundRecyclerView.getLayoutManager();
                    // Example with slop 8: a down at (100, 100) and a move to (112, 103) give dx
                    // 12 and dy 3, so only horizontal scrolling stays on. If dx equals dy, or the
                    // leading axis is under the slop, the flags keep whatever an earlier move set.
                    if (dx > dy && dx >= mTouchSlop) {
                        aware.setCanScrollHorizontally(true);
                        aware.setCanScrollVertically(false);

                    } else if (dy > dx && dy >= mTouchSlop) {
                        aware.setCanScrollHorizontally(false);
                        aware.setCanScrollVertically(true);
                    }
                }
            }
            break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
