/*
 * Builds a popup from a FrameLayout that is the content of its own PopupWindow and places it
 * against a target rectangle: an anchor view's on-screen bounds, or the visible display frame
 * inset by screen padding. Each showAnchored call syncs the cached orientation and computes the
 * target. It resolves the requested size against the caps and picks a primary and an alternate
 * placement per axis from the side and align bits. It then measures wrap-content content when
 * needed, swaps to the alternate when that gives more room, and either moves the showing window in
 * place or shows it again.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garlavo.media.R;

import java.lang.ref.WeakReference;

/**
 * the popup layout for display controller.
 */
public class CommonPopupLayout extends FrameLayout {

    /**
     * Window that hosts this layout as its content view; created once per instance and kept for
     * its lifetime.
     */
    private final PopupWindow popupWindow;
    /**
     * Animation style and background the fresh PopupWindow had before any attribute or setter
     * changed them, kept for getDefaultPopupAnimationStyle and getDefaultPopupBackground.
     */
    private final int defaultAnimationStyle;
    private final Drawable defaultBackground;

    public CommonPopupLayout(Context context) {
        // Null attrs make loadStyleable return early, so every option keeps its field default.
        this(context, null);
    }

    public CommonPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The defaults are read before initPopup runs, because loadStyleable may replace the
        // background and animation style.
        PopupWindow popup = createPopupWindow(context);
        defaultAnimationStyle = popup.getAnimationStyle();
        defaultBackground = popup.getBackground();
        popupWindow = popup;

        // Runs after popupWindow is assigned, since initPopup and every setter it reaches work on
        // that field.
        initPopup(context, attrs);
    }

    private static PopupWindow createPopupWindow(Context context) {
        return new PopupWindow(context);
    }

    private void initPopup(Context context, AttributeSet attrs) {
        PopupWindow popup = popupWindow;
        // The layout itself becomes the window's content, so its children are what the popup
        // shows.
        popup.setContentView(this);
        // The window's own dismissal is reported through notifyDismissed, except while
        // showAnchored dismisses it only to show it again.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // dismissing is true only inside showAnchored's re-show, which keeps that internal
                // dismissal from reaching the listener.
                if (!dismissing) {
                    notifyDismissed();
                }
            }
        });
        loadStyleable(context, attrs);
    }

    private void loadStyleable(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // Each lookup falls back to the field's current value, so an attribute absent from the XML
        // leaves that option unchanged; the two screen paddings fall back to 0 instead.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.M_CommonPopupLayout, 0, 0);
        setModal(a.getBoolean(R.styleable.M_CommonPopupLayout_m_modal, modal));
        setHorizontalScreenPadding(a.getDimensionPixelSize(R.styleable
            .M_CommonPopupLayout_m_horizontalScreenPadding, 0));
        setVerticalScreenPadding(a.getDimensionPixelSize(R.styleable
            .M_CommonPopupLayout_m_verticalScreenPadding, 0));
        setOffsetX(a.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_offsetX, offsetX));
        setOffsetY(a.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_offsetY, offsetY));
        // getLayoutDimension lets the width and height attributes take match_parent or
        // wrap_content as well as a pixel size.
        setPopupWidth(a
            .getLayoutDimension(R.styleable.M_CommonPopupLayout_m_popupWidth, requestedWidth));
        setPopupHeight(a.getLayoutDimension(R.styleable.M_CommonPopupLayout_m_popupHeight,
            requestedHeight));
        setMaximalWidth(a.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_maxWidth,
            maximalWidth));
        setMaximalHeight(a.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_maxHeight,
            maximalHeight));
        setHorizontalAlign(a.getInt(R.styleable.M_CommonPopupLayout_m_horizontalAlign,
            horizontalAlign));
        setVerticalAlign(a.getInt(R.styleable.M_CommonPopupLayout_m_verticalAlign, verticalAlign));
        setHorizontalPreferredDirection(a
            .getInt(R.styleable.M_CommonPopupLayout_m_horizontalPreferredDirection,
                horizontalPreferredDirection));
        setVerticalPreferredDirection(a
            .getInt(R.styleable.M_CommonPopupLayout_m_verticalPreferredDirection,
                verticalPreferredDirection));
        setMaximalListItems(a.getInt(R.styleable.M_CommonPopupLayout_m_maxListItems,
            maximalListItems));
        // A background or animation style is applied only when its attribute is present; otherwise
        // the PopupWindow keeps its own defaults.
        Drawable popupBackground = a
            .getDrawable(R.styleable.M_CommonPopupLayout_m_popupBackground);
        if (popupBackground != null) {
            setPopupBackground(popupBackground);
        }
        // -1 marks an absent resource id here.
        int popupAnimationStyle = a.getResourceId(R.styleable.M_CommonPopupLayout_m_popupAnimationStyle, -1);
        if (popupAnimationStyle != -1) {
            setPopupAnimationStyle(popupAnimationStyle);
        }
        setUpdateBackgroundLevel(a.getInt(R.styleable.M_CommonPopupLayout_m_updateBackgroundLevel,
            updateBackgroundLevel));
        setAdjustConfigChanges(a.getInt(R.styleable.M_CommonPopupLayout_m_adjustConfigChanges,
            adjustConfigChanges));
        a.recycle();
    }

    /** called if it's dismissed. */
    protected void notifyDismissed() {
        // Clearing the anchor makes getCurrentParent return null and showAtCurrentParent return
        // false until the next showAnchored.
        anchorRef = null;
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Nothing happens unless the orientation really changed; then a showing popup is laid out
        // again or dismissed per adjustConfigChanges, and any other value, such as the default 0,
        // leaves it as it is.
        if (handleConfigurationChange(newConfig, true)) {
            if (isShowing()) {
                switch (adjustConfigChanges) {
                    case ADJUST_CONFIG_SHOW:
                        showCurrent();
                        break;
                    case ADJUST_CONFIG_DISMISS:
                        dismiss();
                        break;
                }
            }
        }
    }

    /** handle the configuration change. */
    private boolean handleConfigurationChange(Configuration newConfig, boolean changed) {
        // Only orientation is compared, so other configuration changes return false. The cached
        // value starts at 0, so the first call with a set orientation records it and counts as
        // handled.
        boolean handled = false;
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            handled = true;
        }
        if (handled) {
            if (configurationListener != null) {
                // changed reaches the listener as inShowing: true from onConfigurationChanged,
                // false from the sync at the start of showAnchored.
                configurationListener.onConfigurationChanged(newConfig, changed);
            }
        }
        return handled;
    }

    /** to show up at the parent. */
    public void showAnchored(View parent) {
        showAnchored(parent, false);
    }

    /** to show up at the parent. */
    public void showAnchored(View parent, boolean update) {
        // Syncing the cached orientation first means onConfigurationChanged reacts only to
        // rotations that happen after this show.
        handleConfigurationChange(getResources().getConfiguration(), false);

        // The previous gravity is saved before prepareLayout overwrites currentGravity, so the
        // code below can decide whether the window may be moved in place.
        int currentGravity = this.currentGravity;
        // prepareLayout fills currentX, currentY, currentWidth, currentHeight and currentGravity
        // from the anchor's geometry and the configured options.
        prepareLayout(parent);
        int x = this.currentX;
        int y = this.currentY;
        int w = this.currentWidth;
        int h = this.currentHeight;
        int gravity = this.currentGravity;
        // The listener sees the final offsets and gravity before the window is shown or moved.
        if (positionListener != null) {
            positionListener.onPositionChanged(x, y, gravity);
        }

        PopupWindow popup = popupWindow;
        Drawable background = popup.getBackground();
        if (background != null) {
            // The level tells the background which way the popup opens; see
            // computeBackgroundLevel.
            background.setLevel(computeBackgroundLevel(gravity));
        }

        if (popup.isShowing()) {
            WeakReference<View> ref = anchorRef;
            // PopupWindow.update keeps the gravity the window was shown with, so it is used only
            // when gravity and anchor view, compared by identity, are unchanged; update is passed
            // as its force flag.
            if (gravity == currentGravity && ref != null && ref.get() == parent) {
                popup.update(x, y, w, h, update);
                return;
            }
            // Otherwise the window is dismissed and shown again; the flag hides this internal
            // dismissal from notifyDismissed, and finally resets it even if dismiss throws.
            dismissing = true;
            try {
                popup.dismiss();
            } finally {
                dismissing = false;
            }
        }
        // The anchor is held weakly so the popup does not keep the view reachable;
        // getCurrentParent returns null once it is collected.
        anchorRef = new WeakReference<View>(parent);
        popup.setWidth(w);
        popup.setHeight(h);
        // x and y are offsets from the edges named by gravity, so with RIGHT or BOTTOM gravity
        // they count from the right or bottom edge.
        popup.showAtLocation(parent, gravity, x, y);
    }

    /** to show up at the current parent view. */
    public boolean showCurrent() {
        // Lays out again at the remembered anchor without forcing the update.
        return showAtCurrentParent(false);
    }

    /** to show up at the current parent view. */
    public boolean showAtCurrentParent(boolean update) {
        // Only a showing popup whose anchor is still reachable is shown again; otherwise false is
        // returned and nothing changes.
        if (isShowing()) {
            View parent = getCurrentParent();
            if (parent != null) {
                showAnchored(parent, update);
                return true;
            }
        }
        return false;
    }

    /** to dismiss this popup view. */
    public void dismiss() {
        popupWindow.dismiss();
    }

    /** Indicates if the popup is showing. */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** get current parent view. */
    public View getCurrentParent() {
        WeakReference<View> ref = anchorRef;
        return ref != null ? ref.get() : null;
    }

    /** get the width of current showing. */
    public int getCurrentWidth() {
        return currentWidth;
    }

    /** get the height of current showing. */
    public int getCurrentHeight() {
        return currentHeight;
    }

    /** get the gravity of current showing. */
    public int getCurrentGravity() {
        return currentGravity;
    }

    /** get the x of current showing. */
    public int getCurrentX() {
        return currentX;
    }

    /** get the y of current showing. */
    public int getCurrentY() {
        return currentY;
    }

    /** get the PopupWindow. */
    public final PopupWindow getPopup() {
        return popupWindow;
    }

    /**
     * gets the ListView in this layout.
     *
     * @return the ListView in this layout, or null if not.
     */
    public ListView getList() {
        // Only direct children are searched and the first ListView wins; a list nested deeper is
        // not found.
        for (int i = 0, c = getChildCount(); i < c; i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        return null;
    }

    /**
     * set the ListAdapter for the ListView in this layout.
     *
     * @param adapter the ListAdapters.
     */
    public void setListAdapter(ListAdapter adapter) {
        ListView list = getList();
        // Without a ListView child the adapter is ignored.
        if (list != null) {
            list.setAdapter(adapter);
        }
    }

    /** get the ListAdapter. */
    public ListAdapter getListAdapter() {
        ListView list = getList();
        return list != null ? list.getAdapter() : null;
    }

    /** set whether the popup is modal. */
    public CommonPopupLayout setModal(boolean modal) {
        // Only a real change touches the window: focusability follows modal, and the background
        // switches between null and the shared transparent drawable when needed.
        if (this.modal != modal) {
            this.modal = modal;
            PopupWindow popup = popupWindow;
            popup.setFocusable(modal);

            Drawable background = popup.getBackground();
            // Example: turning modal on with no background installs the transparent placeholder;
            // turning it off with that placeholder installed restores null, while a custom
            // background stays in both cases.
            Drawable newBackground = resolveBackground(modal, background);
            if (newBackground != background) {
                popup.setBackgroundDrawable(newBackground);
            }
        }
        return this;
    }

    /**
     * use the visible screen area as the target.
     */
    public CommonPopupLayout setTargetToScreen() {
        // Only computeTarget reads this, so it takes effect on the next showAnchored.
        targetMode = TARGET_MODE_SCREEN;
        return this;
    }

    /** get the target mode. */
    public int getTargetMode() {
        return targetMode;
    }

    /** get the target. */
    public Rect getTarget() {
        // Returns the field itself, which computeTarget overwrites on every layout pass.
        return target;
    }

    /** set the horizontal screen padding. */
    public CommonPopupLayout setHorizontalScreenPadding(int value) {
        Rect padding = screenPadding;
        // Both horizontal insets get the same value; computeTarget subtracts them from the
        // window's visible frame to form the area the popup may use.
        padding.left = padding.right = value;
        return this;
    }

    /** set the vertical screen padding. */
    public CommonPopupLayout setVerticalScreenPadding(int value) {
        Rect padding = screenPadding;
        padding.top = padding.bottom = value;
        return this;
    }

    /** get the screen padding. */
    public Rect getScreenPadding() {
        return screenPadding;
    }

    /** set offsetX. */
    public CommonPopupLayout setOffsetX(int value) {
        // The offset is subtracted from the anchor coordinate in computePlacement; because RIGHT
        // gravity counts x from the right edge, a positive value moves the popup left for both
        // gravities.
        offsetX = value;
        return this;
    }

    /** get offsetX. */
    public int getOffsetX() {
        return offsetX;
    }

    /** set offsetY. */
    public CommonPopupLayout setOffsetY(int value) {
        // Likewise a positive value moves the popup up for both TOP and BOTTOM gravity.
        offsetY = value;
        return this;
    }

    /** get offsetY. */
    public int getOffsetY() {
        return offsetY;
    }

    /** set popup width. can be {@link LayoutParams#MATCH_PARENT} / WRAP_CONTENT . */
    public CommonPopupLayout setPopupWidth(int value) {
        // Layout constants are kept as given; computeSize turns MATCH_PARENT into the target size
        // and leaves WRAP_CONTENT for measurement.
        requestedWidth = value;
        return this;
    }

    /** get popup width. can be {@link LayoutParams#MATCH_PARENT} / WRAP_CONTENT . */
    public int getPopupWidth() {
        return requestedWidth;
    }

    /** set popup height. can be {@link LayoutParams#MATCH_PARENT} / WRAP_CONTENT . */
    public CommonPopupLayout setPopupHeight(int value) {
        requestedHeight = value;
        return this;
    }

    /** get popup height. can be {@link LayoutParams#MATCH_PARENT} / WRAP_CONTENT . */
    public int getPopupHeight() {
        return requestedHeight;
    }

    /** set maximal width. */
    public CommonPopupLayout setMaximalWidth(int value) {
        // Negative values clamp to 0, which computeSize and measureContent treat as no limit.
        maximalWidth = Math.max(value, 0);
        return this;
    }

    /** get the maximal width. */
    public int getMaximalWidth() {
        return maximalWidth;
    }

    /** set maximal height. */
    public CommonPopupLayout setMaximalHeight(int value) {
        maximalHeight = Math.max(value, 0);
        return this;
    }

    /** get the maximal height. */
    public int getMaximalHeight() {
        return maximalHeight;
    }

    /** set horizontal align. */
    public CommonPopupLayout setHorizontalAlign(int value) {
        // Bits outside 0x33 are dropped. The side bits pick the anchor on the target: 0x10 left
        // edge, 0x20 right edge, 0x30 center, 0 automatic. The align bits pick which popup edge
        // meets it: 1 left, 2 right, 3 centered, 0 automatic. Example: 0x21 puts the popup's left
        // edge on the target's right edge.
        horizontalAlign = value & (ALIGN_MASK | SIDE_MASK);
        return this;
    }

    /** get the horizontal align. */
    public int getHorizontalAlign() {
        return horizontalAlign;
    }

    /** set vertical align. */
    public CommonPopupLayout setVerticalAlign(int value) {
        // Same encoding vertically: side 0x10 top, 0x20 bottom, 0x30 center; align 1 top, 2
        // bottom, 3 centered, 0 automatic.
        verticalAlign = value & (ALIGN_MASK | SIDE_MASK);
        return this;
    }

    /** get the vertical align. */
    public int getVerticalAlign() {
        return verticalAlign;
    }

    /**
     * set horizontal preferred direction. can be {@link DIR_AUTO Auto} / {@link DIR_LEFT Left} / {@link
     * DIR_RIGHT Right}.
     */
    public CommonPopupLayout setHorizontalPreferredDirection(int value) {
        // Not validated: only DIR_AUTO and DIR_LEFT are tested for, and any other value acts like
        // DIR_RIGHT.
        horizontalPreferredDirection = value;
        return this;
    }

    /**
     * get the horizontal preferred direction. it will return one of {@link DIR_AUTO Auto} /
     * {@link DIR_LEFT Left} / {@link DIR_RIGHT Right}.
     */
    public int getHorizontalPreferredDirection() {
        return horizontalPreferredDirection;
    }

    /**
     * set vertical preferred direction. can be {@link DIR_AUTO Auto} / {@link DIR_LEFT Left} /
     * {@link DIR_RIGHT Right}.
     */
    public CommonPopupLayout setVerticalPreferredDirection(int value) {
        // On the vertical axis DIR_LEFT means above or upward, and any value other than DIR_AUTO
        // and DIR_LEFT means below or downward.
        verticalPreferredDirection = value;
        return this;
    }

    /**
     * get the vertical preferred direction. it will return one of {@link DIR_AUTO Auto} /
     * {@link DIR_LEFT Left} / {@link DIR_RIGHT Right}.
     */
    public int getVerticalPreferredDirection() {
        return verticalPreferredDirection;
    }

    /** set the maximal visible list items. */
    public CommonPopupLayout setMaximalListItems(int value) {
        maximalListItems = Math.max(value, 0);
        return this;
    }

    /** get the maximal list items. */
    public int getMaximalListItems() {
        return maximalListItems;
    }

    /** set the popup background. null uses a transparent one while modal. */
    public CommonPopupLayout setPopupBackground(Drawable background) {
        // Goes through resolveBackground, so null while modal becomes the transparent placeholder
        // and the placeholder while non-modal becomes null.
        popupWindow.setBackgroundDrawable(resolveBackground(modal, background));
        return this;
    }

    /** get the current popup background. it will return null if the transparent is set. */
    public Drawable getPopupBackground() {
        Drawable bg = popupWindow.getBackground();
        // The placeholder is recognized by identity, so callers see null instead of the internal
        // transparent drawable.
        return bg == transparentBackground ? null : bg;
    }

    /** get the default popup background. */
    public Drawable getDefaultPopupBackground() {
        return defaultBackground;
    }

    private Drawable resolveBackground(boolean modal, Drawable background) {
        // One fully transparent ColorDrawable is created lazily and reused, which lets
        // getPopupBackground and the non-modal branch recognize it with ==.
        if (modal) {
            if (background == null) {
                background = transparentBackground;
                if (background == null) {
                    background = new ColorDrawable(0x00000000);
                    transparentBackground = background;
                }
            }
        } else {
            // When not modal only the placeholder is dropped; any other drawable, including null,
            // passes through.
            if (background == transparentBackground) {
                background = null;
            }
        }
        return background;
    }

    /** set androidStyle for android:windowAnimationStyle in android.R.attr. */
    public CommonPopupLayout setPopupAnimationStyle(int value) {
        popupWindow.setAnimationStyle(value);
        return this;
    }

    /** get androidStyle for android:windowAnimationStyle in android.R.attr. */
    public int getPopupAnimationStyle() {
        return popupWindow.getAnimationStyle();
    }

    /** get default popup animation style. */
    public int getDefaultPopupAnimationStyle() {
        return defaultAnimationStyle;
    }

    /**
     * set update background level. can be a combination of {@link BACKGROUND_LEVEL_HOR} and {@link
     * BACKGROUND_LEVEL_VER}. zero to disable any.
     */
    public CommonPopupLayout setUpdateBackgroundLevel(int value) {
        // Only the two level bits survive; 0 makes every computed level 0.
        updateBackgroundLevel = value & (BACKGROUND_LEVEL_HOR | BACKGROUND_LEVEL_VER);
        return this;
    }

    /**
     * get update background level. will return a combination of {@link BACKGROUND_LEVEL_HOR} and
     * {@link BACKGROUND_LEVEL_VER}. zero for means disables any.
     */
    public int getUpdateBackgroundLevel() {
        return updateBackgroundLevel;
    }

    /** compute the background level for current position. */
    public int computeBackgroundLevel(int gravity) {
        // With both bits set the horizontal bit sits above the vertical one: RIGHT|BOTTOM gives 1,
        // then (1<<1)|1 = 3; RIGHT|TOP gives 2; LEFT|BOTTOM gives 1. With only one bit set the
        // result is 0 or 1 for that axis.
        int reqLevel = updateBackgroundLevel;

        int level = ((reqLevel & BACKGROUND_LEVEL_HOR) != 0
            && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) ? 0b1 : 0b0;

        if ((reqLevel & BACKGROUND_LEVEL_VER) != 0) {
            level <<= 1;
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                level |= 0b1;
            }
        }

        return level;
    }

    /** set adjust config changes. */
    public CommonPopupLayout setAdjustConfigChanges(int value) {
        adjustConfigChanges = value;
        return this;
    }

    /** get adjust config changes. */
    public int getAdjustConfigChanges() {
        return adjustConfigChanges;
    }

    /*
     * layout processing.
     */

    /** prepare to layout */
    private void prepareLayout(View parent) {
        // The target comes first because computeSize resolves MATCH_PARENT against it and the
        // placement reads it.
        computeTarget(parent);
        computeSize();
    }

    /** compute target */
    private void computeTarget(View parent) {
        // windowFrame is the visible display frame of the anchor's window; visibleFrame is that
        // frame shrunk by screenPadding, and it bounds the room each placement may use.
        parent.getWindowVisibleDisplayFrame(windowFrame);
        visibleFrame.left = windowFrame.left + screenPadding.left;
        visibleFrame.top = windowFrame.top + screenPadding.top;
        visibleFrame.right = windowFrame.right - screenPadding.right;
        visibleFrame.bottom = windowFrame.bottom - screenPadding.bottom;
        switch (targetMode) {
            // Auto mode targets the anchor view's on-screen bounds; screen mode targets the padded
            // visible frame itself, so the side bits then mean the frame's edges or center.
            case TARGET_MODE_AUTO:
                int[] location = anchorLocation;
                parent.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                int w = parent.getWidth();
                int h = parent.getHeight();
                target.set(x, y, x + w, y + h);
                break;
            case TARGET_MODE_SCREEN:
                target.set(visibleFrame);
                break;
        }
    }

    /** compute the size of this popup layout. */
    private void computeSize() {
        // WRAP_CONTENT is -2, so the cap never changes it: min(-2, 600) stays -2 and the size is
        // left for measureContent. MATCH_PARENT becomes the target size; an 800 px target with
        // maximalWidth 600 gives 600.
        int width = (currentWidth = requestedWidth);
        if (width == LayoutParams.MATCH_PARENT) {
            width = target.width();
            currentWidth = width;
        }
        if (maximalWidth > 0) {
            currentWidth = Math.min(currentWidth, maximalWidth);
        }
        // Height follows the same rules as width.
        int height = (currentHeight = requestedHeight);
        if (height == LayoutParams.MATCH_PARENT) {
            height = target.height();
            currentHeight = height;
        }
        if (maximalHeight > 0) {
            currentHeight = Math.min(currentHeight, maximalHeight);
        }
        computePlacement();
    }

    /** compute the direction and placement. */
    private void computePlacement() {
        // Flags are reset and the preferred directions reloaded on every pass, so DIR_AUTO is
        // resolved again against the current target.
        horizontalCenter = verticalCenter = false;
        horizontalAutoFit = verticalAutoFit = false;

        horizontalDirection = horizontalPreferredDirection;
        verticalDirection = verticalPreferredDirection;

        // Order matters: anchors and sides first, then gravities, since the automatic gravity
        // reads the side; then measurement, since extents read the gravity; then the swap, which
        // reads the measured size.
        computeHorizontalPlacement();
        computeVerticalPlacement();

        computeHorizontalGravity();
        computeVerticalGravity();

        measureContent();

        swapPlacementIfNeeded();

        // Gravity LEFT/TOP uses the anchor as the distance from the left or top edge, while
        // RIGHT/BOTTOM converts it to the distance from windowFrame's right or bottom edge.
        // Example: right 1080, anchorX 700, offsetX 0, RIGHT gives currentX 380, putting the
        // popup's right edge at 700.
        currentGravity = primaryPlacement.horizontalGravity | primaryPlacement.verticalGravity;
        currentX = primaryPlacement.anchorX - offsetX;
        currentY = primaryPlacement.anchorY - offsetY;
        if (primaryPlacement.horizontalGravity == Gravity.RIGHT) {
            currentX = windowFrame.right - currentX;
        }
        if (primaryPlacement.verticalGravity == Gravity.BOTTOM) {
            currentY = windowFrame.bottom - currentY;
        }
        // Centered alignment uses LEFT/TOP gravity and shifts back by half the measured size, so
        // the popup's middle sits on the anchor.
        if (horizontalCenter) {
            currentX -= measuredWidth / 2;
        }
        if (verticalCenter) {
            currentY -= measuredHeight / 2;
        }
    }

    /** compute the horizontal placement. */
    private void computeHorizontalPlacement() {
        // For an explicit side both placements share one anchor and differ only in which way the
        // popup opens. For the automatic side the primary lies outside the target on the resolved
        // side and the alternate outside the opposite edge.
        switch (getSideBits(horizontalAlign)) {
            case 0x30: // center of the target
                // At the center the resolved direction decides whether the popup opens left or
                // right of the midpoint.
                int centerX = (target.left + target.right) / 2;
                primaryPlacement.anchorX = centerX;
                alternatePlacement.anchorX = centerX;
                if (resolveHorizontalDirection() == DIR_LEFT) {
                    primaryPlacement.horizontalSide = Gravity.LEFT;
                    alternatePlacement.horizontalSide = Gravity.RIGHT;
                } else {
                    primaryPlacement.horizontalSide = Gravity.RIGHT;
                    alternatePlacement.horizontalSide = Gravity.LEFT;
                }
                break;
            case 0x20: // right side of the target
                primaryPlacement.anchorX = target.right;
                alternatePlacement.anchorX = target.right;
                primaryPlacement.horizontalSide = Gravity.RIGHT;
                alternatePlacement.horizontalSide = Gravity.LEFT;
                break;
            case 0x10: // left side of the target
                primaryPlacement.anchorX = target.left;
                alternatePlacement.anchorX = target.left;
                primaryPlacement.horizontalSide = Gravity.LEFT;
                alternatePlacement.horizontalSide = Gravity.RIGHT;
                break;
            default:
                // Auto-fit is enabled only for a target with width, since with zero width both
                // anchors coincide.
                horizontalAutoFit = target.width() != 0;
                // Example: visible frame 0..1080, target 700..900 and DIR_AUTO give 700 px of room
                // on the left against 180 on the right, so DIR_LEFT: primary anchor 700 opening
                // left, alternate anchor 900 opening right.
                if (resolveHorizontalDirection() == DIR_LEFT) {
                    primaryPlacement.anchorX = target.left;
                    alternatePlacement.anchorX = target.right;
                    primaryPlacement.horizontalSide = Gravity.LEFT;
                    alternatePlacement.horizontalSide = Gravity.RIGHT;
                } else {
                    primaryPlacement.anchorX = target.right;
                    alternatePlacement.anchorX = target.left;
                    primaryPlacement.horizontalSide = Gravity.RIGHT;
                    alternatePlacement.horizontalSide = Gravity.LEFT;
                }
                break;
        }
    }

    /** compute the vertical placement. */
    private void computeVerticalPlacement() {
        // Mirrors computeHorizontalPlacement with top for left and bottom for right; DIR_LEFT
        // selects the top.
        switch (getSideBits(verticalAlign)) {
            case 0x30: // center of the target
                int centerY = (target.top + target.bottom) / 2;
                primaryPlacement.anchorY = centerY;
                alternatePlacement.anchorY = centerY;
                if (resolveVerticalDirection() == DIR_LEFT) {
                    primaryPlacement.verticalSide = Gravity.TOP;
                    alternatePlacement.verticalSide = Gravity.BOTTOM;
                } else {
                    primaryPlacement.verticalSide = Gravity.BOTTOM;
                    alternatePlacement.verticalSide = Gravity.TOP;
                }
                break;
            case 0x20: // bottom side of the target
                primaryPlacement.anchorY = target.bottom;
                alternatePlacement.anchorY = target.bottom;
                primaryPlacement.verticalSide = Gravity.BOTTOM;
                alternatePlacement.verticalSide = Gravity.TOP;
                break;
            case 0x10: // top side of the target
                primaryPlacement.anchorY = target.top;
                alternatePlacement.anchorY = target.top;
                primaryPlacement.verticalSide = Gravity.TOP;
                alternatePlacement.verticalSide = Gravity.BOTTOM;
                break;
            default:
                verticalAutoFit = target.height() != 0;
                if (resolveVerticalDirection() == DIR_LEFT) {
                    primaryPlacement.anchorY = target.top;
                    alternatePlacement.anchorY = target.bottom;
                    primaryPlacement.verticalSide = Gravity.TOP;
                    alternatePlacement.verticalSide = Gravity.BOTTOM;
                } else {
                    primaryPlacement.anchorY = target.bottom;
                    alternatePlacement.anchorY = target.top;
                    primaryPlacement.verticalSide = Gravity.BOTTOM;
                    alternatePlacement.verticalSide = Gravity.TOP;
                }
                break;
        }
    }

    /** compute the horizontal gravity. */
    private void computeHorizontalGravity() {
        // An explicit alignment gives both placements the same gravity: RIGHT means the popup's
        // right edge meets the anchor, LEFT its left edge.
        switch (getAlignBits(horizontalAlign)) {
            case 2: // align right
                primaryPlacement.horizontalGravity = Gravity.RIGHT;
                alternatePlacement.horizontalGravity = Gravity.RIGHT;
                break;
            case 3: // align center
                horizontalCenter = true;
                primaryPlacement.horizontalGravity = Gravity.LEFT;
                alternatePlacement.horizontalGravity = Gravity.LEFT;
                break;
            case 1: // align left
                primaryPlacement.horizontalGravity = Gravity.LEFT;
                alternatePlacement.horizontalGravity = Gravity.LEFT;
                break;
            default:
                // Automatic alignment always allows auto-fit and points the popup toward its side:
                // side LEFT gets RIGHT gravity, so the popup lies left of the anchor.
                horizontalAutoFit = true;
                if (primaryPlacement.horizontalSide == Gravity.LEFT) {
                    primaryPlacement.horizontalGravity = Gravity.RIGHT;
                    alternatePlacement.horizontalGravity = Gravity.LEFT;
                } else {
                    primaryPlacement.horizontalGravity = Gravity.LEFT;
                    alternatePlacement.horizontalGravity = Gravity.RIGHT;
                }
                break;
        }
    }

    /** compute the vertical gravity. */
    private void computeVerticalGravity() {
        // Same as the horizontal case, with TOP and BOTTOM.
        switch (getAlignBits(verticalAlign)) {
            case 2: // align bottom
                primaryPlacement.verticalGravity = Gravity.BOTTOM;
                alternatePlacement.verticalGravity = Gravity.BOTTOM;
                break;
            case 3: // align center
                verticalCenter = true;
                primaryPlacement.verticalGravity = Gravity.TOP;
                alternatePlacement.verticalGravity = Gravity.TOP;
                break;
            case 1: // align top
                primaryPlacement.verticalGravity = Gravity.TOP;
                alternatePlacement.verticalGravity = Gravity.TOP;
                break;
            default:
                verticalAutoFit = true;
                if (primaryPlacement.verticalSide == Gravity.TOP) {
                    primaryPlacement.verticalGravity = Gravity.BOTTOM;
                    alternatePlacement.verticalGravity = Gravity.TOP;
                } else {
                    primaryPlacement.verticalGravity = Gravity.TOP;
                    alternatePlacement.verticalGravity = Gravity.BOTTOM;
                }
                break;
        }
    }

    /** measure the content. */
    private void measureContent() {
        // Centering alone forces a measurement, because the shift in computePlacement needs the
        // real size.
        boolean changed = horizontalCenter || verticalCenter;
        // Until measured these hold the resolved requested sizes, which may still be WRAP_CONTENT.
        measuredWidth = currentWidth;
        measuredHeight = currentHeight;

        // Extents are the free pixels between the anchor and the visibleFrame edge the popup grows
        // toward, so they need the gravities set earlier.
        computeHorizontalExtent(primaryPlacement);
        computeVerticalExtent(primaryPlacement);

        int width = primaryPlacement.horizontalExtent;
        int height = primaryPlacement.verticalExtent;

        if (horizontalAutoFit) {
            // A maximum that fits in the primary room makes the alternative unnecessary. Otherwise
            // auto-fit survives only if the alternate has strictly more room, which then becomes
            // the measuring bound. Example: maximalWidth 0, primary room 180 and alternate 700
            // keep auto-fit and measure against 700.
            horizontalAutoFit = maximalWidth <= 0 || maximalWidth > width;
            if (horizontalAutoFit) { // test the alternative placement.
                computeHorizontalExtent(alternatePlacement);
                horizontalAutoFit = width < alternatePlacement.horizontalExtent;
                if (horizontalAutoFit) {
                    width = alternatePlacement.horizontalExtent;
                    changed = true;
                }
            }
        }
        if (verticalAutoFit) {
            verticalAutoFit = maximalHeight <= 0 || maximalHeight > height;
            if (verticalAutoFit) { // test the alternative placement.
                computeVerticalExtent(alternatePlacement);
                verticalAutoFit = height < alternatePlacement.verticalExtent;
                if (verticalAutoFit) {
                    height = alternatePlacement.verticalExtent;
                    changed = true;
                }
            }
        }

        // Only wrap-content dimensions take the measured size; a centered dimension gets twice its
        // room as its bound, since half of the content lies on each side of the anchor.
        if (changed && (currentWidth == LayoutParams.WRAP_CONTENT
            || currentHeight == LayoutParams.WRAP_CONTENT)) {
            measure(makeMeasureSpec(currentWidth, horizontalCenter ? width * 2 : width),
                makeMeasureSpec(currentHeight, verticalCenter ? height * 2 : height));
            if (currentWidth == LayoutParams.WRAP_CONTENT) {
                measuredWidth = getMeasuredWidth();
            }
            if (currentHeight == LayoutParams.WRAP_CONTENT) {
                measuredHeight = getMeasuredHeight();
            }
        }
    }

    /** swap the position if the alternative is better than the current one. */
    private void swapPlacementIfNeeded() {
        // Each axis is swapped on its own, and only when auto-fit survived and the measured
        // content is larger than the primary room. Example: measured 400 against a primary room of
        // 180 swaps to the alternate with 700; content of 150 stays primary.
        if (horizontalAutoFit && primaryPlacement.horizontalExtent < measuredWidth) {
            int anchorX = primaryPlacement.anchorX;
            int horizontalGravity = primaryPlacement.horizontalGravity;
            int horizontalExtent = primaryPlacement.horizontalExtent;
            int horizontalSide = primaryPlacement.horizontalSide;

            // All four horizontal fields move together so the primary stays consistent, and the
            // old primary becomes the alternate.
            primaryPlacement.anchorX = alternatePlacement.anchorX;
            primaryPlacement.horizontalGravity = alternatePlacement.horizontalGravity;
            primaryPlacement.horizontalExtent = alternatePlacement.horizontalExtent;
            primaryPlacement.horizontalSide = alternatePlacement.horizontalSide;

            alternatePlacement.anchorX = anchorX;
            alternatePlacement.horizontalGravity = horizontalGravity;
            alternatePlacement.horizontalExtent = horizontalExtent;
            alternatePlacement.horizontalSide = horizontalSide;
        }
        if (verticalAutoFit && primaryPlacement.verticalExtent < measuredHeight) {
            int anchorY = primaryPlacement.anchorY;
            int verticalGravity = primaryPlacement.verticalGravity;
            int verticalExtent = primaryPlacement.verticalExtent;
            int verticalSide = primaryPlacement.verticalSide;

            primaryPlacement.anchorY = alternatePlacement.anchorY;
            primaryPlacement.verticalGravity = alternatePlacement.verticalGravity;
            primaryPlacement.verticalExtent = alternatePlacement.verticalExtent;
            primaryPlacement.verticalSide = alternatePlacement.verticalSide;

            alternatePlacement.anchorY = anchorY;
            alternatePlacement.verticalGravity = verticalGravity;
            alternatePlacement.verticalExtent = verticalExtent;
            alternatePlacement.verticalSide = verticalSide;
        }
    }

    /** resolve the horizontal direction. */
    private int resolveHorizontalDirection() {
        // Auto picks the side with more room between target and visibleFrame, and a tie goes
        // right. The result is stored in horizontalDirection for the rest of this pass.
        int direction = horizontalDirection;
        if (direction == DIR_AUTO) {
            direction = (target.left - visibleFrame.left
                > visibleFrame.right - target.right) ? DIR_LEFT
                : DIR_RIGHT;
            horizontalDirection = direction;
        }
        return direction;
    }

    /** resolve the vertical direction. */
    private int resolveVerticalDirection() {
        int direction = verticalDirection;
        if (direction == DIR_AUTO) {
            // Same test vertically: more room above gives DIR_LEFT (top), otherwise DIR_RIGHT
            // (bottom).
            direction = (target.top - visibleFrame.top
                > visibleFrame.bottom - target.bottom) ? DIR_LEFT
                : DIR_RIGHT;
            verticalDirection = direction;
        }
        return direction;
    }

    /** compute the horizontal available extent. */
    private void computeHorizontalExtent(Placement item) {
        // LEFT gravity grows rightward, so the room runs from the anchor to visibleFrame.right;
        // RIGHT gravity grows leftward to visibleFrame.left. Example: frame 0..1080 and anchor 900
        // with LEFT give 180. An anchor outside the frame gives a negative value.
        if (item.horizontalGravity == Gravity.LEFT) {
            item.horizontalExtent = visibleFrame.right - item.anchorX;
        } else {
            item.horizontalExtent = item.anchorX - visibleFrame.left;
        }
    }

    /** compute the vertical available extent. */
    private void computeVerticalExtent(Placement item) {
        // TOP grows downward to visibleFrame.bottom, BOTTOM upward to visibleFrame.top.
        if (item.verticalGravity == Gravity.TOP) {
            item.verticalExtent = visibleFrame.bottom - item.anchorY;
        } else {
            item.verticalExtent = item.anchorY - visibleFrame.top;
        }
    }

    /** make the measure-spec value by size. */
    private int makeMeasureSpec(int requested, int maximal) {
        int measureSpec;
        // WRAP_CONTENT measures AT_MOST the given room; any other value is an explicit size,
        // measured EXACTLY with the room ignored.
        if (requested == LayoutParams.WRAP_CONTENT) {
            requested = maximal;
            measureSpec = View.MeasureSpec.AT_MOST;
        } else {
            measureSpec = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(requested, measureSpec);
    }

    /* static methods. */

    public static <T extends CommonPopupLayout> T inflate2(final Context context,
                                                           final int resource) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating without a root leaves the XML root's layout params unapplied. The cast is
        // unchecked: a root that is not a CommonPopupLayout fails here, and a different subclass
        // fails where the caller assigns it.
        View r = inflater.inflate(resource, null);
        //noinspection unchecked
        return (T) r;
    }

    /** the config change listener */
    public interface ConfigurationChangeListener {

        /** called when the config change and handled. */
        void onConfigurationChanged(Configuration newConfig, boolean inShowing);
    }

    /** the position listener */
    public interface PositionListener {

        /**
         * Receives the final showAtLocation offsets and gravity from showAnchored before the
         * window is shown or moved.
         */
        void onPositionChanged(int x, int y, int gravity);
    }

    /** the dismiss listener */
    public interface DismissListener {

        /** called when it's dismissed. */
        void onDismiss(CommonPopupLayout thiz);
    }

    /** the placement to compute. */
    private static class Placement {

        /**
         * Screen coordinate of the anchor on each axis, taken from the target.
         */
        int anchorX;
        int anchorY;
        /**
         * Window gravity for this placement, telling which popup edge touches the anchor.
         */
        int horizontalGravity;
        int verticalGravity;
        /**
         * Free pixels from the anchor to the visibleFrame edge the popup grows toward.
         */
        int horizontalExtent;
        int verticalExtent;
        /**
         * Side of the anchor the popup is meant to occupy; automatic alignment derives the gravity
         * from it.
         */
        int horizontalSide;
        int verticalSide;
    }

    /* static defs. */

    /** to align to the side. */
    public static final int SIDE_MASK = 0x30;

    /** to align. */
    public static final int ALIGN_MASK = 0x03;

    /** the direction is auto resolve. */
    public static final int DIR_AUTO = 0b00;

    /** use the left side or top, or to decrease the offset value. */
    public static final int DIR_LEFT = 0b01;

    /** use the right side of bottom, or to increase the offset value. */
    public static final int DIR_RIGHT = 0b10;

    /** the target mode using the parent view. */
    public static final int TARGET_MODE_AUTO = 0b0;

    /** the target mode using the current screen area. */
    public static final int TARGET_MODE_SCREEN = 0b10;

    /** the horizontal and vertical changes. */
    public static final int BACKGROUND_LEVEL_HOR = 0b01;
    /**
     * Vertical flag for setUpdateBackgroundLevel; it becomes the lower bit of the level when both
     * flags are set.
     */
    public static final int BACKGROUND_LEVEL_VER = 0b10;

    /** canceled the popup on config changed. */
    public static final int ADJUST_CONFIG_DISMISS = 0b10;

    /** refresh the popup on config changed. */
    public static final int ADJUST_CONFIG_SHOW = 0b1;

    /* helper methods. */

    public static int getAlignBits(int align) {
        // Yields 0 to 3, the value the gravity methods switch on.
        return align & ALIGN_MASK;
    }

    /**
     * Yields 0x00, 0x10, 0x20 or 0x30, the value the placement methods switch on.
     */
    public static int getSideBits(int align) {
        return align & SIDE_MASK;
    }

    /* fields. */

    private final Rect target = new Rect();
    /**
     * Changed only by setTargetToScreen and read in computeTarget.
     */
    private int targetMode = TARGET_MODE_AUTO;

    /**
     * Insets of the usable area inside the window's visible frame.
     */
    private final Rect screenPadding = new Rect();

    /**
     * Layout constants or pixel sizes, WRAP_CONTENT by default so the content decides.
     */
    private int requestedWidth = LayoutParams.WRAP_CONTENT;
    private int requestedHeight = LayoutParams.WRAP_CONTENT;

    /**
     * 0 means no cap.
     */
    private int maximalWidth = 0;
    private int maximalHeight = 0;

    /**
     * Gravity.NO_GRAVITY is 0, meaning automatic side and automatic alignment.
     */
    private int horizontalAlign = Gravity.NO_GRAVITY;
    private int verticalAlign = Gravity.NO_GRAVITY;

    /**
     * Used when a direction has to be chosen; DIR_RIGHT means right of or below the target.
     */
    private int horizontalPreferredDirection = DIR_RIGHT;
    private int verticalPreferredDirection = DIR_RIGHT;

    private int offsetX;
    private int offsetY;

    private int maximalListItems = 0;

    /**
     * 0 matches neither ADJUST flag, so a rotation leaves a showing popup alone.
     */
    private int adjustConfigChanges = 0;

    private boolean modal;

    /**
     * Created lazily by resolveBackground and compared by identity.
     */
    private Drawable transparentBackground;
    private int updateBackgroundLevel;

    private ConfigurationChangeListener configurationListener;
    private PositionListener positionListener;
    private DismissListener dismissListener;

    /**
     * Last orientation seen by handleConfigurationChange; 0 until the first sync.
     */
    private int orientation;

    /**
     * Results of the last layout pass, read by showAnchored and the getCurrent getters.
     */
    private int currentWidth;
    private int currentHeight;
    private int currentGravity;
    private int currentX;
    private int currentY;

    /**
     * Working directions for one pass, reloaded from the preferred values in computePlacement.
     */
    private int horizontalDirection;
    private int verticalDirection;

    private boolean horizontalCenter;
    private boolean verticalCenter;
    /**
     * Set when the alternate may replace the primary; narrowed in measureContent and read in
     * swapPlacementIfNeeded.
     */
    private boolean horizontalAutoFit;
    private boolean verticalAutoFit;

    /**
     * Content size used for centering and the swap test; equals the resolved requested size unless
     * a wrap-content dimension was measured.
     */
    private int measuredWidth;
    private int measuredHeight;

    private boolean dismissing; // whether we are in dismissing the popup.

    /**
     * Anchor of the current showing; null before the first show and after a reported dismissal.
     */
    private WeakReference<View> anchorRef;

    /**
     * Buffers reused so a layout pass does not allocate.
     */
    private final int[] anchorLocation = new int[2];
    private final Rect windowFrame = new Rect();
    private final Rect visibleFrame = new Rect();

    /**
     * Scratch placements overwritten on every pass; after swapPlacementIfNeeded the primary holds
     * the chosen geometry.
     */
    private final Placement primaryPlacement = new Placement();
    private final Placement alternatePlacement = new Placement();
}
