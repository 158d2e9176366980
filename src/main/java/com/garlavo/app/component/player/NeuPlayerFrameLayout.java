/*
 * A RelativeLayout placed in a CoordinatorLayout that swaps out its coordinator behavior while the
 * player is full screen and restores it afterwards. setLayoutParams records the real behavior from
 * incoming params, and onFullScreenChanged toggles those same params between that behavior and a
 * do-nothing one. The toggle does nothing until params carrying a behavior have been set, so
 * layout must happen before any full-screen notification can take effect.
 */
package com.garlavo.app.component.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garlavo.media.core.assist.FullScreenManager;

public class NeuPlayerFrameLayout extends RelativeLayout implements FullScreenManager.FullScreenObserver {

    private CoordinatorLayout.LayoutParams mLayoutParams;
    private CoordinatorLayout.Behavior mBehavior;
    private final CoordinatorLayout.Behavior mNoBehavior = new NoBehavior();

    public NeuPlayerFrameLayout(Context context) {
        super(context);
    }

    public NeuPlayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeuPlayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public NeuPlayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The parent must supply CoordinatorLayout.LayoutParams; any other params type fails this
        // cast.
        mLayoutParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
        // The guard keeps the saved behavior when params already holding mNoBehavior are set again
        // while full screen, so leaving full screen still restores the real behavior.
        if (mLayoutParams.getBehavior() != mNoBehavior) {
            mBehavior = mLayoutParams.getBehavior();
        }
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
        if (mLayoutParams != null && mBehavior != null) {
            if (isFullScreen) {
                mLayoutParams.setBehavior(mNoBehavior);
            } else {
                mLayoutParams.setBehavior(mBehavior);
            }
        }
    }

    /**
     * Overrides nothing, so while installed the view gets only the base Behavior defaults.
     */
    private static class NoBehavior extends CoordinatorLayout.Behavior<View> { }

}
