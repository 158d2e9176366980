/*
 * A RecyclerView that reads hasFixedSize from XML and, while attached to a window, tells an
 * INLAdapter adapter when scrolling starts and stops. On attach, init registers a scroll listener
 * that calls setScrolling with whether the state is not idle, and calls processPendingImageTasks
 * when the state reaches idle. On detach the listener is removed and an INLAdapter adapter is
 * detached.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.nlwidgetkit.R;

public class NLRecyclerView extends RecyclerView {
    private OnScrollListener mOnScrollListener;

    public NLRecyclerView(Context context) {
        this(context, null);
    }

    public NLRecyclerView(Context context, AttributeSet attrs) {
        // The two shorter constructors route through here with R.attr.recyclerViewStyle as the
        // default style attribute.
        this(context, attrs, R.attr.recyclerViewStyle);
    }

    public NLRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initialize(context, attrs, defStyleAttr);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        this.initStyleable(context, attrs, defStyleAttr);
    }

    private void initStyleable(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.NLRecyclerView, defStyleAttr, 0);

        // When the attribute is absent, the current hasFixedSize value is kept.
        this.setHasFixedSize(a.getBoolean(
                R.styleable.NLRecyclerView_hasFixedSize, this.hasFixedSize()));

        a.recycle();
    }

    private void init() {
        mOnScrollListener = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!(NLRecyclerView.this.getAdapter() instanceof INLAdapter)) {
                    return;
                }

                ((INLAdapter) NLRecyclerView.this.getAdapter()).setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                // Image work deferred during scrolling runs once the list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((INLAdapter) NLRecyclerView.this.getAdapter()).processPendingImageTasks();
                }
            }
        };
        addOnScrollListener(mOnScrollListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener that the latest init added, so it does not stay registered while
        // detached.
        removeOnScrollListener(mOnScrollListener);
        if (getAdapter() instanceof INLAdapter) {
            ((INLAdapter) getAdapter()).detach();
        }
    }
}
