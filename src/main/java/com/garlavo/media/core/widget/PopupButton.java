/*
 * Button-like LinearLayout that shows a PopupWindow holding a content view of type T when clicked.
 * Subclasses supply inflateContentView. The content comes either from a layout id or from a view
 * set directly. Width, animation and background come from XML attributes. The popup opens at the
 * button's left with its bottom at the button's top, and it is dismissed when the screen
 * orientation changes.
 */
package com.garlavo.media.core.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garlavo.media.core.util.CommonUtil;
import com.garlavo.media.nlplayer.R;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class PopupButton<T extends View> extends LinearLayout implements View.OnClickListener, PopupWindow.OnDismissListener {

    protected static final int LAYOUT_ID_NONE = 0;
    protected static final int ANIMATION_STYLE_DEFAULT = -1;

    protected int mPopupContentViewLayoutId = LAYOUT_ID_NONE;
    protected T mPopupContentView;
    // Set from m_popupWindowWidth, defaulting to MATCH_PARENT, which is negative. It stays 0
    // without attributes. Any value not above zero makes showPopup use the button's own width.
    protected int mPopupWindowWidth;
    protected PopupWindow mPopupWindow;

    // Last known orientation, compared on each configuration change to decide whether to dismiss.
    protected int mScreenOrientation;

    public PopupButton(Context context) {
        this(context, null);
    }

    public PopupButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The window must exist before initStyleable, which applies the animation and background
        // to it.
        mPopupWindow = createPopupWindow(context);
        mScreenOrientation = getResources().getConfiguration().orientation;
        // Without attributes, the window keeps PopupWindow's default animation and background.
        if (attrs != null) {
            initStyleable(context, attrs);
        }
        setOnClickListener(this);
    }

    protected PopupWindow createPopupWindow(Context context) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Every dismissal reaches onDismiss, which does nothing here and can be overridden.
        popupWindow.setOnDismissListener(this);
        return popupWindow;
    }

    protected void initStyleable(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.M_PopupButton, 0, 0);
        mPopupWindowWidth = a.getDimensionPixelSize(R.styleable.M_PopupButton_m_popupWindowWidth, LayoutParams.MATCH_PARENT);

        // When the attribute is absent, -1 is passed, which PopupWindow treats as its default
        // animation.
        int animationStyle = a.getResourceId(R.styleable.M_PopupButton_m_popupAnimationStyle, ANIMATION_STYLE_DEFAULT);
        mPopupWindow.setAnimationStyle(animationStyle);
        Drawable background = a.getDrawable(R.styleable.M_PopupButton_m_popupBackground);
        mPopupWindow.setBackgroundDrawable(background);
        a.recycle();
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setScreenOrientation(configuration.orientation);
    }

    /**
     * set screen orientation. if it changed, {@link #dismissPopup()} called
     *
     * @param orientation {@link Configuration#ORIENTATION_LANDSCAPE} or {@link Configuration#ORIENTATION_PORTRAIT}
     */
    protected void setScreenOrientation(int orientation) {
        // Same orientation: nothing to do, and an open popup stays open.
        if (mScreenOrientation == orientation) return;
        mScreenOrientation = orientation;
        dismissPopup();
    }

    public void setPopupContentViewLayoutId(int layoutId) {
        if (mPopupContentViewLayoutId == layoutId && mPopupContentView != null) {
            return;
        }
        mPopupContentViewLayoutId = layoutId;
        setPopupContentView(inflateContentView(layoutId));
    }

    public void setPopupContentView(T contentView) {
        mPopupContentViewLayoutId = LAYOUT_ID_NONE;
        mPopupContentView = contentView;
        mPopupWindow.setContentView(contentView);
    }

    protected abstract T inflateContentView(int layoutId);

    protected boolean showPopup() {
        if (mPopupContentView == null) {
            return false;
        }

        // For example, a width attribute of 300 px gives 300 px, while MATCH_PARENT or no
        // attribute gives getWidth(), the button's current width.
        mPopupWindow.setWidth(mPopupWindowWidth > 0 ? mPopupWindowWidth : getWidth());
        // Gives the content view the host's system UI visibility flags before it is shown.
        compatSystemUiVisibility(mPopupContentView);
        // Show the popup while non-focusable, then make it focusable again.
        mPopupWindow.setFocusable(false);
        showPopupAtLocation(mPopupWindow);
        mPopupWindow.setFocusable(true);
        CommonUtil.compatibleUpdate(getContext(), mPopupWindow);
        return true;
    }

    protected void showPopupAtLocation(PopupWindow popupWindow) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // With BOTTOM gravity, y counts up from the bottom. For example, a root height of 1920 and
        // a button top at 1500 give y = 420, placing the popup's bottom edge at the button's top.
        popupWindow.showAtLocation(this, Gravity.START | Gravity.BOTTOM, location[0], getRootView().getHeight() - location[1]);
    }

    protected void compatSystemUiVisibility(View contentView) {
        // getWindowSystemUiVisibility exists from API 16; older versions fall back to this view's
        // own flags.
        if (Build.VERSION.SDK_INT >= 16) {
            // Get and set the current System UI flags.
            contentView.setSystemUiVisibility(getWindowSystemUiVisibility());
        } else {
            contentView.setSystemUiVisibility(getSystemUiVisibility());
        }
    }

    protected void dismissPopup() {
        // The guard makes this a no-op when the popup isn't showing, such as an orientation change
        // while it is closed.
        if (mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onClick(View v) {
        // The result is ignored, so a click with no content view set does nothing.
        showPopup();
    }
}
