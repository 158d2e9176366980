/*
 * Repeating heartbeat driven by an Android Handler. resume() starts or continues the ticks, and
 * pause() cancels the pending tick while keeping how long was left. Each tick reschedules itself
 * and, while the timer is running, calls the listener's onInterval with an increasing count.
 * nextTickTime holds an absolute uptime while running but a remaining delay while paused, and
 * resumeTimer uses that delay directly. A period that ends up non-positive disables every
 * operation.
 */
package com.garlavo.android.tracking.qos;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

class QoSAppHBTimer {

    private static final String TAG = "QoS_Timer";

    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_STOPPED = 3;

    private static final int MSG_WHAT = 1;

    private final EventsListener listener;
    private final HeartbeatHandler handler;

    private int state = STATE_IDLE;
    private int tickCount = 0;
    private long nextTickTime = -1;
    private long period;

    public QoSAppHBTimer(final EventsListener listener, final long period) {
        this.listener = listener;
        // The no-argument Handler binds to the Looper of the creating thread, so the timer must be
        // built on a thread that has one, and ticks run there.
        handler = new HeartbeatHandler();
        setPeriod(period);
    }

    private void resumeTimer() {
        if (isEnabled() && nextTickTime >= 0 && state != STATE_RUNNING) {
            state = STATE_RUNNING;
            handler.scheduleNext(nextTickTime);
            NLTrackerLog.v(TAG, "Timer resume ,next timer will be " + nextTickTime + " ms later.");
        }
    }

    public void resume() {
        // From IDLE this starts a full period; from PAUSED it resumes with the time that was left.
        startTimer(period);
    }

    private void startTimer(final long interval) {
        if (isEnabled()) {
            if (state == STATE_IDLE || state == STATE_STOPPED) {
                state = STATE_RUNNING;
                nextTickTime = SystemClock.uptimeMillis() + period;
                handler.scheduleNext(interval);

                NLTrackerLog.v(TAG, "Timer be started! period: " + period + " ms");
            } else {
                resumeTimer();
            }
        }
    }

    public void pause() {
        if (isEnabled() && nextTickTime > 0) {
            state = STATE_PAUSED;
            // Converts to time left: a tick due at 50000 ms and paused at 20000 ms leaves 30000,
            // and anything under 1000 becomes 0, so resume ticks at once.
            nextTickTime = nextTickTime - SystemClock.uptimeMillis();
            if (nextTickTime < 0 || nextTickTime < 1000) {
                nextTickTime = 0;
            }

            handler.cancelNext();

            NLTrackerLog.v(TAG, "Timer pause.");
        }
    }

    public void setPeriod(final long period) {
        if (period <= 0) {
            NLTrackerLog.e(TAG, "period time is less or equal 0!");
        }

        // Values up to 1000 are taken as seconds: 60 gives 60000 ms, 1000 gives 1000000 ms, and
        // 60000 stays 60000; negatives stay negative and disable the timer.
        this.period = period > 1000 ? period : period * 1000;
    }

    private boolean isEnabled() {
        return period > 0;
    }

    public boolean isRunning() {
        return isEnabled() && state != STATE_IDLE && state != STATE_STOPPED;
    }

    private class HeartbeatHandler extends Handler {

        public void scheduleNext(final long delayMS) {
            cancelMessages();
            sendEmptyMessageDelayed(MSG_WHAT, delayMS);
        }

        public void cancelNext() {
            cancelMessages();
        }

        @Override
        public void handleMessage(final Message msg) {
            // The next tick is queued before the listener runs, so ticks stay one period apart
            // from each handled message.
            sendEmptyMessageDelayed(MSG_WHAT, period);
            nextTickTime = SystemClock.uptimeMillis() + period;
            if (isRunning()) {
                // The listener gets 0 on the first tick, then 1, 2 and so on.
                listener.onInterval(tickCount++);
            } else {
                NLTrackerLog.v(TAG, "Timer exit.");
            }
        }

        private void cancelMessages() {
            removeMessages(MSG_WHAT);
        }

    }

    public interface EventsListener {
        void onInterval(final int tickCount);
    }

}
