/*
 * Schedules a refresh for one channel for the moment its current programme ends. postEpgEvent
 * stores the ChannelDateEpg, computes the time left and posts a runnable on a Handler. The
 * runnable tells ChannelEpgManager that the channel's EPG changed, then calls postEpgEvent again
 * with the same stored object. destroy ends the cycle.
 */
package com.garlavo.app.core.assist;

import android.os.Handler;
import android.text.TextUtils;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.ChannelEpgManager;
import com.garlavo.app.core.bean.ChannelDateEpg;
import com.garlavo.app.core.bean.ChannelEpg;

import java.util.Date;

public class ChannelEpgHandler {
    private Handler mEpgDelayHandler;
    private String mChannelSeoName;
    private ChannelDateEpg mChannelDateEpg;

    public ChannelEpgHandler(String channelSeoName) {
        // Handler() binds to the Looper of the constructing thread, so the refresh runs on that
        // thread.
        mEpgDelayHandler = new Handler();
        mChannelSeoName = channelSeoName;
    }

    public void postEpgEvent(ChannelDateEpg channelDateEpg) {
        if (TextUtils.isEmpty(mChannelSeoName)) {
            return;
        }

        mChannelDateEpg = channelDateEpg;
        long interval = getRefreshInterval(channelDateEpg);

        // -1 means there is no current programme, so any pending refresh is cancelled and none is
        // posted.
        if (interval == -1L){
            mEpgDelayHandler.removeCallbacks(mEpgSchedule);
        } else {
            // Removing first keeps at most one refresh pending per handler.
            mEpgDelayHandler.removeCallbacks(mEpgSchedule);
            mEpgDelayHandler.postDelayed(mEpgSchedule, interval);
        }
    }

    private long getRefreshInterval(ChannelDateEpg channelDateEpg) {
        ChannelEpg currentEpg = channelDateEpg.getCurrentEpg();
        Date today = APIManager.getDefault().getCurrentDate();
        if (currentEpg == null) return -1L;

        // Start and duration are added as epoch milliseconds. For example, a start of 1,000,000, a
        // duration of 60,000 and a current date of 1,030,000 give 30,000 ms left.
        Date epgFinish = new Date(currentEpg.getStartTime() + currentEpg.getDuration());
        return epgFinish.getTime() - today.getTime();
    }

    private final Runnable mEpgSchedule = new Runnable() {

        @Override
        public void run() {
            ChannelEpgManager.getDefault().notifyEpgChange(mChannelSeoName);
            postEpgEvent(mChannelDateEpg);
        }
    };

    public void destroy() {
        // With the name null, later postEpgEvent calls return early, and clearing the handler
        // drops any queued refresh.
        mChannelSeoName = null;
        mEpgDelayHandler.removeCallbacksAndMessages(null);
    }
}
