/*
 * Drifts a text overlay around its area: the first direct TextView child moves to a random point
 * inside the layout, and each finished leg starts the next while the layout stays visible.
 * Becoming visible schedules the first leg, and any other visibility or detaching from the window
 * cancels the running one. The nested configurator collects text colour, background colour and
 * text size, and its commit() pushes them to the TextView through the
 * OnConfigurationChangedListener callback this layout implements.
 */
package com.garlavo.media.core.controller.module;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UserOverlayRenderLayout extends FrameLayout implements OnConfigurationChangedListener {

    /**
     * Pixels per second, used to turn a leg's length into its duration.
     */
    private static final int SPEED = 15;
    private TextView mTextView;
    private TranslateAnimation mAnimation;
    /**
     * Offset of the current leg, kept so the end listener can move the view by the same amount.
     */
    private float mMoveX, mMoveY;
    private UserOverlayConfigurator mUserOverlayConfigurator;

    public UserOverlayRenderLayout(Context context) {
        super(context);
    }

    public UserOverlayRenderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserOverlayRenderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserOverlayRenderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimation != null) {
            mAnimation.cancel();
            mAnimation = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first TextView child is used; with none, the overlay is never animated or
        // restyled.
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof TextView) {
                    mTextView = (TextView) child;
                    break;
                }
            }
        }
    }

    /**
     * Created once and reused, so settings made on it add up until commit() applies them.
     */
    public UserOverlayConfigurator getUserOverlayConfigurator() {
        if (mUserOverlayConfigurator == null) {
            mUserOverlayConfigurator = new UserOverlayConfigurator(this);
        }
        return mUserOverlayConfigurator;
    }

    @Override
    public void onConfigurationChanged() {
        if (mTextView != null &&  mUserOverlayConfigurator != null) {
            mTextView.setTextColor(mUserOverlayConfigurator.textColor);
            mTextView.setBackgroundColor(mUserOverlayConfigurator.backgroundColor);
            // -1 is the configurator's default and leaves the current size as it is; other values
            // go to setTextSize, which reads them as sp.
            if (mUserOverlayConfigurator.textSize != -1) {
                mTextView.setTextSize(mUserOverlayConfigurator.textSize);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // A non-null mAnimation means a leg is already running, so repeated VISIBLE calls do
            // not start a second chain; the start is posted to this thread's looper rather than
            // run inline.
            if (mAnimation == null) {
                new Handler().post(this::startTranslate);
            }
        } else {
            if (mAnimation != null) {
                mAnimation.cancel();
                mAnimation = null;
            }
        }
    }

    private void startTranslate() {
        if (mTextView == null) {
            return;
        }
        float x = mTextView.getX();
        // Each target lies in [0, layout size - text size), so a text view smaller than the layout
        // stays inside it; a width of 1000 and text of 200 give an x between 0 and 800.
        float destX =  (float) ((getWidth() - mTextView.getWidth()) * Math.random());
        float y = mTextView.getY();
        float destY = (float) ((getHeight() - mTextView.getHeight()) * Math.random());

        mMoveX = destX - x;
        mMoveY = destY - y;

        mAnimation = new TranslateAnimation(0, mMoveX, 0, mMoveY);
        double distance = getDistance(x, destX, y, destY);
        // The cast applies to distance before the integer division, so the result is whole
        // seconds: 100 px gives 100 / 15 = 6, so 6000 ms, and any leg under 15 px gets a duration
        // of 0.
        int duration = (int) distance / SPEED;
        mAnimation.setDuration(duration * 1000L);
        mAnimation.setFillAfter(true);
        mAnimation.setAnimationListener(mAnimationListener);
        mTextView.startAnimation(mAnimation);
    }

    private double getDistance(double x1, double x2, double y1, double y2) {
        double dx = absDistance(x1, x2);
        double dy = absDistance(y1, y2);
        return Math.sqrt(dx * dx + dy * dy);
    }

    private double absDistance(double x1, double x2) {
        if (x1 > x2) {
            return x1 - x2;
        } else {
            return x2 - x1;
        }
    }

    private final Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mAnimation = null;
            // Ends the chain once hidden; mAnimation is already null, so a later VISIBLE can start
            // a new chain.
            if (getVisibility() != VISIBLE) {
                return;
            }

            // The translation was only drawn and did not change the view's position, so x and y
            // are moved by the same offset before the next leg, which starts from 0 relative to
            // the new spot.
            mTextView.setX(mTextView.getX() + mMoveX);
            mTextView.setY(mTextView.getY() + mMoveY);
            startTranslate();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public static class UserOverlayConfigurator {
        public final static int DEFAULT_TEXT_COLOR = 0xFFABABAB;

        private int textColor = DEFAULT_TEXT_COLOR, backgroundColor = 0;
        private float textSize = -1;

        private OnConfigurationChangedListener mConfigurationListener;

        protected UserOverlayConfigurator(OnConfigurationChangedListener listener) {
            mConfigurationListener = listener;
        }

        public UserOverlayConfigurator setOverlayTextColor(int color) {
            textColor = color;
            return this;
        }

        public UserOverlayConfigurator setOverlayTextSize(float size) {
            textSize = size;
            return this;
        }

        public UserOverlayConfigurator setOverlayBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public void commit() {
            if (mConfigurationListener != null) {
                mConfigurationListener.onConfigurationChanged();
            }
        }
    }
}
