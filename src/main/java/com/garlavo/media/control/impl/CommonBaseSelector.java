/*
 * Turns a LinearLayout into a checkable button that opens a PopupWindow directly above itself. A
 * click on the button view calls showPopup, which sizes and places the popup. If there is content
 * to show, the click also marks the selector checked and reports onSelectorAdded. Dismissing the
 * popup, whether by the user or by dismissPopup on a landscape change, unchecks it and reports
 * onSelectorRemoved. The checked flag is mirrored into the drawable state and into each Checkable
 * child, and popup content comes from attributes, the setPopupContent overloads, or lazily from
 * the createPopupContent hook.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

public abstract class CommonBaseSelector extends LinearLayout implements Checkable, VideoController.Selector {
    /**
     * Merged into the drawable state while checked, so state-list drawables on this view can react
     * to state_checked.
     */
    private static final int[] checkedStateSet = {android.R.attr.state_checked};

    private PopupWindow popupWindow;
    private View button;
    private View popupContent;
    /**
     * Layout resource last inflated as content; reset to 0 once a View is set directly.
     */
    private int popupContentLayoutId;
    /**
     * Popup width in pixels; any value of zero or less makes showPopup use this view's current
     * width.
     */
    private int popupWidth;
    /**
     * Resolved against children after inflation; View.NO_ID keeps this view itself as the button.
     */
    private int buttonId;

    private boolean checked;
    /**
     * Last recorded Configuration orientation; it starts at 0, so the first value recorded in init
     * always differs from it.
     */
    private int orientation;

    private OnSelectorChangeListener selectorListener;

    public CommonBaseSelector(Context context) {
        super(context);
        init(context, null);
    }

    public CommonBaseSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so the id read from attributes can be
        // resolved here but not in init. If no child has that id, this view stays the button. The
        // listener set on this view in init stays in place either way.
        if (buttonId != View.NO_ID) {
            final View child = findViewById(buttonId);
            if (child != null) {
                button = child;
                button.setOnClickListener(clickListener);
            } else {
                button = this;
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // The popup must exist before readAttributes, which applies the animation style,
        // background and content to it. Field initializers, including dismissListener, have
        // already run by this point.
        popupWindow = createPopupWindow(context, dismissListener);
        buttonId = View.NO_ID;
        popupWidth = -1;
        button = this;
        readAttributes(context, attrs);
        // The listener is attached to whatever button is at this point, normally this view. A
        // child resolved later in onFinishInflate gets this listener there.
        button.setOnClickListener(clickListener);
        final int orientation = getResources().getConfiguration().orientation;
        // Passing true only records the starting orientation, so construction never triggers
        // onLandscapeChanged.
        onOrientationChanged(orientation, true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.M_CommonBaseSelector, 0, 0);
        buttonId = ta.getResourceId(R.styleable.M_CommonBaseSelector_m_buttonId, buttonId);
        popupWidth = ta.getDimensionPixelSize(R.styleable.M_CommonBaseSelector_m_popupWindowWidth, popupWidth);
        final int animStyleId = ta.getResourceId(R.styleable.M_CommonBaseSelector_m_popupAnimationStyle, -1);
        if (animStyleId != -1) {
            setPopupAnimationStyle(animStyleId);
        }
        final Drawable background = ta.getDrawable(R.styleable.M_CommonBaseSelector_m_popupBackground);
        if (background != null) {
            setPopupBackground(background);
        }
        final int layoutId = ta.getResourceId(R.styleable.M_CommonBaseSelector_m_popupContentLayout, -1);
        if (layoutId != -1) {
            setPopupContent(layoutId);
        }
        ta.recycle();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child added later takes the current checked state before it is attached, matching what
        // setChecked does for children that already exist.
        syncCheckedState(child);
        super.addView(child, index, params);
    }

    private void syncCheckedState(View child) {
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConifg) {
        super.onConfigurationChanged(newConifg);
        onOrientationChanged(newConifg.orientation, false);
    }

    private void onOrientationChanged(int newOrientation, boolean init) {
        // Configuration changes that keep the same orientation are ignored, so only a real
        // rotation reaches onLandscapeChanged.
        if (this.orientation == newOrientation) {
            return;
        }
        this.orientation = newOrientation;
        if (init) {
            return;
        }
        final boolean landscape = newOrientation == Configuration.ORIENTATION_LANDSCAPE;
        onLandscapeChanged(landscape);
    }

    protected void onLandscapeChanged(boolean landscape) {
        // By default an open popup is closed, because its position was computed for the old
        // layout; overrides that call super keep this behaviour.
        dismissPopup();
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so state_checked can be merged in without overflowing the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    @Override
    public void setOnSelectorChangeListener(OnSelectorChangeListener listener) {
        selectorListener = listener;
    }

    public View getButton() {
        return button;
    }

    public void setPopupContent(int layoutResId) {
        // Setting the same id again does nothing, and an id of 0 clears the content.
        if (popupContentLayoutId == layoutResId) {
            return;
        }
        popupContentLayoutId = layoutResId;
        if (layoutResId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated without a parent view; the PopupWindow hosts it once it is set as content
            // view.
            final View view = inflater.inflate(layoutResId, null);
            setPopupView(view);
        } else {
            setPopupView((View) null);
        }
    }

    public void setPopupAnimationStyle(int resId) {
        popupWindow.setAnimationStyle(resId);
    }

    public void setPopupBackground(Drawable background) {
        popupWindow.setBackgroundDrawable(background);
    }

    public void setPopupContent(View view) {
        if (popupContent == view) {
            return;
        }
        // Resetting the id means a later setPopupContent(int) with the previous layout id inflates
        // it afresh instead of being skipped.
        popupContentLayoutId = 0;
        setPopupView(view);
    }

    public View getPopupContent() {
        return popupContent;
    }

    protected void setPopupView(View view) {
        popupContent = view;
        popupWindow.setContentView(view);
    }

    /**
     * Subclasses may override this to customise the window; the listener passed in drives
     * unchecking and onSelectorRemoved. Height wraps the content, while width is set on each show.
     */
    protected PopupWindow createPopupWindow(Context context, PopupWindow.OnDismissListener listener) {
        final PopupWindow window = new PopupWindow(context);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setOnDismissListener(listener);
        return window;
    }

    protected boolean showPopup(PopupWindow popupWindow) {
        // When no content was set, it is created once through createPopupContent and kept for
        // later shows; a null result makes the click do nothing.
        View popupContent = this.popupContent;
        if (popupContent == null) {
            popupContent = createPopupContent();
            if (popupContent != null) {
                setPopupView(popupContent);
            }
        }
        if (popupContent == null) {
            return false;
        }

        // Example: with popupWidth -1 and this view 320 px wide, the popup is 320 px wide.
        final int width = popupWidth <= 0 ? getWidth() : popupWidth;
        popupWindow.setWidth(width);

        final int[] location = new int[2];
        getLocationOnScreen(location);
        final int x = location[0];
        // Bottom-left gravity measures y up from the bottom edge, so root height minus this view's
        // top puts the popup's bottom at this view's top. Example: root 1920 px tall and view top
        // at 1700 gives y = 220.
        final int y = getRootView().getHeight() - location[1];

        // The popup content carries the same system UI flags as the window it opens over.
        applySystemUiVisibility(this.popupContent);
        // The window is shown non-focusable and only afterwards marked focusable. That flag
        // reaches the window already on screen through the update() call in updatePopupWindow.
        popupWindow.setFocusable(false);
        popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, x, y);
        popupWindow.setFocusable(true);
        updatePopupWindow(popupWindow);
        return true;
    }

    private void updatePopupWindow(PopupWindow popupWindow) {
        // Only on API 24, the gravity of the shown window is saved before update() and written
        // back through the WindowManager, so the popup keeps the bottom-left gravity it was shown
        // with. Other versions just call update().
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            final ViewGroup rootView = getPopupRootView(popupWindow);
            final WindowManager.LayoutParams lp = getPopupLayoutParams(rootView);
            if (lp != null) {
                final int gravity = lp.gravity;
                popupWindow.update();
                lp.gravity = gravity;
                ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(rootView, lp);
            } else {
                popupWindow.update();
            }
        } else {
            popupWindow.update();
        }
    }

    private ViewGroup getPopupRootView(PopupWindow popupWindow) {
        // The view two levels above the content is taken as the window root; null is returned when
        // the hierarchy is not that deep, and the caller then falls back to a plain update().
        final View contentView = popupWindow.getContentView();
        if (contentView != null
                && contentView.getParent() != null
                && contentView.getParent().getParent() != null
                && contentView.getParent().getParent() instanceof ViewGroup) {
            return (ViewGroup) contentView.getParent().getParent();
        }
        return null;
    }

    private WindowManager.LayoutParams getPopupLayoutParams(ViewGroup rootView) {
        if (rootView == null || !(rootView.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return null;
        }
        return (WindowManager.LayoutParams) rootView.getLayoutParams();
    }

    protected void applySystemUiVisibility(View v) {
        // From Jelly Bean on, the flags of the whole window are copied, not just those set on this
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setSystemUiVisibility(getWindowSystemUiVisibility());
        } else {
            v.setSystemUiVisibility(getSystemUiVisibility());
        }
    }

    protected void dismissPopup() {
        // Does nothing while the popup is closed.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Hook for subclasses that build content on demand; returning null means a click shows no
     * popup and leaves the selector unchecked.
     */
    protected View createPopupContent() {
        return null;
    }

    private final View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked state and onSelectorAdded only follow a popup that was actually shown.
            if (showPopup(popupWindow)) {
                setChecked(true);
                if (selectorListener != null) {
                    selectorListener.onSelectorAdded(CommonBaseSelector.this);
                }
            }
        }
    };

    private final PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Runs on every dismissal, so unchecking and onSelectorRemoved pair with each
            // successful show.
            setChecked(false);
            if (selectorListener != null) {
                selectorListener.onSelectorRemoved(CommonBaseSelector.this);
            }
        }
    };

}
