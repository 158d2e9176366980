/*
 * Shows a popup window beside the progress point while the user drags. The popup content comes
 * from an XML layout attribute, from inflatePopupContentLayout or from setPopupContentView, and
 * every path ends in onPopupContentViewChanged, which subclasses override. Seek state, layout,
 * configuration and visibility changes all call updatePopupState. It shows or moves the popup only
 * while dragging, with content set and the bar shown, and dismisses it otherwise. Placement uses
 * screen coordinates taken from the bar's location and the visible display frame.
 */
package com.garlavo.media.core.controller.module.seekbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.nlplayer.R;

public class NLPopupSeekBar extends NLSeekBar {

    /**
     * Scratch buffers shared by all instances; each updatePopup call fills them and reads them
     * back.
     */
    private static final Rect TEMP_RECT = new Rect();
    private static final int[] TEMP_LOCATION = new int[2];
    /**
     * Size 0 with UNSPECIFIED, so the content measures to the size it wants with no limit.
     */
    private static final int MEASURE_SPEC = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    private PopupWindow mPopupWindow;

    private View mPopupContentView;

    /**
     * Holds -1 when the attribute is missing and 0 when no attributes were given; onFinishInflate
     * skips both.
     */
    private int mPopupContentLayoutId;
    /**
     * 0 means no layout, or a view set directly; the same non-zero id is not inflated twice in a
     * row.
     */
    private int mCurrentPopupContentLayoutId;

    private boolean mDragging;

    public NLPopupSeekBar(Context context) {
        this(context, null);
    }

    public NLPopupSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public NLPopupSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        if (attrs == null) return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.M_CommonPopupSeekBar, 0, 0);
        mPopupContentLayoutId = a.getResourceId(R.styleable.M_CommonPopupSeekBar_m_popupContentLayout, -1);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The popup is created here, or on the first content change for a bar built in code.
        this.mPopupWindow = createPopupWindow(getContext());
        if (mPopupContentLayoutId != 0 && mPopupContentLayoutId != -1) {
            inflatePopupContentLayout(mPopupContentLayoutId);
        }
    }

    protected PopupWindow createPopupWindow(Context context) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable, so the popup does not take input focus from the window that holds the
        // seek bar.
        popupWindow.setFocusable(false);
        return popupWindow;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void inflatePopupContentLayout(int layoutId) {
        if (mCurrentPopupContentLayoutId == layoutId)
            return;

        mCurrentPopupContentLayoutId = layoutId;
        if (layoutId != 0) {
            // Inflated without a parent, so layout params on the layout's root element are not
            // applied.
            onPopupContentViewChanged(LayoutInflater.from(getContext()).inflate(layoutId, null));
        } else {
            onPopupContentViewChanged(null);
        }
    }

    public void setPopupContentView(View contentView) {
        if (mPopupContentView == contentView)
            return;

        // Clears the remembered id, so a later inflate of any non-zero id runs again;
        // inflatePopupContentLayout(0) then returns early and leaves this view in place.
        mCurrentPopupContentLayoutId = 0;
        onPopupContentViewChanged(contentView);
    }

    public View getPopupContentView() {
        return mPopupContentView;
    }

    protected void onPopupContentViewChanged(View newContentView) {
        this.mPopupContentView = newContentView;
        // A bar built in code never gets onFinishInflate, so the window is created here on first
        // use.
        if (mPopupWindow == null) {
            mPopupWindow = createPopupWindow(getContext());
        }
        mPopupWindow.setContentView(newContentView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed frame can move the bar, so unchanged layouts skip repositioning.
        if (changed) {
            updatePopupState();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePopupState();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updatePopupState();
    }

    @Override
    public void onSeekStateChanged(ISeekStateSupport.SeekState seekState) {
        // The drag flag is set before the parent updates progress, so the popup check that follows
        // sees both new values.
        setDragging(seekState.dragging);
        super.onSeekStateChanged(seekState);
        onUpdatePopupState(seekState);
    }

    protected void setDragging(boolean dragging) {
        this.mDragging = dragging;
    }

    protected boolean isDragging() {
        return mDragging;
    }

    protected void onUpdatePopupState(ISeekStateSupport.SeekState seekState) {
        updatePopupState();
    }

    protected void updatePopupState() {
        if (isPopupShowable()) {
            updatePopup();
        } else {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    public boolean isPopupShowable() {
        // isShown also requires every ancestor to be visible and the view to be attached to a
        // window.
        return isDragging()
                && mPopupContentView != null
                && isShown();
    }

    protected void updatePopup() {
        //get seek bar location on screen
        getLocationOnScreen(TEMP_LOCATION);
        //get visible frame of the screen
        getWindowVisibleDisplayFrame(TEMP_RECT);
        //measure
        mPopupContentView.measure(MEASURE_SPEC, MEASURE_SPEC);

        //calculate x
        int anchorX = TEMP_LOCATION[0] + getProgressX();
        // Past the middle of the visible frame, the popup's width is subtracted. With content 100
        // wide and the default offset of -50, an anchor at 800 in a 0..1080 frame gives 800 - (100
        // - 50) = 750, and an anchor at 200 gives 150; both popups end up centered on the anchor.
        // The two branches differ only if getOffsetX is overridden.
        if (anchorX > (TEMP_RECT.left + TEMP_RECT.right) / 2) {
            anchorX -= mPopupContentView.getMeasuredWidth() + getOffsetX();
        } else {
            anchorX += getOffsetX();
        }

        //calculate y
        int anchorY = TEMP_LOCATION[1] - (mPopupContentView.getHeight() <= 0 ?
                mPopupContentView.getMeasuredHeight() :
                mPopupContentView.getHeight());

        // Y puts the popup's bottom edge at the bar's top, using the measured height until the
        // content has been laid out. update keeps the current size and only moves the window; the
        // first show uses top-left gravity, so the offsets are screen coordinates.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.update(anchorX, anchorY, mPopupWindow.getWidth(), mPopupWindow.getHeight());
        } else {
            mPopupWindow.showAtLocation(this, Gravity.TOP | Gravity.LEFT, anchorX, anchorY);
        }
    }

    protected int getOffsetX() {
        // Negative half of the measured width, which centers the popup on the anchor.
        return (int) (-mPopupContentView.getMeasuredWidth() / 2.0f);
    }

    @Override
    public float getPercent() {
        // A max of 0 gives NaN or infinity from the float division.
        return getProgress() / (float) getMax();
    }
}
