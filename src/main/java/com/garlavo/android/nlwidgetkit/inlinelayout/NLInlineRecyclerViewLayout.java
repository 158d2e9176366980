/*
 * Connects a floating inline layout to a RecyclerView so that content taken off from a list row
 * follows that row. The floating row is remembered by its holder tag: when a holder with that tag
 * is attached again the content floats to its anchor, and when it is detached the content
 * minimizes. bindRecyclerView wires these attach events through the given provider and updates the
 * floating position on each scroll. The touch handlers pass vertical drags that start over the
 * floating content to the list, so the list still scrolls under it.
 */
package com.garlavo.android.nlwidgetkit.inlinelayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.nlwidgetkit.inlinelayout.interfaces.INLInlineRecyclerViewAware;
import com.garlavo.android.nlwidgetkit.inlinelayout.interfaces.INLInlineViewHolder;

/**
 * This class override the basic NLInlineLayout to ensure the
 * collaboration with recyclerview works smoothly.
 */

public abstract class NLInlineRecyclerViewLayout extends NLInlineLayout {

    private RecyclerView mBoundRecyclerView;
    /**
     * Tag of the holder whose anchor the content floats over; null or empty means no row is
     * tracked.
     */
    private String mFloatingHolderTag;

    /**
     * Set only in bindRecyclerView; the touch handlers return before using it while no
     * RecyclerView is bound.
     */
    private int mTouchSlop;

    public NLInlineRecyclerViewLayout(Context context) {
        super(context);
    }

    public NLInlineRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLInlineRecyclerViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public NLInlineRecyclerViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void takeOff(INLInlineViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        // The tag is stored even when the holder has no anchor, so the content can float to that
        // row once a later attach supplies one.
        mFloatingHolderTag = viewHolder.getTag();
        if (viewHolder.getAnchor() != null) {
            floatToAnchor(viewHolder.getAnchor());
        }
    }

    @Override
    public void release() {
        super.release();
        // Clearing the tag stops later attach and detach events from moving the released content.
        mFloatingHolderTag = null;
    }

    public boolean isHolderFloating(INLInlineViewHolder aware) {
        // A holder matches only when a non-empty tag is stored and its tag equals it;
        // TextUtils.equals also treats two nulls as equal, but the emptiness check rules that out.
        return !TextUtils.isEmpty(mFloatingHolderTag)
                && aware != null
                && TextUtils.equals(aware.getTag(), mFloatingHolderTag);
    }

    public void onChildAttachedToWindow(INLInlineViewHolder inlineViewHolder) {
        if (isHolderFloating(inlineViewHolder)) {
            // A recycled view with the floating tag has scrolled back into view, so the content
            // moves onto its new anchor.
            floatToAnchor(inlineViewHolder.getAnchor());
        }
    }

    public void onChildDetachedFromWindow(INLInlineViewHolder inlineViewHolder) {
        if (isHolderFloating(inlineViewHolder)) {
            // The floating row has left the screen, so the content drops to the mini box instead
            // of following it.
            minimizeFloating();
        }
    }

    /**
     * The provider receives the attach and detach events and is usually the delegate that forwards
     * them back here; with a null provider those events are ignored while scroll tracking still
     * works.
     */
    public void bindRecyclerView(RecyclerView recyclerView, final INLInlineRecyclerViewAware provider) {
        if (recyclerView == null) {
            return;
        }

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();

        mBoundRecyclerView = recyclerView;

        mBoundRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.ViewHolder viewHolder = mBoundRecyclerView.getChildViewHolder(view);
                if (viewHolder instanceof INLInlineViewHolder) {
                    if (provider != null) {
                        provider.onChildAttachedToWindow((INLInlineViewHolder) viewHolder);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RecyclerView.ViewHolder viewHolder = mBoundRecyclerView.getChildViewHolder(view);
                if (viewHolder instanceof INLInlineViewHolder) {
                    if (provider != null) {
                        provider.onChildDetachedFromWindow((INLInlineViewHolder) viewHolder);
                    }
                }
            }
        });

        mBoundRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling moves the anchor row, so the floating content is repositioned on every
                // scroll unless it is minimized.
                if (isContentShown() && !isMinimized()) {
                    updateFloating();
                }
            }
        });
    }

    /**
     * Position of the last ACTION_DOWN, used to measure how far a later move has gone.
     */
    float lastY = 0;
    float lastX = 0;
    boolean isBeingDragged = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are redirected only while the content floats inline over a bound list; otherwise
        // normal FrameLayout handling applies.
        if (mBoundRecyclerView == null || isMinimized() || isFullScreen()) {
            return super.onInterceptTouchEvent(ev);
        }
        if (!isContentShown()) {
            return super.onInterceptTouchEvent(ev);
        }

        // Only the vertical band covered by the content is checked, in this layout's coordinates;
        // touches above or below it reach the list directly.
        if (ev.getY() < mInlineContentLayout.getY()
                || ev.getY() > mInlineContentLayout.getY() + mInlineContentLayout.getHeight()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                lastX = ev.getX();
                // forward the down event so the recycler view can handle the following swipe
                if (mBoundRecyclerView != null) {
                    // The down event is also given to the RecyclerView so it has a start point if
                    // this gesture later becomes a list drag.
                    mBoundRecyclerView.onTouchEvent(ev);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    // Once a drag has started, every later move is claimed for this layout.
                    return true;
                }
                float currentY = ev.getY();
                float currentX = ev.getX();
                float yDiff = Math.abs(currentY - lastY);
                float xDiff = Math.abs(currentX - lastX);
                // A move is claimed only when it is more vertical than horizontal and exceeds the
                // touch slop; for example, with a slop of 16, a move of 20 down and 5 across is
                // claimed, while 20 across and 5 down stays with the content.
                if (yDiff > xDiff && Math.abs(yDiff) > mTouchSlop) {
                    isBeingDragged = true;
                    return true;
                }
                break;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                break;
        }

        if (!isContentShown()) {
            return super.onTouchEvent(ev);
        }

        // Claimed touches inside the content band go to the RecyclerView, so the list scrolls even
        // though the content covers it.
        if (mBoundRecyclerView != null && !isMinimized() && !isFullScreen()) {
            if (ev.getY() < mInlineContentLayout.getY()
                    || ev.getY() > mInlineContentLayout.getY() + mInlineContentLayout.getHeight()) {
                return super.onTouchEvent(ev);
            }

            return mBoundRecyclerView.onTouchEvent(ev);
        }

        return super.onTouchEvent(ev);
    }
}
