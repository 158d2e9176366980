/*
 * Handler that repeatedly calls a callback: schedule posts a first tick after delaySec and then
 * repeats every intervalSec. next posts a single tick, and stop or destroy cancel ticks. The
 * default Handler constructor binds it to the Looper of the creating thread.
 */
package com.garlavo.app.core.assist;

import android.os.Handler;
import android.os.Message;

@Deprecated
public class ScheduleHandler extends Handler{
    private boolean mActive = false;
    private boolean mScheduled = false;
    private long mIntervalSec = 0;
    private Callback mCallback;
    private static final int MSG_INTERVAL = 1;

    public void schedule(long intervalSec){
        schedule(intervalSec, intervalSec);
    }

    /**
     * Both arguments are seconds. For example, schedule(30, 5) fires after 5,000 ms and then every
     * 30,000 ms.
     */
    public void schedule(long intervalSec,long delaySec){
        mScheduled = true;
        mActive = true;
        mIntervalSec = intervalSec;
        removeMessages(MSG_INTERVAL);
        sendEmptyMessageDelayed(MSG_INTERVAL,delaySec * 1000);
    }

    public void next(long delay){
        mScheduled = false;
        mActive = true;
        removeMessages(MSG_INTERVAL);
        // Here the delay is in milliseconds, unlike schedule, and the tick does not repeat.
        sendEmptyMessageDelayed(MSG_INTERVAL,delay);
    }

    public void stop(){
        mScheduled = false;
        mActive = false;
        removeMessages(MSG_INTERVAL);
    }

    public void destroy(){
        stop();
        mCallback = null;
    }

    public void setScheduleCallback(Callback callback){
        mCallback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if(mActive){

            if(mCallback != null){
                mCallback.onIntervalCallback();
            }

            // Checked after the callback, so a callback that calls stop or next ends the
            // repetition.
            if(mScheduled){
                sendEmptyMessageDelayed(MSG_INTERVAL,mIntervalSec * 1000);
            }

        }
    }

    public interface Callback {
        public void onIntervalCallback();
    }
}
