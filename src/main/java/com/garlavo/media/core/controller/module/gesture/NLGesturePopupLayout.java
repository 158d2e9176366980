/*
 * Popup that mirrors a gesture's effect, either as a fraction drawn on a progress bar or as a seek
 * position and a base position written as time text. Its child views are named by resource ids
 * read from XML attributes and looked up once inflation finishes. Each update also hands the
 * checkable parent to the IGestureStrategy so it can set that parent's checked state. The popup is
 * shown on the first update while it is not already showing.
 */
package com.garlavo.media.core.controller.module.gesture;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlavo.media.core.controller.IMediaTimeFormat;
import com.garlavo.media.core.widget.PopupLayout;
import com.garlavo.media.nlplayer.R;

/**
 * The popup layout, for show the progress, etc., depend on the {@link IGestureStrategy}.
 */
public class NLGesturePopupLayout extends PopupLayout {

    /**
     * The view with this id must implement Checkable, since the lookup result is assigned to a
     * Checkable field.
     */
    private int mCheckableParentId;
    private Checkable mParent;

    private int mSeekBarId;
    private ProgressBar mSeekBar;

    private int mScrollPositionId;
    private TextView mScrollPosition;

    private int mCurrentPositionId;
    private TextView mStartPosition;

    private IMediaTimeFormat mMediaTimeFormat;
    private IGestureStrategy mGestureStrategy;

    public NLGesturePopupLayout(Context context) {
        this(context, null);
    }

    public NLGesturePopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMediaTimeFormat = new IMediaTimeFormat.NLMediaTimeFormat(context);
        // A null attribute set or missing attributes leave -1 for the ids; each looked-up view is
        // null-checked before use.
        if (attrs != null) {
            final TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.M_GesturePopupLayout, 0, 0);
            mCheckableParentId = typedArray
                    .getResourceId(R.styleable.M_GesturePopupLayout_m_gestureCheckableParentId,
                            -1);
            mSeekBarId = typedArray
                    .getResourceId(R.styleable.M_GesturePopupLayout_m_gestureSeekBarId, -1);
            mScrollPositionId = typedArray
                    .getResourceId(R.styleable.M_GesturePopupLayout_m_gestureScrollPositionId,
                            -1);
            mCurrentPositionId = typedArray
                    .getResourceId(R.styleable.M_GesturePopupLayout_m_gestureCurrentPositionId,
                            -1);
            // The TypedArray goes back to the framework here and must not be read afterwards.
            typedArray.recycle();
        } else {
            mCheckableParentId = mSeekBarId = mScrollPositionId = mCurrentPositionId = -1;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups wait until the children are inflated, so these fields are null before
        // onFinishInflate.
        mParent = findViewById(mCheckableParentId);
        mSeekBar = findViewById(mSeekBarId);
        mScrollPosition = findViewById(mScrollPositionId);
        mStartPosition = findViewById(mCurrentPositionId);
    }

    public void setGestureStrategy(IGestureStrategy gestureStrategy) {
        this.mGestureStrategy = gestureStrategy;
    }

    /**
     * Later calls while the popup is showing only refresh its content.
     */
    public void notifyUiChanged(View parent, float progress) {
        setProgress(progress);
        if (!isShowingPopup()) {
            setTargetByScreen().showPopup(parent);
        }
    }

    public void notifyUiChanged(View parent, long scrollPosition, long currentPosition,
            boolean isBackward) {
        setScrollPosition(scrollPosition, currentPosition, isBackward);
        if (!isShowingPopup()) {
            setTargetByScreen().showPopup(parent);
        }
    }

    private void setProgress(float progress) {
        // Progress is taken as a fraction of the bar: 0.3 with a max of 100 sets 30. Without a bar
        // the raw value is truncated, so 0.3 becomes 0 and the default strategy unchecks the
        // parent.
        int targetProgress = (int) progress;
        if (mSeekBar != null) {
            targetProgress = (int) (progress * mSeekBar.getMax());
            mSeekBar.setProgress(targetProgress);
        }
        if (mGestureStrategy != null) {
            mGestureStrategy.onScrollChanged(mParent, targetProgress);
        }
    }

    /**
     * The duration parameter receives the currentPosition passed to notifyUiChanged.
     */
    private void setScrollPosition(long scrollPosition, long duration, boolean isBackward) {
        if (mGestureStrategy != null) {
            // With the default strategy, a scroll of 5000 against a current position of 60000
            // gives false, so the parent is unchecked.
            mGestureStrategy.onScrollChanged(mParent, scrollPosition, duration);
        }
        if (mScrollPosition != null) {
            // Backward seeks are formatted from the negated amount with the backward flag, so a
            // backward scroll of 5000 is formatted from -5000.
            long position = isBackward ? -scrollPosition : scrollPosition;
            mScrollPosition.setText(mMediaTimeFormat.formatPosition(position, isBackward));
        }
        if (mStartPosition != null) {
            // When backward, the second label shows zero; otherwise it shows the current position.
            long position = isBackward ? 0 : duration;
            mStartPosition.setText(mMediaTimeFormat.formatPosition(position, false));
        }
    }

    /**
     * The interface for user custom behavior on various scene.
     */
    public interface IGestureStrategy {

        /**
         * Called when a gesture changes the progress.
         *
         * @param parent   The {@link Checkable} to update, such as the gesture view, e.g. via
         *                 {@link Checkable#setChecked(boolean)}.
         * @param progress The changed single progress.
         */
        void onScrollChanged(Checkable parent, int progress);

        /**
         * Called when a gesture changes the position.
         *
         * @param parent          The {@link Checkable} to update, such as the gesture view, e.g.
         *                        via {@link Checkable#setChecked(boolean)}.
         * @param scrollPosition  The changed current position.
         * @param currentPosition The current position of media.
         */
        void onScrollChanged(Checkable parent, long scrollPosition, long currentPosition);
    }

    /**
     * Default gesture strategy for {@link NLGesturePopupLayout}.
     */
    public static class NLGestureStrategy implements IGestureStrategy {

        @Override
        public void onScrollChanged(Checkable parent, int progress) {
            if (parent != null) {
                // Checked only for positive progress; zero or a negative value unchecks.
                parent.setChecked(progress > 0);
            }
        }

        @Override
        public void onScrollChanged(Checkable parent, long scrollPosition, long currentPosition) {
            if (parent != null) {
                // Equal positions count as checked.
                parent.setChecked(scrollPosition >= currentPosition);
            }
        }
    }


}
