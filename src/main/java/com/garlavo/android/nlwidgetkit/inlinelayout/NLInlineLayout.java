/*
 * Hosts one child view and floats it over this layout by giving it FrameLayout margins and a size
 * that copy either a chosen anchor view's on-screen bounds or a fixed mini box near the
 * bottom-right corner. floatToAnchor and updateFloating place the child over the anchor,
 * minimizeFloating moves it into the mini box and lets the movable frame be dragged, and the
 * smooth variants animate toward the same target before calling the instant version to set the
 * final state. mAnchor, mMinimized and mAnimationUpdate are shared by all of these, so the
 * animated calls check them before starting and never run two at once.
 */
package com.garlavo.android.nlwidgetkit.inlinelayout;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build.VERSION_CODES;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.layout.NLMovableFrameLayout;

/**
 * This class provides basic functionality of floating the
 * added inline content to be floating on top of the host layout.
 * <p>
 * Out of the box, this provides NLMovableFrameLayout as the movable frame
 * You can provide your own movable frame layout id by overriding getMovableFrameLayoutId()
 */

public abstract class NLInlineLayout extends FrameLayout {

    /**
     * Gap in raw pixels kept between the minimized child and the right and bottom edges; it is
     * added to margins directly and not scaled by screen density.
     */
    public static final int DEFAULT_BOUNDS = 20;

    /**
     * View whose position and size the floating child copies; null means nothing is being tracked,
     * and updateFloating then does nothing.
     */
    private View mAnchor;

    protected NLMovableFrameLayout mMovableFrame;
    /**
     * Set only by minimizeFloating and cleared by clearFloating, so it stays false while a
     * minimize animation is still running.
     */
    protected boolean mMinimized = false;
    /**
     * Size of the minimized child in pixels, read in init from attributes or from dimension
     * resources.
     */
    protected int mMiniContentWidth;
    protected int mMiniContentHeight;

    /**
     * The single direct child, set in addView; every positioning method casts its layout params to
     * FrameLayout.LayoutParams, so they need a child to have been added first.
     */
    protected View mInlineContentLayout;
    /**
     * True while a smooth float or minimize animation runs; both smooth methods return at once
     * while it is set, so animations never overlap.
     */
    private boolean mAnimationUpdate = false;

    /**
     * Unlike the other constructors this one does not call init, so the mini sizes stay 0 unless
     * set elsewhere.
     */
    public NLInlineLayout(Context context) {
        super(context);
    }

    public NLInlineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLInlineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public NLInlineLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads the mini box size from the NLInlineLayout styleable attributes; any attribute that is
     * absent falls back to the video_floating_height or video_floating_width dimension.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.NLInlineLayout, defStyleAttr, 0);
        final int miniHeight = ta
                .getDimensionPixelOffset(R.styleable.NLInlineLayout_miniContentHeight,
                        getResources()
                                .getDimensionPixelOffset(R.dimen.video_floating_height));
        final int miniWidth = ta
                .getDimensionPixelOffset(R.styleable.NLInlineLayout_miniContentWidth,
                        getResources()
                                .getDimensionPixelOffset(R.dimen.video_floating_width));

        mMiniContentHeight = miniHeight;
        mMiniContentWidth = miniWidth;

        // The TypedArray is recycled only after both values are copied out, since it cannot be
        // read once recycled.
        ta.recycle();
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // All ViewGroup addView overloads and XML inflation end up here, so this check holds the
        // layout to one child whichever way children are added.
        if (getChildCount() > 0) {
            throw new IllegalStateException("NLInlineLayout can host only one direct child");
        }

        super.addView(child, index, params);
        mInlineContentLayout = child;
        // The child starts hidden and only becomes visible when updateFloating finds a visible
        // anchor.
        mInlineContentLayout.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after XML inflation so the subclass's id can match a descendant; when no view
        // matches, the field stays null and later calls skip the movable frame.
        mMovableFrame = (NLMovableFrameLayout) findViewById(getMovableFrameLayoutId());
    }

    protected abstract int getMovableFrameLayoutId();

    /**
     * Specify whether the content should occupy the entire screen
     */
    public abstract void setFullScreen(boolean fullScreen);

    /**
     * @return whether the content should occupy the entire screen or not
     */
    public abstract boolean isFullScreen();

    /**
     * Sets the anchor to float to without clearing the current floating state,
     * unlike {@link #floatToAnchor(View)}.
     *
     * @param anchor the view provide the anchor to float to
     */
    public void setAnchor(View anchor) {
        mAnchor = anchor;
    }

    public View getAnchor() {
        return mAnchor;
    }

    public void floatToAnchor(View anchor) {
        // clearFloating nulls mAnchor and clears the minimized state, so the anchor has to be
        // assigned after it and before updateFloating reads it.
        clearFloating();
        mAnchor = anchor;
        updateFloating();

        if (mMovableFrame != null) {
            // While floating over an anchor the frame is pinned; only minimizeFloating allows
            // moving it.
            mMovableFrame.setMovable(false);
        }
    }

    public void smoothFloatToAnchor(final View anchor) {
        // Only animates back from the minimized state and never while another animation is
        // running.
        if (!isMinimized() || mAnimationUpdate) {
            return;
        }

        final LayoutParams lp = new LayoutParams((MarginLayoutParams) mInlineContentLayout.getLayoutParams());
        final LayoutParams dlp = new LayoutParams((MarginLayoutParams) mInlineContentLayout.getLayoutParams());

        int[] position = calculateAnchor(anchor);

        dlp.gravity = Gravity.TOP | Gravity.LEFT;
        dlp.width = anchor.getWidth();
        dlp.height = anchor.getHeight();
        // Negative offsets, such as an anchor partly scrolled above this layout, are clamped to 0
        // so the target stays inside the layout.
        dlp.leftMargin = position[0] < 0 ? 0 : position[0];
        dlp.topMargin = position[1] < 0 ? 0 : position[1];

        // Width and height interpolate linearly; for example, going from a 480 px mini width to a
        // 1080 px anchor width gives 480 + 600 × 0.5 = 780 px at v = 0.5.
        ValueAnimator floatAnimator = ValueAnimator.ofObject(new TypeEvaluator<LayoutParams>() {

            @Override
            public LayoutParams evaluate(float v, LayoutParams lp, LayoutParams dlp) {
                // The child's own params object is changed and returned, so no new params object
                // is allocated on each frame.
                LayoutParams p = (LayoutParams) mInlineContentLayout.getLayoutParams();
                p.width = (int) (lp.width + (dlp.width - lp.width) * v);
                p.height = (int) (lp.height + (dlp.height - lp.height) * v);
                if (dlp.leftMargin > lp.leftMargin) {
                    p.leftMargin = (int) ((dlp.leftMargin - lp.leftMargin) * (1 - v));
                } else {
                    p.leftMargin = (int) ((lp.leftMargin - dlp.leftMargin) * (1 - v));
                }

                if (dlp.topMargin > lp.topMargin) {
                    p.topMargin = (int) ((dlp.topMargin - lp.topMargin) * (1 - v));
                } else {
                    p.topMargin = (int) ((lp.topMargin - dlp.topMargin) * (1 - v));
                }

                return p;
            }
        }, lp, dlp);
        // Both smooth transitions last 240 ms.
        floatAnimator.setDuration(240);
        floatAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams lp = (LayoutParams) animation.getAnimatedValue();
                mInlineContentLayout.setLayoutParams(lp);
            }
        });

        floatAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                mAnimationUpdate = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mAnimationUpdate = false;
                // After the animation, floatToAnchor sets the exact anchor bounds, clears the
                // minimized flag and pins the movable frame.
                floatToAnchor(anchor);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // On cancel only the guard is released; the child keeps its last animated params
                // and isMinimized still returns true.
                mAnimationUpdate = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        floatAnimator.start();
    }

    public void updateFloating() {
        // A GONE anchor has no usable bounds, so the child keeps its previous placement.
        if (mAnchor == null || mAnchor.getVisibility() == GONE) {
            return;
        }
        // Floating to an anchor is what makes hidden content visible, which is how floatToAnchor
        // shows the child for the first time.
        mInlineContentLayout.setVisibility(VISIBLE);
        int[] position = calculateAnchor(mAnchor);

        LayoutParams lp = (LayoutParams) mInlineContentLayout.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.width = mAnchor.getWidth();
        lp.height = mAnchor.getHeight();
        lp.leftMargin = position[0];
        lp.topMargin = position[1];
        mInlineContentLayout.setLayoutParams(lp);
    }

    public void hideFloatingWindow() {
        clearFloating();
        LayoutParams lp = (LayoutParams) mInlineContentLayout.getLayoutParams();
        // The child is shrunk to 2×2 px but not hidden, so isContentShown still returns true
        // afterwards.
        lp.width = 2;
        lp.height = 2;
        mInlineContentLayout.setLayoutParams(lp);
    }

    public void minimizeFloating() {
        clearFloating();

        LayoutParams lp = (LayoutParams) mInlineContentLayout.getLayoutParams();
        lp.width = mMiniContentWidth;
        lp.height = mMiniContentHeight;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        // Puts the box at the bottom-right: with a measured width of 1080, a mini width of 480 and
        // bounds of 20, leftMargin = 1080 − 480 − 20 = 580. Before this layout is measured, its
        // measured size is 0 and the margins come out negative.
        lp.leftMargin = getMeasuredWidth() - mMiniContentWidth - DEFAULT_BOUNDS;
        lp.topMargin = getMeasuredHeight() - mMiniContentHeight
                - getResources().getDimensionPixelOffset(R.dimen.inline_video_bottom_margin)
                - DEFAULT_BOUNDS;

        mInlineContentLayout.setLayoutParams(lp);

        // Set only after the params are applied, and the movable frame is freed to match.
        mMinimized = true;

        if (mMovableFrame != null) {
            mMovableFrame.setMovable(true);
        }
    }

    public void smoothMinimizeFloating() {
        // Skipped when already minimized or while an animation is running; callers can invoke it
        // on every scroll offset without starting repeated animations.
        if (isMinimized() || mAnimationUpdate) {
            return;
        }

        final LayoutParams lp = new LayoutParams((MarginLayoutParams) mInlineContentLayout.getLayoutParams());
        // The start params keep the current size but have zeroed margins; the target is the same
        // mini box that minimizeFloating computes.
        lp.topMargin = 0;
        lp.leftMargin = 0;
        final LayoutParams dlp = new LayoutParams((MarginLayoutParams) mInlineContentLayout.getLayoutParams());
        dlp.width = mMiniContentWidth;
        dlp.height = mMiniContentHeight;
        dlp.gravity = Gravity.TOP | Gravity.LEFT;
        dlp.leftMargin = getMeasuredWidth() - mMiniContentWidth - DEFAULT_BOUNDS;
        dlp.topMargin = getMeasuredHeight() - mMiniContentHeight
                - getResources().getDimensionPixelOffset(R.dimen.inline_video_bottom_margin)
                - DEFAULT_BOUNDS;

        ValueAnimator floatAnimator = ValueAnimator.ofObject(new TypeEvaluator<LayoutParams>() {

            @Override
            public LayoutParams evaluate(float v, LayoutParams lp, LayoutParams dlp) {
                LayoutParams p = (LayoutParams) mInlineContentLayout.getLayoutParams();
                p.width = (int) (lp.width - (lp.width - dlp.width) * v);
                p.height = (int) (lp.height - (lp.height - dlp.height) * v);
                if (dlp.leftMargin > lp.leftMargin) {
                    p.leftMargin = (int) ((dlp.leftMargin - lp.leftMargin) * v);
                } else {
                    p.leftMargin = (int) ((lp.leftMargin - dlp.leftMargin) * v);
                }

                if (dlp.topMargin > lp.topMargin) {
                    p.topMargin = (int) ((dlp.topMargin - lp.topMargin) * v);
                } else {
                    p.topMargin = (int) ((lp.topMargin - dlp.topMargin) * v);
                }

                return p;
            }
        }, lp, dlp);
        floatAnimator.setDuration(240);
        floatAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams lp = (LayoutParams) animation.getAnimatedValue();
                mInlineContentLayout.setLayoutParams(lp);
            }
        });

        floatAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                mAnimationUpdate = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mAnimationUpdate = false;
                // The final call snaps the child to the exact mini box, sets mMinimized and frees
                // the movable frame.
                minimizeFloating();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled minimize does not set mMinimized, so the layout still counts as
                // floating over its anchor.
                mAnimationUpdate = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        floatAnimator.start();
    }

    public void release() {
        // Hides the child and drops the anchor and minimized state, but leaves its layout params
        // as they were.
        mInlineContentLayout.setVisibility(GONE);
        clearFloating();
    }

    public void takeOff(View anchor) {
        // Does nothing while minimized or full screen, so either of those states is not replaced
        // by floating to an anchor.
        if (anchor != null && !isMinimized() && !isFullScreen()) {
            floatToAnchor(anchor);
        }
    }

    public boolean isContentShown() {
        return mInlineContentLayout.getVisibility() == VISIBLE;
    }

    public void setContentVisibility(int visibility) {
        mInlineContentLayout.setVisibility(visibility);
    }

    public boolean isMinimized() {
        return mMinimized;
    }

    private void clearFloating() {
        mMinimized = false;
        mAnchor = null;
    }

    /**
     * Gives the anchor's offset inside this layout from the difference of screen positions; for
     * example, an anchor at screen (0, 300) with this layout at (0, 100) gives (0, 200), which is
     * used as the left and top margins.
     */
    protected int[] calculateAnchor(View anchor) {
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int[] selfLocation = new int[2];
        getLocationOnScreen(selfLocation);
        return new int[]{anchorLocation[0] - selfLocation[0],
                anchorLocation[1] - selfLocation[1]};
    }
}
