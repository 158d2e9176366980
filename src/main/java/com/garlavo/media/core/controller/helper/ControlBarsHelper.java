/*
 * Keeps every registered control bar shown or hidden together and hides them automatically after a
 * delay. One flag records whether the bars are showing. A Handler bound to the constructing
 * thread's Looper fires the delayed hide. A keep flag, also in effect while selecting, pins the
 * bars on screen and blocks hiding.
 */
package com.garlavo.media.core.controller.helper;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;

import com.garlavo.media.core.controller.IControlBar;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.nlplayer.R;

import java.util.ArrayList;
import java.util.List;

public class ControlBarsHelper extends BaseControllerHelper {
    private static final int DEFAULT_HIDE_CONTROL_BARS_DELAY_MILLIS = 3000;

    private static final int MSG_HIDE_CONTROL_BAR = 1;

    /**
     * Bars are shown or hidden in the order they were registered; a bar added twice is handled
     * twice.
     */
    private final ArrayList<IControlBar> mControlBars = new ArrayList<>();

    private boolean mShowingControlBar;
    private boolean mHideControlBarLater = false;

    private boolean mIsKeepControlBar;
    /**
     * Cached result of isActualKeepControlBar, refreshed only by refreshKeepControlBar;
     * hideControlBar checks this field, not mIsKeepControlBar.
     */
    private boolean mIsActualKeepControlBar;
    private boolean mSelecting;

    private final Handler mHandler = new Handler(msg -> {
        if (msg.what == MSG_HIDE_CONTROL_BAR) {
            hideControlBar();
            return true;
        }
        return false;
    });

    private int mHideControlBarsDelayMillis = DEFAULT_HIDE_CONTROL_BARS_DELAY_MILLIS;

    public ControlBarsHelper(NLVideoController videoController) {
        super(videoController);
    }

    @Override
    public void initStyle(TypedArray a) {
        // Styled delay in ms, 3000 when the attribute is absent; zero or less disables auto-hide.
        mHideControlBarsDelayMillis = a.getInt(R.styleable.M_CommonVideoController_m_hideControlBarsDelay, 3000);
    }

    public int getHideControlBarsDelayMillis() {
        return mHideControlBarsDelayMillis;
    }

    public void setHideControlBarsDelayMillis(int delay) {
        this.mHideControlBarsDelayMillis = delay;
    }

    public void addControlBar(IControlBar controlBar) {
        mControlBars.add(controlBar);
        // Keep controlBars synced with the value.
        if (!mShowingControlBar) {
            controlBar.hide(true);
        } else {
            controlBar.show(true);
        }
    }

    /**
     * Removing a bar leaves it in whatever state it was last put in.
     */
    public void removeControlBar(IControlBar controlBar) {
        mControlBars.remove(controlBar);
    }

    public List<IControlBar> getControlBars() {
        return mControlBars;
    }

    public void setSelecting(boolean selecting) {
        this.mSelecting = selecting;
        refreshKeepControlBar();
    }

    public void setKeepControlBar(boolean keep) {
        this.mIsKeepControlBar = keep;
        refreshKeepControlBar();
    }

    /**
     * For example, when keep is set to true, the hide timer is cancelled and the bars are shown.
     * When keep is cleared while the bars are showing, the timer starts, and with the default
     * delay the bars hide about 3000 ms later.
     */
    private void refreshKeepControlBar() {
        if ((mIsActualKeepControlBar = isActualKeepControlBar(mIsKeepControlBar))) {
            showControlBar(false, true);
        } else if (mShowingControlBar) {
            setHideControlBarLater(true);
        }
    }

    protected boolean isActualKeepControlBar(boolean keepControlBar) {
        return keepControlBar || mSelecting;
    }

    public boolean isKeepControlBar() {
        return mIsKeepControlBar;
    }

    public boolean isShowingControlBar() {
        return mShowingControlBar;
    }

    public void showControlBar() {
        showControlBar(true, true);
    }

    /**
     * The timer flag is updated even if the bars are already showing or ad stitching is playing;
     * in those cases nothing else happens.
     */
    public void showControlBar(boolean hideLater, boolean animate) {
        setHideControlBarLater(hideLater);
        if (!mShowingControlBar && !mVideoController.isAdStitchingPlaying()) {
            mShowingControlBar = true;
            for (IControlBar controlBar : mControlBars) {
                controlBar.show(animate);
            }
        }
    }

    private boolean hasShowableControlBar() {
        for (IControlBar controlBar : mControlBars) {
            if (controlBar.isShowable()) {
                return true;
            }
        }
        return false;
    }

    public void hideControlBar() {
        hideControlBar(true);
    }

    public void hideControlBar(boolean animate) {
        setHideControlBarLater(false);
        // Any pending auto-hide is cancelled first, so a kept bar stays up with no timer until
        // keep is cleared.
        if (mShowingControlBar && !mIsActualKeepControlBar) {
            mShowingControlBar = false;
            for (IControlBar controlBar : mControlBars) {
                controlBar.hide(animate);
            }
        }
    }

    public void setHideControlBarLater(boolean hideLater) {
        // An unchanged value returns early, so calling showControlBar again while a hide is
        // pending does not restart the countdown.
        if (mHideControlBarLater == hideLater) {
            return;
        }
        mHideControlBarLater = hideLater;
        mHandler.removeMessages(MSG_HIDE_CONTROL_BAR);
        if (hideLater && mHideControlBarsDelayMillis > 0) {
            final Message message = mHandler.obtainMessage(MSG_HIDE_CONTROL_BAR);
            mHandler.sendMessageDelayed(message, mHideControlBarsDelayMillis);
        }
    }

}
