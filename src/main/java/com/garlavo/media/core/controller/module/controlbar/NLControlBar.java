/*
 * Base control bar that keeps a logical shown state apart from whether it may be displayed at all.
 * show() and hide() set the logical state, while isShowable() combines the m_supported flag with a
 * visibility request from outside; the view is made VISIBLE only when both allow it. A change in
 * showability replays or undoes the last show. Optional show and hide animations come from
 * attributes or setters, and the hide animation sets GONE at its end. Attaching to an
 * NLVideoController stores it for subclasses and adds the bar to the controller.
 */
package com.garlavo.media.core.controller.module.controlbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.garlavo.media.core.controller.IControlBar;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.controller.helper.TagsHelper;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.nlplayer.R;

public class NLControlBar extends LinearLayout implements IControlBar,
        NLVideoController.IVideoControllerModule, TagsHelper.VisibleDecider {

    protected NLVideoController mVideoController;

    private Animation mShowAnimation;
    private Animation mHideAnimation;
    private boolean mIsShown;
    private boolean mIsShowWithAnimation;
    /**
     * False until the first show or hide; before that, changes to the enabled or requested-visible
     * flags never touch the view.
     */
    private boolean mIsShowHideCalled = false;
    private boolean mIsControlBarEnabled = true;
    private boolean mRequestedVisible = true;
    /**
     * Set while tryClearAnimation runs, so the hide listener ignores an end event that clearing
     * can deliver.
     */
    private boolean mTempBlockAnimationEndListener;

    public NLControlBar(Context context) {
        this(context, null);
    }

    public NLControlBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            initStyleable(context, attrs);
        }
        setAnimationCacheEnabled(false);
    }

    private void initStyleable(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.M_CommonControlBar, 0, 0);
        mIsControlBarEnabled = ta.getBoolean(R.styleable.M_CommonControlBar_m_supported, mIsControlBarEnabled);

        int showAnimation = ta.getResourceId(R.styleable.M_CommonControlBar_m_showAnimation, -1);
        if (showAnimation != -1) {
            setShowAnimation(showAnimation);
        }
        int hideAnimation = ta.getResourceId(R.styleable.M_CommonControlBar_m_hideAnimation, -1);
        if (hideAnimation != -1) {
            setHideAnimation(hideAnimation);
        }
        ta.recycle();
    }

    public void setShowAnimation(int resId) {
        setShowAnimation(AnimationUtils.loadAnimation(getContext(), resId));
    }

    public void setShowAnimation(Animation animation) {
        mShowAnimation = animation;
    }

    public void setHideAnimation(int resId) {
        setHideAnimation(AnimationUtils.loadAnimation(getContext(), resId));
    }

    /**
     * Only the hide animation gets a listener, since it has to leave the view GONE when it ends;
     * the show path sets VISIBLE before its animation starts.
     */
    public void setHideAnimation(Animation animation) {
        mHideAnimation = animation;
        if (mHideAnimation != null) {
            mHideAnimation.setAnimationListener(mHideAnimationListener);
        }
    }

    @Override
    public void setControlBarEnabled(boolean enabled) {
        if (mIsControlBarEnabled != enabled) {
            updateState(enabled, mRequestedVisible);
        }
    }

    @Override
    public boolean isControlBarEnabled() {
        return mIsControlBarEnabled;
    }

    @Override
    public void show(boolean withAnimation) {
        // The flag is stored even when the call returns early, so onShowableChanged later replays
        // the show with the latest choice.
        mIsShowWithAnimation = withAnimation;
        if (mIsShowHideCalled && mIsShown) {
            return;
        }
        mIsShowHideCalled = true;
        mIsShown = true;
        // When not showable only the logical state changes; onShowableChanged displays the bar
        // later if it becomes showable.
        if (isShowable()) {
            onShow(withAnimation);
        }
    }

    protected void onShow(boolean withAnimation) {
        tryClearAnimation();
        setVisibility(VISIBLE);
        if (withAnimation) {
            tryStartAnimation(mShowAnimation);
        }
    }

    @Override
    public void hide(boolean withAnimation) {
        boolean wasCalled = mIsShowHideCalled;
        // Runs on the first call whatever the state, so the bar starts out GONE, and after that
        // only while shown, so repeated hides are ignored.
        if (!wasCalled || mIsShown) {
            mIsShowHideCalled = true;
            mIsShown = false;
            // The very first hide never animates
            onHide(withAnimation && wasCalled);
        }
    }

    protected void onHide(boolean withAnimation) {
        tryClearAnimation();
        // A hide animation plays only if the bar may be displayed and one is set; otherwise the
        // view goes GONE at once.
        if (isShowable() && withAnimation) {
            if (!tryStartAnimation(mHideAnimation)) {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean isShowable() {
        return mIsControlBarEnabled && mRequestedVisible;
    }

    @Override
    public void onAddedToController(NLVideoController videoController) {
        mVideoController = videoController;
        videoController.addControlBar(this);
    }

    @Override
    public void onRemovedFromController(NLVideoController videoController) {
        videoController.removeControlBar(this);
        mVideoController = null;
    }

    @Override
    public void onControllerSetVideoView(NLVideoView videoView) {
    }

    @Override
    public void setRequestedVisible(boolean requestedVisible) {
        if (mRequestedVisible != requestedVisible) {
            updateState(mIsControlBarEnabled, requestedVisible);
        }
    }

    /**
     * Both flags are stored even before the first show or hide, but the view is updated only once
     * one of them has happened.
     */
    private void updateState(boolean enabled, boolean requestedVisible) {
        boolean wasShowable = isShowable();
        mIsControlBarEnabled = enabled;
        mRequestedVisible = requestedVisible;
        boolean isShowable = isShowable();
        if (isShowable != wasShowable && mIsShowHideCalled) {
            onShowableChanged(isShowable);
        }
    }

    protected void onShowableChanged(boolean showable) {
        if (showable) {
            if (mIsShown) {
                onShow(mIsShowWithAnimation);
            }
        } else {
            // Losing showability hides at once without animation, while mIsShown keeps the logical
            // state for when showability returns.
            onHide(false);
        }
    }

    private boolean tryStartAnimation(Animation animation) {
        if (animation != null) {
            // Reset so the same Animation object replays from its start; false when none is set
            // lets onHide fall back to GONE at once.
            animation.reset();
            startAnimation(animation);
            return true;
        }
        return false;
    }

    private void tryClearAnimation() {
        mTempBlockAnimationEndListener = true;
        try {
            clearAnimation();
        } finally {
            mTempBlockAnimationEndListener = false;
        }
    }

    private final Animation.AnimationListener mHideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Leaves the view alone if show() was called after the hide began.
            if (!mTempBlockAnimationEndListener && !mIsShown) {
                setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
}
