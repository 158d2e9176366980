/*
 * Moves the first TextView child of this frame around inside it in an endless chain of translate
 * animations, each heading to a random point, while the frame is visible. setVisibility starts the
 * chain when the frame becomes visible and none is running, and cancels it otherwise; detaching
 * from the window also cancels it. Each finished leg commits its offset to the label's real
 * position, and the next leg starts from there.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlavo.media.control.impl.CommonVideoController;

public class VCIDFrameLayout extends FrameLayout implements CommonVideoController.UserOverlayProvider, OverlayHost {

    /**
     * The first TextView child found after inflation; if there is none it stays null and no
     * animation ever runs.
     */
    private TextView label;

    /**
     * The leg in flight, or null; only a null value lets setVisibility start a new chain.
     */
    private TranslateAnimation animation;

    private float deltaX;
    private float deltaY;

    private OverlayConfigurator overlayConfigurator;

    public VCIDFrameLayout(Context context) {
        super(context);
    }

    public VCIDFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VCIDFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VCIDFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDetachedFromWindow() {
        TranslateAnimation animation = this.animation;
        if (animation != null) {
            animation.cancel();
            this.animation = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof TextView) {
                    this.label = (TextView) child;
                    break;
                }
            }
        }
    }

    @Override
    public OverlayConfigurator getUserOverlayConfigurator() {
        // Built on first request and reused afterwards, so every caller gets the same
        // configurator.
        if (this.overlayConfigurator == null) {
            this.overlayConfigurator = new OverlayConfigurator(this);
        }
        return this.overlayConfigurator;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (this.animation == null) {
                // Deferred to a later message on the calling thread's looper, which new Handler()
                // requires, instead of running inside setVisibility.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        animateToRandomPosition();
                    }
                });
            }
        } else {
            if (this.animation != null){
                this.animation.cancel();
                this.animation = null;
            }
        }
    }

    private void animateToRandomPosition() {
        TextView label = this.label;
        if (label != null) {
            float fromXDelta = label.getX();
            // The target is a random point where the label still fits, with x drawn from [0,
            // frameWidth - labelWidth), and y the same way.
            float toXDelta = (float) ((double) (getWidth() - label.getWidth()) * Math.random());
            float fromYDelta = label.getY();
            float toYDelta = (float) ((double) (getHeight() - label.getHeight()) * Math.random());
            this.deltaX = toXDelta - fromXDelta;
            this.deltaY = toYDelta - fromYDelta;
            animation = new TranslateAnimation(0, deltaX, 0, deltaY);
            // The cast binds before the division, so the result is whole seconds: from (0,0) to
            // (300,120) gives sqrt(300*120) ≈ 189.7, cast to 189, then /15 = 12, so 12000 ms. A
            // leg with no horizontal or no vertical movement gets duration 0.
            int duration = (int) geometricMeanDistance(fromXDelta, toXDelta, fromYDelta, toYDelta) / 15;
            animation.setDuration(duration * 1000L);
            animation.setFillAfter(true);
            animation.setAnimationListener(animationListener);
            label.startAnimation(animation);
        }
    }

    private final Animation.AnimationListener animationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Cleared first, so a later setVisibility(VISIBLE) can start a fresh chain.
            VCIDFrameLayout.this.animation = null;
            if (getVisibility() != VISIBLE)
                return;
            TextView label = VCIDFrameLayout.this.label;
            // The animation only moved the drawing, so the offset is added to the label's real x
            // and y before the next leg begins.
            label.setX(label.getX() + deltaX);
            label.setY(label.getY() + deltaY);
            animateToRandomPosition();
        }
    };

    private double geometricMeanDistance(double fromX, double toX, double fromY, double toY) {
        return Math.sqrt(absoluteDifference(fromX, toX) * absoluteDifference(fromY, toY));
    }

    private double absoluteDifference(double i, double j) {
        return i > j ? i - j : j - i;
    }

    public static class OverlayConfigurator {

        private int textColor = 0xFFABABAB;
        private float textSize = -1;
        private int alignment = 0;
        private OverlayHost host;

        private OverlayConfigurator(OverlayHost host) {
            this.host = host;
        }
    }

}
