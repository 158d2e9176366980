/*
 * Shows this FrameLayout as the content of its own PopupWindow and places that window against a
 * target rectangle: the target view's bounds on screen, a region or point set by the caller, or
 * the visible screen. showPopup runs prepare: prepareTarget fixes the usable screen area and the
 * target, and preparePopup resolves the size and then calls preparePosition. preparePosition
 * builds a preferred and an alternative placement for each axis, measures the content when needed,
 * and switches an axis to the alternative when the preferred side lacks room. It then turns the
 * result into a gravity and offsets for showAtLocation. Every step reads and writes shared fields,
 * so the current size, gravity and position getters are valid only after a showPopup call.
 */
package com.garlavo.media.core.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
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

import com.garlavo.media.nlplayer.R;

import java.lang.ref.WeakReference;

public class PopupLayout extends FrameLayout {

    /**
     * Default passed to getResourceId in initStyleable, so a missing animation attribute leaves
     * the window's animation alone.
     */
    public static final int RES_NONE = -1;

    /**
     * Any cap at or below zero means no limit, because preparePopup applies a cap only when it is
     * above zero.
     */
    public static final int MAXIMAL_NO_LIMIT = 0;

    /**
     * These match ViewGroup.LayoutParams values, so the results of TypedArray.getLayoutDimension
     * can be stored as they are.
     */
    public static final int WRAP_CONTENT = -2;
    public static final int MATCH_PARENT = -1;

    /**
     * An align value holds two fields: the low two bits (MASK_ALIGN_POPUP) pick which popup edge
     * is anchored, and bits 4–5 (MASK_ALIGN_TARGET) pick which target edge is used; zero in either
     * field means auto. For example ALIGN_TARGET_END | ALIGN_POPUP_START = 0x21 puts the popup's
     * left or top edge on the target's right or bottom edge.
     */
    public static final int ALIGN_AUTO = 0;
    public static final int ALIGN_POPUP_START = 1; // Gravity.START or Gravity.LEFT or Gravity.TOP
    public static final int ALIGN_POPUP_END = 2; // Gravity.END or Gravity.RIGHT or Gravity.BOTTOM
    public static final int ALIGN_POPUP_MIDDLE = 3; // Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    public static final int MASK_ALIGN_POPUP = 0x00000003; // PopupView align gravity mask
    public static final int ALIGN_TARGET_START = 0x00000010; // The top or left edge of target

    /**
     * Side of the target the popup prefers to open toward; DIRECTION_AUTO is resolved per show to
     * the side with more room.
     */
    public static final int DIRECTION_AUTO = 0;
    public static final int DIRECTION_START = 1; // Gravity.START or Gravity.LEFT or Gravity.TOP
    public static final int DIRECTION_END = 2; // Gravity.END or Gravity.BOTTOM or Gravity.RIGHT
    /**
     * ALIGN_TARGET_MIDDLE equals its mask because it sets both target bits. MASK_ALIGN (0x33)
     * keeps both fields and drops every other bit in setHorizontalAlign and setVerticalAlign.
     */
    public static final int ALIGN_TARGET_END = 0x00000020;
    public static final int ALIGN_TARGET_MIDDLE = 0x00000030;
    public static final int MASK_ALIGN_TARGET = 0x00000030;
    public static final int MASK_ALIGN = ALIGN_TARGET_MIDDLE | ALIGN_POPUP_MIDDLE;

    /**
     * Bit flags read by getBackgroundLevel to choose a drawable level from the final gravity.
     */
    public static final int UPDATE_BG_LEVEL_NONE = 0;
    public static final int UPDATE_BG_LEVEL_HORIZONTALLY = 1; // level 1 for END
    public static final int UPDATE_BG_LEVEL_VERTICALLY = 2; // level 1 for bottom
    public static final int UPDATE_BG_LEVEL_BOTH = UPDATE_BG_LEVEL_HORIZONTALLY | UPDATE_BG_LEVEL_VERTICALLY;

    /**
     * What onConfigurationChanged does when the orientation changes while the popup is showing.
     */
    public static final int ADJUST_CONFIG_CHANGES_NONE = 0;
    public static final int ADJUST_CONFIG_CHANGES_UPDATE = 1;
    public static final int ADJUST_CONFIG_CHANGES_DISMISS = 2;

    /**
     * Selects how prepareTarget fills mTarget before each show.
     */
    public static final int TARGET_MODE_PARENT = 0;
    public static final int TARGET_MODE_REGION = 1;
    public static final int TARGET_MODE_SCREEN = 2;

    /**
     * Inflates with a null root, so the layout's root element must be a PopupLayout or a subclass.
     * The cast is unchecked, so a mismatched root fails with ClassCastException where the result
     * is assigned.
     */
    public static <T extends PopupLayout> T from(final Context context, final int resource) {
        return (T) LayoutInflater.from(context).inflate(resource, null);
    }

    /**
     * Last orientation seen. It starts at 0, the undefined orientation, so the first real
     * configuration reports a change.
     */
    private int mOrientationConfiguration;

    private boolean mModal;

    /**
     * True only while showPopup dismisses the window to show it again. This keeps that internal
     * dismiss from clearing the parent reference or notifying the dismiss listener.
     */
    private boolean mBlockDismissing;

    private final PopupWindow mPopup;

    /**
     * Captured from a fresh PopupWindow before any customization, so the setDefault methods can
     * restore them.
     */
    private final int mDefaultAnimationStyle;
    private final Drawable mDefaultBackground;
    private Drawable mTransparentBackground;

    /**
     * Weak so the popup does not keep the anchor view alive. It lets updatePopup show again at the
     * same view and lets showPopup detect an unchanged target.
     */
    private WeakReference<View> mParentReference;

    private OnDismissListener mOnDismissListener;
    private OnPositionChangeListener mOnPositionChangeListener;
    private OnConfigurationChangeListener mOnConfigurationChangeListener;

    /**
     * Target in screen coordinates. Parent and screen modes overwrite it on every show; region
     * mode keeps whatever the setters stored.
     */
    private final Rect mTarget = new Rect();

    private int mTargetMode = TARGET_MODE_PARENT;

    /**
     * Insets subtracted from the visible display frame to form mClippedScreen.
     */
    private final Rect mScreenPadding = new Rect();

    private int mOffsetX;
    private int mOffsetY;

    /**
     * Requested size: WRAP_CONTENT, MATCH_PARENT (meaning the target's size) or pixels.
     */
    private int mPopupWidth = WRAP_CONTENT;
    private int mPopupHeight = WRAP_CONTENT;

    private int mMaximalWidth = MAXIMAL_NO_LIMIT;
    private int mMaximalHeight = MAXIMAL_NO_LIMIT;

    private int mHorizontalAlign = ALIGN_AUTO;
    private int mVerticalAlign = ALIGN_AUTO;
    private int mHorizontalPreferredDirection = DIRECTION_END;
    private int mVerticalPreferredDirection = DIRECTION_END;

    private int mMaximalListItems = MAXIMAL_NO_LIMIT;

    private int mUpdateBackgroundLevel;

    private int mAdjustConfigChanges = ADJUST_CONFIG_CHANGES_NONE;

    /**
     * Results of the last prepare, handed to the PopupWindow; mWidth and mHeight may still be
     * WRAP_CONTENT.
     */
    private int mWidth;
    private int mHeight;
    private int mGravity;
    private int mPositionX;
    private int mPositionY;

    /**
     * Size used for flip decisions and centering; equal to mWidth and mHeight unless
     * prepareMeasureSize measured a WRAP_CONTENT side.
     */
    private int mComputedWidth;
    private int mComputedHeight;
    /**
     * Reset from the configured directions on each preparePosition, so an AUTO direction is worked
     * out again for every show.
     */
    private int mComputedHorizontalPreferredDirection;
    private int mComputedVerticalPreferredDirection;

    /**
     * Whether an axis may switch to the alternative placement. The target and popup align steps
     * set these, and prepareMeasureSize narrows them.
     */
    private boolean mAlterableX;
    private boolean mAlterableY;

    /**
     * Set for ALIGN_POPUP_MIDDLE; half the computed size is then subtracted so the popup is
     * centered on the target coordinate.
     */
    private boolean mMiddleX;
    private boolean mMiddleY;

    private final int[] mLocation = new int[2];

    /**
     * mOriginalScreen is the window's visible display frame; mClippedScreen is that frame inset by
     * mScreenPadding and bounds all available-space math.
     */
    private final Rect mOriginalScreen = new Rect();
    private final Rect mClippedScreen = new Rect();

    /**
     * Two candidate placements. preparePreferred swaps their fields per axis, so after prepare
     * mPreferredPosition always holds the placement used.
     */
    private final Position mPreferredPosition = new Position();
    private final Position mAlternativePosition = new Position();

    public PopupLayout(Context context) {
        this(context, null);
    }

    /**
     * Each instance owns one PopupWindow with itself as content. Window dismissals reach onDismiss
     * only when showPopup is not re-showing.
     */
    public PopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        PopupWindow popup = new PopupWindow(context);

        mDefaultAnimationStyle = popup.getAnimationStyle();
        mDefaultBackground = popup.getBackground();
        mPopup = popup;

        popup.setContentView(this);
        popup.setOnDismissListener(() -> {
            if (!mBlockDismissing) {
                onDismiss();
            }
        });

        if (attrs != null) {
            initStyleable(context, attrs);
        }
    }

    /**
     * Each attribute defaults to the current field value, so a missing attribute keeps the
     * built-in default. Screen paddings default to 0 instead. setModal runs before
     * setPopupBackground because the background is wrapped according to mModal.
     */
    private void initStyleable(Context context, AttributeSet attrs) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.M_CommonPopupLayout, 0, 0);

        setModal(ta.getBoolean(R.styleable.M_CommonPopupLayout_m_modal, mModal));
        setHorizontalScreenPadding(
                ta.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_horizontalScreenPadding, 0));
        setVerticalScreenPadding(ta.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_verticalScreenPadding, 0));
        setOffsetX(ta.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_offsetX, mOffsetX));
        setOffsetY(ta.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_offsetY, mOffsetY));
        setPopupWidth(ta.getLayoutDimension(R.styleable.M_CommonPopupLayout_m_popupWidth, mPopupWidth));
        setPopupHeight(ta.getLayoutDimension(R.styleable.M_CommonPopupLayout_m_popupHeight, mPopupHeight));
        setMaximalWidth(ta.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_maxWidth, mMaximalWidth));
        setMaximalHeight(ta.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_maxHeight, mMaximalHeight));
        setHorizontalAlign(ta.getInt(R.styleable.M_CommonPopupLayout_m_horizontalAlign, mHorizontalAlign));
        setVerticalAlign(ta.getInt(R.styleable.M_CommonPopupLayout_m_verticalAlign, mVerticalAlign));
        setHorizontalPreferredDirection(
                ta.getInt(R.styleable.M_CommonPopupLayout_m_horizontalPreferredDirection, mHorizontalPreferredDirection));
        setVerticalPreferredDirection(
                ta.getInt(R.styleable.M_CommonPopupLayout_m_verticalPreferredDirection, mVerticalPreferredDirection));
        setMaximalListItems(ta.getInt(R.styleable.M_CommonPopupLayout_m_maxListItems, mMaximalListItems));

        Drawable background = ta.getDrawable(R.styleable.M_CommonPopupLayout_m_popupBackground);
        if (background != null) {
            setPopupBackground(background);
        }

        int resId = ta.getResourceId(R.styleable.M_CommonPopupLayout_m_popupAnimationStyle, RES_NONE);
        if (resId != RES_NONE) {
            setPopupAnimationStyle(resId);
        }

        setUpdateBackgroundLevel(
                ta.getInt(R.styleable.M_CommonPopupLayout_m_updateBackgroundLevel, mUpdateBackgroundLevel));
        setAdjustConfigChanges(ta.getInt(R.styleable.M_CommonPopupLayout_m_adjustConfigChanges, mAdjustConfigChanges));

        // TypedArray must be returned to the pool after use.
        ta.recycle();
    }

    /**
     * Clearing the parent makes getCurrentParent return null, so updatePopup returns false until
     * the next show.
     */
    protected void onDismiss() {
        mParentReference = null;
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Acts only on an orientation that differs from the one recorded at the last show or
        // change, and only while the window is showing.
        if (setConfiguration(newConfig, true) && isShowingPopup()) {
            switch (mAdjustConfigChanges) {
                case ADJUST_CONFIG_CHANGES_UPDATE:
                    updatePopup();
                    break;

                case ADJUST_CONFIG_CHANGES_DISMISS:
                    dismissPopup();
                    break;
            }
        }
    }

    /**
     * Only orientation counts as a change. The listener hears fromChanged as true from
     * onConfigurationChanged and false from showPopup.
     */
    private boolean setConfiguration(Configuration configuration, boolean fromChanged) {
        boolean change = false;

        if (mOrientationConfiguration != configuration.orientation) {
            mOrientationConfiguration = configuration.orientation;
            change = true;
        }

        if (change && mOnConfigurationChangeListener != null) {
            mOnConfigurationChangeListener.onConfigurationChanged(configuration, fromChanged);
        }

        return change;
    }

    public void showPopup(final View target) {
        showPopup(target, false);
    }

    public void showPopup(final View target, final boolean force) {
        // Records the current orientation so a later onConfigurationChanged reacts only to a real
        // rotation since this show.
        setConfiguration(getResources().getConfiguration(), false);

        // Kept to decide below whether the window can be updated in place or must be shown again.
        final int beforeGravity = mGravity;
        // Prepare properties before show
        prepare(target);

        final int x = mPositionX;
        final int y = mPositionY;
        final int width = mWidth;
        final int height = mHeight;
        final int gravity = mGravity;

        // The listener receives the same offsets and gravity passed to the window, before it is
        // updated or shown.
        final OnPositionChangeListener listener = mOnPositionChangeListener;
        if (listener != null) {
            listener.onPositionChanged(x, y, gravity);
        }

        final PopupWindow popup = mPopup;

        final Drawable background = popup.getBackground();
        if (background != null) {
            // For example, with UPDATE_BG_LEVEL_BOTH and gravity RIGHT|BOTTOM the level is 3,
            // letting a level-list background pick an arrow or shape for that side.
            background.setLevel(getBackgroundLevel(gravity));
        }

        if (popup.isShowing()) {
            final WeakReference<View> ref = mParentReference;
            // In-place update works only while the window stays at the same view with the same
            // gravity. Otherwise the window is dismissed and shown again so the new gravity and
            // target take effect.
            if (gravity == beforeGravity && ref != null && ref.get() == target) {
                popup.update(x, y, width, height, force);
                return;
            }

            // The finally block resets the flag even if dismiss throws, so later real dismissals
            // still reach onDismiss.
            mBlockDismissing = true;
            try {
                popup.dismiss();
            } finally {
                mBlockDismissing = false;
            }
        }

        mParentReference = new WeakReference<>(target);

        popup.setWidth(width);
        popup.setHeight(height);
        // With RIGHT or BOTTOM gravity, x and y are distances from the right or bottom edge, which
        // is why preparePosition converts them.
        popup.showAtLocation(target, gravity, x, y);
    }

    public boolean updatePopup() {
        return updatePopup(false);
    }

    /**
     * Shows again at the remembered view, which recomputes the target (for example the parent's
     * new location). Returns false when not showing or when the view has been collected.
     */
    public boolean updatePopup(final boolean force) {
        if (isShowingPopup()) {
            final View parent = getCurrentParent();
            if (parent != null) {
                showPopup(parent, force);
                return true;
            }
        }

        return false;
    }

    public void dismissPopup() {
        // Reaches onDismiss through the window's dismiss listener, which clears the parent and
        // notifies mOnDismissListener.
        mPopup.dismiss();
    }

    public boolean isShowingPopup() {
        return mPopup.isShowing();
    }

    /**
     * Null before the first show, after a dismissal, or once the view has been garbage-collected.
     */
    public View getCurrentParent() {
        final WeakReference<View> ref = this.mParentReference;
        return ref != null ? ref.get() : null;
    }

    /**
     * Values from the last prepare; the width or height may be WRAP_CONTENT.
     */
    public int getCurrentWidth() {
        return mWidth;
    }

    public int getCurrentHeight() {
        return mHeight;
    }

    public int getCurrentGravity() {
        return mGravity;
    }

    public int getCurrentX() {
        return mPositionX;
    }

    public int getCurrentY() {
        return mPositionY;
    }

    public final PopupWindow getPopup() {
        return mPopup;
    }

    /**
     * Checks only direct children and returns the first ListView, or null when there is none.
     */
    public ListView getList() {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }

        return null;
    }

    /**
     * Does nothing when there is no direct ListView child.
     */
    public void setListAdapter(final ListAdapter adapter) {
        final ListView list = getList();

        if (list != null) {
            list.setAdapter(adapter);
        }
    }

    public ListAdapter getListAdapter() {
        final ListView list = getList();
        return list != null ? list.getAdapter() : null;
    }

    public PopupLayout setModal(final boolean isModal) {
        if (mModal != isModal) {
            mModal = isModal;

            final PopupWindow popup = mPopup;
            popup.setFocusable(isModal);

            final Drawable bg = popup.getBackground();
            final Drawable hack = getPopupBackground(isModal, bg);
            if (hack != bg) {
                popup.setBackgroundDrawable(hack);
            }
        }

        return this;
    }

    public boolean isModal() {
        return mModal;
    }

    public PopupLayout setTargetByParent() {
        mTargetMode = TARGET_MODE_PARENT;
        return this;
    }

    public PopupLayout setTargetByScreen() {
        mTargetMode = TARGET_MODE_SCREEN;
        return this;
    }

    public PopupLayout setTargetByPoint(final Point target) {
        return setTargetByPoint(target.x, target.y);
    }

    /**
     * A point is a zero-size region. With an auto target align, a point leaves the axis
     * non-alterable unless the popup align is also auto.
     */
    public PopupLayout setTargetByPoint(final int x, final int y) {
        return setTargetByRegion(x, y, x, y);
    }

    public PopupLayout setTargetByRegion(final int left, final int top, final int right, final int bottom) {
        mTargetMode = TARGET_MODE_REGION;
        mTarget.set(left, top, right, bottom);
        return this;
    }

    public PopupLayout setTargetByRegion(final Rect bounds) {
        mTargetMode = TARGET_MODE_REGION;
        mTarget.set(bounds);
        return this;
    }

    public int getTargetMode() {
        return mTargetMode;
    }

    /**
     * Returns the live rectangle, so changes to it affect region mode. In other modes it holds the
     * bounds computed at the last show.
     */
    public Rect getTarget() {
        return mTarget;
    }

    public PopupLayout setScreenPadding(final int left, final int top, final int right, final int bottom) {
        mScreenPadding.set(left, top, right, bottom);
        return this;
    }

    public PopupLayout setScreenPadding(final Rect padding) {
        mScreenPadding.set(padding);
        return this;
    }

    /**
     * Sets both left and right insets to the same value.
     */
    public PopupLayout setHorizontalScreenPadding(final int padding) {
        mScreenPadding.left = padding;
        mScreenPadding.right = padding;
        return this;
    }

    public PopupLayout setHorizontalScreenPaddingResource(final int resId) {
        return setHorizontalScreenPadding(getResources().getDimensionPixelSize(resId));
    }

    public PopupLayout setVerticalScreenPadding(final int padding) {
        mScreenPadding.top = padding;
        mScreenPadding.bottom = padding;
        return this;
    }

    public PopupLayout setVerticalScreenPaddingResource(final int resId) {
        return setVerticalScreenPadding(getResources().getDimensionPixelSize(resId));
    }

    public Rect getScreenPadding() {
        return mScreenPadding;
    }

    /**
     * Subtracted from the target coordinate before the gravity conversion, so a positive offset
     * always shifts the popup toward smaller screen coordinates. For example, with gravity LEFT,
     * target 700 and offset 10, x is 690. With gravity RIGHT on a 1080 frame, x is 1080 - 690 =
     * 390, which also moves the right edge 10 px left.
     */
    public PopupLayout setOffsetX(final int offset) {
        mOffsetX = offset;
        return this;
    }

    public PopupLayout setOffsetResourceX(final int resId) {
        return setOffsetX(getResources().getDimensionPixelSize(resId));
    }

    public int getOffsetX() {
        return mOffsetX;
    }

    public PopupLayout setOffsetY(final int offset) {
        mOffsetY = offset;
        return this;
    }

    public PopupLayout setOffsetResourceY(final int resId) {
        return setOffsetY(getResources().getDimensionPixelSize(resId));
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    /**
     * MATCH_PARENT resolves to the target's width in preparePopup, not to the screen's width.
     */
    public PopupLayout setPopupWidth(final int width) {
        mPopupWidth = width;
        return this;
    }

    public PopupLayout setPopupWidthResource(final int resId) {
        return setPopupWidth(getResources().getDimensionPixelSize(resId));
    }

    public int getPopupWidth() {
        return mPopupWidth;
    }

    public PopupLayout setPopupHeight(final int height) {
        mPopupHeight = height;
        return this;
    }

    public PopupLayout setPopupHeightResource(final int resId) {
        return setPopupHeight(getResources().getDimensionPixelSize(resId));
    }

    public int getPopupHeight() {
        return mPopupHeight;
    }

    /**
     * Negative values are clamped to 0, which means no limit.
     */
    public PopupLayout setMaximalWidth(final int width) {
        mMaximalWidth = Math.max(width, 0);
        return this;
    }

    public PopupLayout setMaximalWidthResource(final int resId) {
        return setMaximalWidth(getResources().getDimensionPixelSize(resId));
    }

    public int getMaximalWidth() {
        return mMaximalWidth;
    }

    public PopupLayout setMaximalHeight(final int height) {
        mMaximalHeight = Math.max(height, 0);
        return this;
    }

    public PopupLayout setMaximalHeightResource(final int resId) {
        return setMaximalHeight(getResources().getDimensionPixelSize(resId));
    }

    public int getMaximalHeight() {
        return mMaximalHeight;
    }

    /**
     * Bits outside MASK_ALIGN are dropped.
     */
    public PopupLayout setHorizontalAlign(final int align) {
        mHorizontalAlign = align & MASK_ALIGN;
        return this;
    }

    public int getHorizontalAlign() {
        return mHorizontalAlign;
    }

    public PopupLayout setVerticalAlign(final int align) {
        mVerticalAlign = align & MASK_ALIGN;
        return this;
    }

    public int getVerticalAlign() {
        return mVerticalAlign;
    }

    public PopupLayout setHorizontalPreferredDirection(final int direction) {
        mHorizontalPreferredDirection = direction;
        return this;
    }

    public int getHorizontalPreferredDirection() {
        return mHorizontalPreferredDirection;
    }

    public PopupLayout setVerticalPreferredDirection(final int direction) {
        mVerticalPreferredDirection = direction;
        return this;
    }

    public int getVerticalPreferredDirection() {
        return mVerticalPreferredDirection;
    }

    public PopupLayout setMaximalListItems(final int count) {
        mMaximalListItems = Math.max(count, 0);
        return this;
    }

    public PopupLayout setMaximalListItemsResource(final int resId) {
        return setMaximalListItems(getResources().getInteger(resId));
    }

    public int getMaximalListItems() {
        return mMaximalListItems;
    }

    public PopupLayout setPopupBackground(final Drawable background) {
        mPopup.setBackgroundDrawable(getPopupBackground(mModal, background));
        return this;
    }

    public PopupLayout setDefaultPopupBackground() {
        setPopupBackground(mDefaultBackground);
        return this;
    }

    /**
     * A resource id of 0 sets a null background.
     */
    public PopupLayout setPopupBackgroundResource(final int resId) {
        setPopupBackground(resId != 0 ? getResources().getDrawable(resId) : null);
        return this;
    }

    public Drawable getPopupBackground() {
        final Drawable background = mPopup.getBackground();
        return background == mTransparentBackground ? null : background;
    }

    public Drawable getDefaultPopupBackground() {
        return mDefaultBackground;
    }

    private Drawable getPopupBackground(final boolean modal, final Drawable background) {
        return modal ? (background != null ? background :
                (mTransparentBackground != null ? mTransparentBackground : (mTransparentBackground =
                        new ColorDrawable(Color.TRANSPARENT)))) : background == mTransparentBackground ? null :
                background;
    }

    public PopupLayout setPopupAnimationStyle(final int animationStyle) {
        mPopup.setAnimationStyle(animationStyle);
        return this;
    }

    public PopupLayout setDefaultPopupAnimationStyle() {
        return setPopupAnimationStyle(mDefaultAnimationStyle);
    }

    public int getPopupAnimationStyle() {
        return mPopup.getAnimationStyle();
    }

    public int getDefaultPopupAnimationStyle() {
        return mDefaultAnimationStyle;
    }

    /**
     * Keeps only the two flag bits.
     */
    public PopupLayout setUpdateBackgroundLevel(final int level) {
        mUpdateBackgroundLevel = level & UPDATE_BG_LEVEL_BOTH;
        return this;
    }

    public int getUpdateBackgroundLevel() {
        return mUpdateBackgroundLevel;
    }

    /**
     * The horizontal bit is 1 when the flag is set and the gravity is RIGHT. When the vertical
     * flag is set, that bit shifts left and the BOTTOM test fills bit 0. With both flags: LEFT|TOP
     * → 0, LEFT|BOTTOM → 1, RIGHT|TOP → 2, RIGHT|BOTTOM → 3. With only the vertical flag, BOTTOM
     * gives 1.
     */
    public int getBackgroundLevel(final int gravity) {
        int level;

        level = ((mUpdateBackgroundLevel & UPDATE_BG_LEVEL_HORIZONTALLY) != 0) && ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) ? 1 : 0;

        if ((mUpdateBackgroundLevel & UPDATE_BG_LEVEL_VERTICALLY) != 0) {
            level = (level << 1) | ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? 1 : 0);
        }

        return level;
    }

    /**
     * Stored without validation; values other than UPDATE and DISMISS make onConfigurationChanged
     * do nothing.
     */
    public PopupLayout setAdjustConfigChanges(final int adjust) {
        mAdjustConfigChanges = adjust;
        return this;
    }

    public int getAdjustConfigChanges() {
        return mAdjustConfigChanges;
    }

    public PopupLayout setOnDismissListener(final OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public PopupLayout setOnPositionChangeListener(final OnPositionChangeListener listener) {
        mOnPositionChangeListener = listener;
        return this;
    }

    public PopupLayout setOnConfigurationChangeListener(final OnConfigurationChangeListener listener) {
        mOnConfigurationChangeListener = listener;
        return this;
    }

    /**
     * The target must come first, because MATCH_PARENT sizes and all placement math read mTarget
     * and mClippedScreen.
     */
    private void prepare(View parent) {
        prepareTarget(parent);

        preparePopup();
    }

    private void prepareTarget(View parent) {
        // Screen coordinates of the window's visible area. For example, a frame of
        // (0,48,1080,1920) with 16 px padding on each side clips to (16,64,1064,1904).
        parent.getWindowVisibleDisplayFrame(mOriginalScreen);
        mClippedScreen.left = mOriginalScreen.left + mScreenPadding.left;
        mClippedScreen.top = mOriginalScreen.top + mScreenPadding.top;
        mClippedScreen.right = mOriginalScreen.right - mScreenPadding.right;
        mClippedScreen.bottom = mOriginalScreen.bottom - mScreenPadding.bottom;

        switch (mTargetMode) {
            case TARGET_MODE_PARENT:
                parent.getLocationOnScreen(mLocation);

                final int x = mLocation[0];
                final int y = mLocation[1];

                final int width = parent.getWidth();
                final int height = parent.getHeight();

                mTarget.set(x, y, x + width, y + height);
                break;

            case TARGET_MODE_SCREEN:
                mTarget.set(mClippedScreen);
                break;

            default:
                // Region target is used as set
                break;
        }
    }

    private void preparePopup() {
        // MATCH_PARENT becomes the target's size. WRAP_CONTENT (-2) passes through Math.min
        // unchanged, since it is below any positive cap, and is resolved later by measuring.
        if ((mWidth = mPopupWidth) == MATCH_PARENT) {
            mWidth = mTarget.width();
        }

        final int maxWidth = mMaximalWidth;
        if (maxWidth > 0) {
            mWidth = Math.min(mWidth, maxWidth);
        }

        if ((mHeight = mPopupHeight) == MATCH_PARENT) {
            mHeight = mTarget.height();
        }

        final int maxHeight = mMaximalHeight;
        if (maxHeight > 0) {
            mHeight = Math.min(mHeight, maxHeight);
        }

        preparePosition();
    }

    private void preparePosition() {
        // Flags start false each pass. The target steps set the directions that the popup steps
        // read, and measuring needs the gravities because available space depends on them.
        mMiddleX = mMiddleY = mAlterableX = mAlterableY = false;

        mComputedHorizontalPreferredDirection = mHorizontalPreferredDirection;
        mComputedVerticalPreferredDirection = mVerticalPreferredDirection;

        // Target align
        prepareHorizontalTargetPosition();
        prepareVerticalTargetPosition();

        // PopupView align
        prepareHorizontalPopupPosition();
        prepareVerticalPopupPosition();

        prepareMeasureSize();
        preparePreferred();

        mGravity = mPreferredPosition.mGravityX | mPreferredPosition.mGravityY;

        mPositionX = mPreferredPosition.mTargetX - mOffsetX;
        mPositionY = mPreferredPosition.mTargetY - mOffsetY;


        // Converts the preferred coordinate into a distance from the visible frame's right or
        // bottom edge. For example, right 1080 and coordinate 700 give 380, which puts the popup's
        // right edge at 700.
        if (mPreferredPosition.mGravityX == Gravity.RIGHT) {
            mPositionX = mOriginalScreen.right - mPositionX;
        }
        if (mPreferredPosition.mGravityY == Gravity.BOTTOM) {
            mPositionY = mOriginalScreen.bottom - mPositionY;
        }

        // Centered axes use LEFT or TOP gravity, so half the computed size moves the popup to
        // straddle the coordinate. For example, 700 with width 300 gives 550.
        if (mMiddleX) {
            mPositionX -= (mComputedWidth / 2);
        }
        if (mMiddleY) {
            mPositionY -= (mComputedHeight / 2);
        }
    }

    private void prepareHorizontalTargetPosition() {
        switch (getTargetAlign(mHorizontalAlign)) {
            case ALIGN_AUTO:
                // Kept only when the popup align is not auto, because
                // prepareHorizontalPopupPosition sets it to true in that case.
                mAlterableX = mTarget.width() != 0;

                // Auto uses opposite target edges. With direction END the preferred placement
                // opens rightward from target.right, and the alternative opens leftward from
                // target.left.
                if (computeHorizontalPreferredDirection() == DIRECTION_START) {
                    mPreferredPosition.mTargetX = mTarget.left;
                    mAlternativePosition.mTargetX = mTarget.right;
                    mPreferredPosition.mHorizontalDirection = DIRECTION_START;
                    mAlternativePosition.mHorizontalDirection = DIRECTION_END;
                } else {
                    mPreferredPosition.mTargetX = mTarget.right;
                    mAlternativePosition.mTargetX = mTarget.left;
                    mPreferredPosition.mHorizontalDirection = DIRECTION_END;
                    mAlternativePosition.mHorizontalDirection = DIRECTION_START;
                }
                break;

            // Both candidates share the left edge and differ only in direction. The configured
            // preferred direction is ignored here.
            case ALIGN_TARGET_START:
                mPreferredPosition.mTargetX = mTarget.left;
                mAlternativePosition.mTargetX = mTarget.left;
                mPreferredPosition.mHorizontalDirection = DIRECTION_START;
                mAlternativePosition.mHorizontalDirection = DIRECTION_END;
                break;

            case ALIGN_TARGET_END:
                mPreferredPosition.mTargetX = mTarget.right;
                mAlternativePosition.mTargetX = mTarget.right;
                mPreferredPosition.mHorizontalDirection = DIRECTION_END;
                mAlternativePosition.mHorizontalDirection = DIRECTION_START;
                break;

            // Both candidates use the target's center; for example, left 100 and right 300 give
            // 200.
            case ALIGN_TARGET_MIDDLE:
                final int x = (mTarget.left + mTarget.right) / 2;
                mPreferredPosition.mTargetX = x;
                mAlternativePosition.mTargetX = x;

                if (computeHorizontalPreferredDirection() == DIRECTION_START) {
                    mPreferredPosition.mHorizontalDirection = DIRECTION_START;
                    mAlternativePosition.mHorizontalDirection = DIRECTION_END;
                } else {
                    mPreferredPosition.mHorizontalDirection = DIRECTION_END;
                    mAlternativePosition.mHorizontalDirection = DIRECTION_START;
                }
                break;
        }
    }

    private void prepareVerticalTargetPosition() {
        switch (getTargetAlign(mVerticalAlign)) {
            case ALIGN_AUTO:
                // Kept only when the popup align is not auto, because prepareVerticalPopupPosition
                // sets it to true in that case.
                mAlterableY = mTarget.height() != 0;

                if (computeVerticalPreferredDirection() == DIRECTION_START) {
                    mPreferredPosition.mTargetY = mTarget.top;
                    mAlternativePosition.mTargetY = mTarget.bottom;
                    mPreferredPosition.mVerticalDirection = DIRECTION_START;
                    mAlternativePosition.mVerticalDirection = DIRECTION_END;
                } else {
                    mPreferredPosition.mTargetY = mTarget.bottom;
                    mAlternativePosition.mTargetY = mTarget.top;
                    mPreferredPosition.mVerticalDirection = DIRECTION_END;
                    mAlternativePosition.mVerticalDirection = DIRECTION_START;
                }
                break;

            // Both candidates share the top edge and differ only in direction.
            case ALIGN_TARGET_START:
                mPreferredPosition.mTargetY = mTarget.top;
                mAlternativePosition.mTargetY = mTarget.top;
                mPreferredPosition.mVerticalDirection = DIRECTION_START;
                mAlternativePosition.mVerticalDirection = DIRECTION_END;
                break;

            case ALIGN_TARGET_END:
                mPreferredPosition.mTargetY = mTarget.bottom;
                mAlternativePosition.mTargetY = mTarget.bottom;
                mPreferredPosition.mVerticalDirection = DIRECTION_END;
                mAlternativePosition.mVerticalDirection = DIRECTION_START;
                break;

            case ALIGN_TARGET_MIDDLE:
                final int y = (mTarget.top + mTarget.bottom) / 2;
                mPreferredPosition.mTargetY = y;
                mAlternativePosition.mTargetY = y;

                if (computeVerticalPreferredDirection() == DIRECTION_START) {
                    mPreferredPosition.mVerticalDirection = DIRECTION_START;
                    mAlternativePosition.mVerticalDirection = DIRECTION_END;
                } else {
                    mPreferredPosition.mVerticalDirection = DIRECTION_END;
                    mAlternativePosition.mVerticalDirection = DIRECTION_START;
                }
                break;
        }
    }

    private void prepareHorizontalPopupPosition() {
        switch (getPopupAlign(mHorizontalAlign)) {
            case ALIGN_AUTO:
                // Opening toward START means the popup's right edge is anchored at the target
                // coordinate and the popup extends left, hence gravity RIGHT. END uses LEFT.
                mAlterableX = true;

                if (mPreferredPosition.mHorizontalDirection == DIRECTION_START) {
                    mPreferredPosition.mGravityX = Gravity.RIGHT;
                    mAlternativePosition.mGravityX = Gravity.LEFT;
                } else {
                    mPreferredPosition.mGravityX = Gravity.LEFT;
                    mAlternativePosition.mGravityX = Gravity.RIGHT;
                }
                break;

            // Fixed gravity for both candidates, so a flip changes only the target coordinate.
            case ALIGN_POPUP_START:
                mPreferredPosition.mGravityX = Gravity.LEFT;
                mAlternativePosition.mGravityX = Gravity.LEFT;
                break;

            case ALIGN_POPUP_END:
                mPreferredPosition.mGravityX = Gravity.RIGHT;
                mAlternativePosition.mGravityX = Gravity.RIGHT;
                break;

            case ALIGN_POPUP_MIDDLE:
                // Uses LEFT gravity at the coordinate; preparePosition then subtracts half the
                // width.
                mMiddleX = true;
                mPreferredPosition.mGravityX = Gravity.LEFT;
                mAlternativePosition.mGravityX = Gravity.LEFT;
                break;
        }
    }

    private void prepareVerticalPopupPosition() {
        switch (getPopupAlign(mVerticalAlign)) {
            case ALIGN_AUTO:
                mAlterableY = true;

                // Opening upward anchors the popup's bottom edge at the coordinate, hence gravity
                // BOTTOM.
                if (mPreferredPosition.mVerticalDirection == DIRECTION_START) {
                    mPreferredPosition.mGravityY = Gravity.BOTTOM;
                    mAlternativePosition.mGravityY = Gravity.TOP;
                } else {
                    mPreferredPosition.mGravityY = Gravity.TOP;
                    mAlternativePosition.mGravityY = Gravity.BOTTOM;
                }
                break;

            case ALIGN_POPUP_START:
                mPreferredPosition.mGravityY = Gravity.TOP;
                mAlternativePosition.mGravityY = Gravity.TOP;
                break;

            case ALIGN_POPUP_END:
                mPreferredPosition.mGravityY = Gravity.BOTTOM;
                mAlternativePosition.mGravityY = Gravity.BOTTOM;
                break;

            case ALIGN_POPUP_MIDDLE:
                mMiddleY = true;
                mPreferredPosition.mGravityY = Gravity.TOP;
                mAlternativePosition.mGravityY = Gravity.TOP;
                break;
        }
    }

    private void prepareMeasureSize() {
        // Measuring is needed to center a popup, or when a flip is possible and its size must be
        // known.
        boolean doMeasure = mMiddleX || mMiddleY;

        mComputedWidth = mWidth;
        mComputedHeight = mHeight;

        // Prepare preferred available size
        prepareAvailableWidth(mPreferredPosition);
        prepareAvailableHeight(mPreferredPosition);

        int maxWidth = mPreferredPosition.mAvailableWidth;
        int maxHeight = mPreferredPosition.mAvailableHeight;

        // Check width to turn on alterable
        if (mAlterableX) {
            final int maximal = mMaximalWidth;
            // When a positive cap fits into the preferred space, the popup can never overflow
            // there, so flipping is disabled.
            mAlterableX = maximal <= 0 || maximal > maxWidth;

            // Check alternative position is greater than preferred
            if (mAlterableX) {
                prepareAvailableWidth(mAlternativePosition);

                // The alternative is kept only if it offers strictly more room. For example, on a
                // clipped screen 16..1064 with a target from 700 to 900, preferred LEFT at 900 has
                // 164 px and alternative RIGHT at 700 has 684 px. The content is then measured
                // against 684.
                if (mAlterableX = (maxWidth < mAlternativePosition.mAvailableWidth)) {
                    maxWidth = mAlternativePosition.mAvailableWidth;
                    doMeasure = true;
                }
            }
        }

        // Check height to turn on alterable
        if (mAlterableY) {
            final int maximal = mMaximalHeight;
            mAlterableY = maximal <= 0 || maximal > maxHeight;

            // Check alternative position is greater than preferred
            if (mAlterableY) {
                prepareAvailableHeight(mAlternativePosition);

                if (mAlterableY = (maxHeight < mAlternativePosition.mAvailableHeight)) {
                    maxHeight = mAlternativePosition.mAvailableHeight;
                    doMeasure = true;
                }
            }
        }

        // Do measure for setting actual size
        if (doMeasure) {
            final int width = mWidth;
            final int height = mHeight;

            // Only wrap content need measure
            if (width == WRAP_CONTENT || height == WRAP_CONTENT) {
                // A centered popup extends half its width on each side of the coordinate, so twice
                // the one-sided space bounds it.
                measure(
                        computeMeasureSpec(width,
                                mMiddleX ? (maxWidth * 2) : maxWidth),
                        computeMeasureSpec(height,
                                mMiddleY ? (maxHeight * 2) : maxHeight)
                );

                if (width == WRAP_CONTENT) {
                    mComputedWidth = getMeasuredWidth();
                }

                if (height == WRAP_CONTENT) {
                    mComputedHeight = getMeasuredHeight();
                }
            }
        }
    }

    /**
     * Uses the alternative only when the axis is alterable, which already required more room
     * there, and the measured size overflows the preferred side. In the 164 px vs 684 px example,
     * a 300 px popup swaps to gravity RIGHT at 700.
     */
    private void preparePreferred() {
        // Check position only when alterable and insufficient space
        if (mAlterableX && mPreferredPosition.mAvailableWidth < mComputedWidth) {
            final int targetX = mPreferredPosition.mTargetX;
            final int gravityX = mPreferredPosition.mGravityX;
            final int availableWidth = mPreferredPosition.mAvailableWidth;
            final int direction = mPreferredPosition.mHorizontalDirection;

            // Swap preferred and alternative position
            mPreferredPosition.mTargetX = mAlternativePosition.mTargetX;
            mPreferredPosition.mGravityX = mAlternativePosition.mGravityX;
            mPreferredPosition.mAvailableWidth = mAlternativePosition.mAvailableWidth;
            mPreferredPosition.mHorizontalDirection = mAlternativePosition.mHorizontalDirection;

            mAlternativePosition.mTargetX = targetX;
            mAlternativePosition.mGravityX = gravityX;
            mAlternativePosition.mAvailableWidth = availableWidth;
            mAlternativePosition.mHorizontalDirection = direction;
        }

        // Check position only when alterable and insufficient space
        if (mAlterableY && mPreferredPosition.mAvailableHeight < mComputedHeight) {
            final int targetY = mPreferredPosition.mTargetY;
            final int gravityY = mPreferredPosition.mGravityY;
            final int availableHeight = mPreferredPosition.mAvailableHeight;
            final int direction = mPreferredPosition.mVerticalDirection;

            // Swap preferred and alternative position
            mPreferredPosition.mTargetY = mAlternativePosition.mTargetY;
            mPreferredPosition.mGravityY = mAlternativePosition.mGravityY;
            mPreferredPosition.mAvailableHeight = mAlternativePosition.mAvailableHeight;
            mPreferredPosition.mVerticalDirection = mAlternativePosition.mVerticalDirection;

            mAlternativePosition.mTargetY = targetY;
            mAlternativePosition.mGravityY = gravityY;
            mAlternativePosition.mAvailableHeight = availableHeight;
            mAlternativePosition.mVerticalDirection = direction;
        }
    }

    /**
     * LEFT gravity measures from the coordinate to the clipped right edge; RIGHT measures from the
     * clipped left edge. The result is negative when the coordinate lies outside the clipped area.
     */
    private void prepareAvailableWidth(final Position position) {
        if (position.mGravityX == Gravity.LEFT) {
            position.mAvailableWidth = mClippedScreen.right - position.mTargetX;
        } else {
            position.mAvailableWidth = position.mTargetX - mClippedScreen.left;
        }
    }

    private void prepareAvailableHeight(final Position position) {
        if (position.mGravityY == Gravity.TOP) {
            position.mAvailableHeight = mClippedScreen.bottom - position.mTargetY;
        } else {
            position.mAvailableHeight = position.mTargetY - mClippedScreen.top;
        }
    }

    /**
     * Resolves AUTO to the side with more clipped space and caches it for this pass; ties go to
     * END. For example, a target from 100 to 300 on 0..1080 has 100 px at the start and 780 px at
     * the end, so END.
     */
    private int computeHorizontalPreferredDirection() {
        int preferredDirection = mComputedHorizontalPreferredDirection;

        if (preferredDirection == DIRECTION_AUTO) {
            preferredDirection = mTarget.left - mClippedScreen.left > mClippedScreen.right - mTarget.right ?
                    DIRECTION_START : DIRECTION_END;
            mComputedHorizontalPreferredDirection = preferredDirection;
        }

        return preferredDirection;
    }

    private int computeVerticalPreferredDirection() {
        int preferredDirection = mComputedVerticalPreferredDirection;

        if (preferredDirection == DIRECTION_AUTO) {
            preferredDirection = mTarget.top - mClippedScreen.top > mClippedScreen.bottom - mTarget.bottom ?
                    DIRECTION_START : DIRECTION_END;
            mComputedVerticalPreferredDirection = preferredDirection;
        }

        return preferredDirection;
    }

    /**
     * WRAP_CONTENT becomes AT_MOST the available size; any other size is imposed EXACTLY.
     */
    private int computeMeasureSpec(int size, final int maxSize) {
        int mode;

        if (size == WRAP_CONTENT) {
            size = maxSize;
            mode = MeasureSpec.AT_MOST;
        } else {
            mode = MeasureSpec.EXACTLY;
        }
        return MeasureSpec.makeMeasureSpec(size, mode);
    }

    /**
     * For example, getPopupAlign(0x21) is 1 (ALIGN_POPUP_START) and getTargetAlign(0x21) is 0x20
     * (ALIGN_TARGET_END).
     */
    public static int getPopupAlign(final int align) {
        return align & MASK_ALIGN_POPUP;
    }

    public static int getTargetAlign(final int align) {
        return align & MASK_ALIGN_TARGET;
    }

    /**
     * Called from onDismiss for real dismissals, not for showPopup's internal dismiss before
     * showing again.
     */
    public interface OnDismissListener {
        void onDismiss(PopupLayout layout);
    }

    /**
     * x and y are the offsets passed to the window, measured from the edges named by gravity.
     */
    public interface OnPositionChangeListener {
        void onPositionChanged(int x, int y, int gravity);
    }

    public interface OnConfigurationChangeListener {
        void onConfigurationChanged(Configuration configuration, boolean fromChanged);
    }

    /**
     * One candidate placement: gravity and target coordinate per axis, the room left in the
     * clipped screen from that coordinate, and the opening direction.
     */
    private static class Position {
        int mGravityX;
        int mGravityY;
        int mTargetX;
        int mTargetY;
        int mAvailableWidth;
        int mAvailableHeight;
        int mHorizontalDirection;
        int mVerticalDirection;
    }
}
