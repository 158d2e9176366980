/*
 * A LinearLayout bar that shows or hides itself, with optional animations. Two switches control
 * it: whether it is supported and whether it is requested visible, and isVisibleNow is true only
 * when both hold. show and hide record whether the caller wants the bar shown. updateState reacts
 * to changes of the combined switch value through updateAvailability. Until the first show or
 * hide, skipAnimation makes switch changes only record values. A hide animation ends with the view
 * set to GONE through hideAnimationListener, unless the animation was being cleared or the bar was
 * shown again.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

public class CommonControlBar extends LinearLayout implements VideoController.SupportedVisibility {

    private boolean supported;
    private boolean requestedVisible;
    private boolean shown;
    private boolean skipAnimation;
    private boolean clearingAnimation;
    private boolean pendingShow;

    private Animation showAnimation;
    private Animation hideAnimation;

    public CommonControlBar(Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonControlBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context, attributeSet);
    }

    private void initialize(Context context, AttributeSet attributeSet) {
        // Until the first show or hide, updateState only records values and does not touch
        // visibility.
        skipAnimation = true;
        supported = true;
        requestedVisible = true;
        readAttributes(context, attributeSet);
        // Clickable, so taps on the bar are consumed here instead of reaching views behind it.
        setClickable(true);
        setAnimationCacheEnabled(false);
        // skipAnimation is still set at this point, so this call only stores the values.
        updateState(supported, requestedVisible);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet == null)
            return;

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.M_CommonControlBar, 0, 0);
        supported = typedArray.getBoolean(R.styleable.M_CommonControlBar_m_supported, supported);
        int resId = typedArray.getResourceId(R.styleable.M_CommonControlBar_m_showAnimation, -1);
        if (resId != -1)
            setShowAnimation(resId);
        resId = typedArray.getResourceId(R.styleable.M_CommonControlBar_m_hideAnimation, -1);
        if (resId != -1)
            setHideAnimation(resId);
        typedArray.recycle();
    }

    @Override
    public boolean isVisibleNow() {
        return supported && requestedVisible;
    }

    @Override
    public void setSupported(boolean supported) {
        if (this.supported != supported)
            updateState(supported, requestedVisible);
    }

    @Override
    public void setRequestedVisible(boolean requestedVisible) {
        if (this.requestedVisible != requestedVisible)
            updateState(supported, requestedVisible);
    }

    @Override
    public void show(boolean animate) {
        // Remembered so that a later updateAvailability(true) repeats the show with the same
        // animate choice.
        this.pendingShow = animate;
        // Repeated show calls while already shown do nothing, but the first call after creation
        // always runs.
        if (skipAnimation || !shown) {
            skipAnimation = false;
            shown = true;
            // If the bar is unsupported or not requested, show still hides it at once. shown stays
            // true, so the bar appears once both switches become true.
            if (isVisibleNow())
                showWithAnimation(animate);
            else
                hideWithAnimation(false);
        }
    }

    @Override
    public void hide(boolean animate) {
        // The first call after creation hides without animation, since the bar was never on
        // screen.
        boolean skipped = skipAnimation;
        if (skipped || shown) {
            skipAnimation = false;
            shown = false;
            hideWithAnimation(animate && !skipped);
        }
    }

    public void setShowAnimation(int resId) {
        setShowAnimation(AnimationUtils.loadAnimation(getContext(), resId));
    }

    public void setShowAnimation(Animation animation) {
        showAnimation = animation;
    }

    public void setHideAnimation(int resId) {
        setHideAnimation(AnimationUtils.loadAnimation(getContext(), resId));
    }

    public void setHideAnimation(Animation animation) {
        hideAnimation = animation;
        // Only hide animations need a listener, so the view can be set to GONE when they finish.
        if (animation != null)
            animation.setAnimationListener(hideAnimationListener);
    }

    protected void showWithAnimation(boolean animate) {
        // Clearing cancels any running animation. clearingAnimation makes the hide listener ignore
        // an end callback raised during the clear.
        clearAnimationSafely();
        setVisibility(VISIBLE);
        playAnimation(showAnimation, animate);
    }

    protected void hideWithAnimation(boolean animate) {
        clearAnimationSafely();
        // The view goes straight to GONE when it is not visible or no animation started. Otherwise
        // the listener sets GONE when the animation ends.
        if (!isVisibleNow() || !playAnimation(hideAnimation, animate))
            setVisibility(GONE);
    }

    protected void updateAvailability(boolean available) {
        if (available) {
            if (shown)
                showWithAnimation(pendingShow);
        } else {
            hideWithAnimation(false);
        }
    }

    private boolean playAnimation(Animation animation, boolean animate) {
        // Returns whether an animation started, so callers can fall back to an instant change.
        if (animate && animation != null) {
            // Reset so that an animation object reused from an earlier run starts from the
            // beginning.
            animation.reset();
            startAnimation(animation);
            return true;
        } else {
            return false;
        }
    }

    private void updateState(boolean supported, boolean visible) {
        boolean oldAvailability = isVisibleNow();
        this.supported = supported;
        this.requestedVisible = visible;
        boolean newAvailability = isVisibleNow();

        // Only a change in the combined value matters. For example, setting supported to false
        // while requested visible is already false leaves the value false and does nothing.
        if (newAvailability != oldAvailability && !skipAnimation)
            updateAvailability(newAvailability);
    }

    private void clearAnimationSafely() {
        clearingAnimation = true;
        try {
            clearAnimation();
        } finally {
            clearingAnimation = false;
        }
    }

    private final Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Skips GONE if a new show started meanwhile or if this end came from
            // clearAnimationSafely.
            if (!clearingAnimation && !shown)
                setVisibility(GONE);
        }
    };
}
