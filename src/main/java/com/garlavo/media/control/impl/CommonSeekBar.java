/*
 * Extends an AppCompat seek bar with a popup that follows the thumb and with seek-state reporting
 * for the video controller. Every seekbar callback goes through one internal listener registered
 * in initialize. That listener refreshes the popup, reports seek states 1, 2 and 0 to the
 * OnSeekStateChangeListener, then forwards the event to the caller's listener. publishInfo sets
 * the enabled state, the dragging flag and the progress from controller info, then calls
 * onStateUpdated, the hook subclasses extend. updatePopup shows or moves the popup while dragging
 * is on, content is set and the view is shown, and dismisses it otherwise; layout, configuration,
 * visibility and progress changes all run it.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

/**
 * A {@link SeekBar} that can show a popup window following the thumb while it is in dragging
 * state.
 *
 * <p>The popup content is set by {@link #setPopupContent(int)}, {@link #setPopupContent(View)}
 * or the {@code m_popupContentLayout} attribute of {@link R.styleable#M_CommonSeekBar}.</p>
 */
public class CommonSeekBar extends AppCompatSeekBar implements VideoController.InfoListener,
        VideoController.SeekController {

    /**
     * Scratch buffers shared by every instance; their values are meaningful only during one
     * updatePopupPosition call, which fills them before reading them.
     */
    private static final Rect mVisibleFrame = new Rect();
    private static final int[] mOutLocation = new int[2];
    /**
     * Lets the popup content report its natural size even before the popup has ever laid it out.
     */
    private static final int mUnspecifiedMeasureSpec = View.MeasureSpec.makeMeasureSpec
            (0, View.MeasureSpec.UNSPECIFIED);

    /**
     * Layout id last inflated by setPopupContent(int), or 0 when the content was given as a View
     * or cleared; it lets a repeat call with the same id skip inflating again.
     */
    private int mDummyPopupWindowContent;
    private View mPopupWindowContentView;
    private PopupWindow mPopupWindow;
    private Drawable mThumb;

    /**
     * Set only through setDragging, which publishInfo drives from the controller info rather than
     * from touch tracking; isPopupShowable depends on it.
     */
    private boolean mIsDragging;
    /**
     * The caller's listener; the base class slot always holds the internal listener instead.
     */
    private OnSeekBarChangeListener mSeekbarProgressChangeListener;
    private OnSeekStateChangeListener mSeekStateChangeListener;

    // styleable
    private int mPopWindContentLayout;

    public CommonSeekBar(final Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CommonSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(final Context context, final AttributeSet attrs) {
        loadStyleable(context, attrs);
        // Calls the base implementation directly because this class's override only stores the
        // caller's listener.
        super.setOnSeekBarChangeListener(mSeekbarProgressChangeInternalListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The popup is created here, or on the first content change for a bar built in code.
        mPopupWindow = createPopupWindow(getContext());
        // The id is -1 when the attribute is absent and 0 when the bar was built without
        // attributes; in either case no layout is inflated.
        if (mPopWindContentLayout != 0 && mPopWindContentLayout != -1) {
            setPopupContent(mPopWindContentLayout);
        }
    }

    private void loadStyleable(final Context context, final AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.M_CommonSeekBar, 0, 0);
        // Pop window
        mPopWindContentLayout = a.getResourceId(
                R.styleable.M_CommonSeekBar_m_popupContentLayout, -1);
        a.recycle();
    }

    @Override
    public void setThumb(final Drawable thumb) {
        // Kept so getAvailableWidth can subtract the thumb's intrinsic width.
        mThumb = thumb;
        super.setThumb(mThumb);
    }

    /**
     * Stores the listener; the internal listener forwards the seekbar events to it.
     *
     * @param listener The {@link SeekBar.OnSeekBarChangeListener}
     */
    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // Does not call super, so the internal listener stays registered and forwards each event
        // here; passing null only stops the forwarding.
        mSeekbarProgressChangeListener = listener;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed frame can move the thumb's screen position, so unchanged layouts skip
        // repositioning.
        if (changed) {
            updatePopup();
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePopup();
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updatePopup();
    }

    @Override
    public float getPercent() {
        // Float division: max 100 and progress 25 give 0.25, and a max of 0 gives NaN or infinity
        // rather than an exception.
        return (float) getProgress() / (float) getMax();
    }

    @Override
    public long getSeekPosition() {
        return -1;
    }

    @Override
    public void setOnSeekStateChangeListener(OnSeekStateChangeListener listener) {
        mSeekStateChangeListener = listener;
    }

    @Override
    public void publishInfo(final VideoController.ControllerInfo info) {
        // The enabled state comes from info.supportsPause and the dragging flag from
        // info.supportsSubtitle, so popup visibility follows these info fields.
        final boolean isPlayerEnable = info.supportsPause;
        final boolean isSeekable = info.supportsSubtitle;
        setDragging(isSeekable);
        setEnabled(isPlayerEnable);
        if (isPlayerEnable) {
            // info.speed is used as a fraction of max: max 1000 and speed 0.4 give progress 400. A
            // changed value also reaches the internal listener with fromUser false.
            setProgress((int) (getMax() * info.speed));
        } else {
            // When disabled, the bar is pinned to full if info.supportsBitrate is set, otherwise
            // to empty.
            setProgress(info.supportsBitrate ? getMax() : 0);
        }
        // Runs after the progress is set, so the popup and any subclass work see the new value.
        onStateUpdated(info);
    }

    protected void onStateUpdated(final VideoController.ControllerInfo info) {
        updatePopup();
    }

    /**
     * Determine if the popup window is necessary at the moment.
     *
     * @return true if necessary; false if not.
     */
    public boolean isPopupShowable() {
        // isShown needs this view and every ancestor to be visible, so a hidden controller never
        // shows the popup.
        return isDragging() && mPopupWindowContentView != null && isShown();
    }

    /**
     * Set pop window view.
     *
     * @param popupLayout Pop window view layout id.
     */
    public void setPopupContent(final int popupLayout) {
        // Equal ids return early, so repeated calls neither inflate again nor replace the current
        // content.
        if (mDummyPopupWindowContent == popupLayout) {
            return;
        }
        mDummyPopupWindowContent = popupLayout;
        if (mDummyPopupWindowContent != 0) {
            // Inflated without a parent, so the root's XML layout params are not applied.
            View privateLayout = LayoutInflater.from(getContext()).inflate(popupLayout, null);
            setPopupView(privateLayout);
        } else {
            setPopupView(null);
        }
    }

    /**
     * Set pop window view.
     *
     * @param popupWindowContentView Pop window view.
     */
    public void setPopupContent(final View popupWindowContentView) {
        if (mPopupWindowContentView == popupWindowContentView) {
            return;
        }
        // Forgets the layout id so that a later setPopupContent(int) with that id inflates afresh.
        mDummyPopupWindowContent = 0;
        setPopupView(popupWindowContentView);
    }

    /**
     * Return pop window view.
     *
     * @return Pop window view.
     */
    public View getPopupContent() {
        return mPopupWindowContentView;
    }

    protected void setPopupView(final View popupWindowContentView) {
        mPopupWindowContentView = popupWindowContentView;
        if (mPopupWindow == null) {
            mPopupWindow = createPopupWindow(getContext());
        }
        mPopupWindow.setContentView(mPopupWindowContentView);
    }

    protected PopupWindow createPopupWindow(final Context context) {
        PopupWindow window = new PopupWindow(context);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable, so showing it does not take input focus from the window holding the seek
        // bar.
        window.setFocusable(false);
        return window;
    }


    protected void updatePopupPosition() {
        // Screen position of the thumb, the popup is placed above the seekbar.
        this.getLocationOnScreen(mOutLocation);
        this.getWindowVisibleDisplayFrame(mVisibleFrame);
        // Screen X of the thumb: the bar's left edge on screen plus getProgressX.
        final int contentLocationX = mOutLocation[0] + getProgressX();

        // Measured here because the offsets and the fallback height below need a size before the
        // first show.
        mPopupWindowContentView.measure(mUnspecifiedMeasureSpec, mUnspecifiedMeasureSpec);

        // Mark the content by the half of the visible frame the thumb is in.
        final int offsetX;
        // Example: a visible frame from 0 to 1080 has midpoint 540. A thumb at X 600 takes this
        // branch and marks the content unchecked; a thumb at 300 marks it checked.
        if (contentLocationX > (mVisibleFrame.left + mVisibleFrame.right) / 2) {
            VideoController.setChecked(mPopupWindowContentView, false);
            // With the default getOffsetX both branches give about minus half the width. For
            // content 200 wide this is -(200 - 100) = -100, the same as the other branch; they
            // differ only when getOffsetX is overridden.
            offsetX = -(mPopupWindowContentView.getMeasuredWidth() + getOffsetX());
        } else {
            VideoController.setChecked(mPopupWindowContentView, true);
            offsetX = getOffsetX();
        }

        // Puts the popup's bottom edge on the bar's top edge. It uses the laid-out height once
        // that exists and the measured height before the first layout.
        final int contentLocationY = mOutLocation[1] - (mPopupWindowContentView.getHeight() > 0 ? mPopupWindowContentView.getHeight()
                : mPopupWindowContentView.getMeasuredHeight());

        // A showing window is moved in place; a hidden one is shown with LEFT|TOP gravity, so the
        // coordinates count from the top-left.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.update(contentLocationX + offsetX, contentLocationY, mPopupWindow.getWidth(), mPopupWindow.getHeight());
        } else {
            mPopupWindow.showAtLocation(this, Gravity.LEFT | Gravity.TOP, contentLocationX + offsetX, contentLocationY);
        }
    }

    protected int getOffsetX() {
        // Minus half the measured width, e.g. -100 for 200 pixels, which centres the content on
        // the thumb X; it relies on the measure done in updatePopupPosition.
        return (int) (-mPopupWindowContentView.getMeasuredWidth() / 2f);
    }

    protected void updatePopup() {
        if (isPopupShowable()) {
            updatePopupPosition();
        } else {
            // The null check covers bars whose popup was never created.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }


    private int getProgressX() {
        // Example: padding-left 16 and an available width of 344 at 50% give 16 + 172 = 188 pixels
        // from the bar's left edge.
        return getAvailableLeft() + (int) (getPercent() * getAvailableWidth());
    }

    private int getAvailableLeft() {
        return getPaddingLeft();
    }

    private int getAvailableWidth() {
        // The thumb offset widens the track on both sides and the thumb's own width is removed.
        // Width 400, paddings 16 and 16, offset 0 and a 24 pixel thumb give 400 - 32 - 24 = 344.
        int availableWidth = getWidth() + getThumbOffset() * 2 - (getPaddingLeft() + getPaddingRight());
        if (mThumb != null) {
            availableWidth -= mThumb.getIntrinsicWidth();
        }
        return availableWidth;
    }

    private void dispatchSeekState(final int state) {
        final OnSeekStateChangeListener l = mSeekStateChangeListener;
        if (l == null) {
            return;
        }
        l.onSeekStateChanged(this, state);
    }

    protected boolean isDragging() {
        return mIsDragging;
    }

    protected void setDragging(boolean mIsSeekable) {
        this.mIsDragging = mIsSeekable;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    private final OnSeekBarChangeListener mSeekbarProgressChangeInternalListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            // The popup is refreshed before any callback, so listeners find it already placed at
            // the new progress.
            updatePopup();
            if (fromUser) {
                // State 2 is sent only for user changes; a programmatic setProgress, such as the
                // one in publishInfo, reports nothing.
                dispatchSeekState(2);
            }

            if (mSeekbarProgressChangeListener != null) {
                mSeekbarProgressChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
            // State 1 on touch start and 0 on touch stop bracket the state-2 updates of one drag.
            dispatchSeekState(1);
            if (mSeekbarProgressChangeListener != null) {
                mSeekbarProgressChangeListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            dispatchSeekState(0);
            if (mSeekbarProgressChangeListener != null) {
                mSeekbarProgressChangeListener.onStopTrackingTouch(seekBar);
            }
        }
    };


}
