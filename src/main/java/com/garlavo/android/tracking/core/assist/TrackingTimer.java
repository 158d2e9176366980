/*
 * Drives repeated interval callbacks on an Android Handler from a schedule string such as
 * "0-60,10|61+,30". start parses the string into a TimeSchedule of TimeRange entries and returns
 * the first interval. resume posts a delayed message, and handleMessage reports the tick, adds it
 * to elapsedSeconds and posts again while the elapsed time stays inside the current or next range.
 * pause stores what is left of the pending interval, so the next resume waits only for the rest.
 * Call start before resume, because resume does nothing without a schedule; stop cancels the
 * pending tick and drops the callback.
 */
package com.garlavo.android.tracking.core.assist;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import java.util.regex.Pattern;

public class TrackingTimer extends Handler {
    public static final String TIMER_MODE_REAL_WATCH = "REAL_WATCHED_TIME";
    /**
     * Each range is "min-max,interval" or "min+,interval" (no upper bound), all in seconds, and
     * ranges are joined by '|'.
     */
    private static final Pattern TRACK_TIME_PATTERN = Pattern
            .compile("^\\d+(-\\d+|\\+),\\d+$");
    private static final int MESSAGE_TIMER_INTERVAL = 1;
    private static final int STATE_IDLE = 0x01;
    private static final int STATE_PAUSE = 0x03;
    private static final int STATE_STOP = 0x02;
    private String logTag = "Common_Timer";
    private String mode;
    private TimerEventCallBack callback;
    /**
     * Holds one of the STATE_ constants: handleMessage checks only for STATE_STOP, and pause acts
     * only in STATE_IDLE.
     */
    private int state;
    private TimeSchedule schedule;
    private int elapsedSeconds = 0;
    private boolean realWatchMode = false;
    /**
     * 本次间隔剩余的时间（秒）
     */
    private int remainingSeconds;
    /**
     * 继续恢复状态的时间
     */
    private long lastResumeUptime;

    public TrackingTimer(TimerEventCallBack callbacks, String logName) {
        this.callback = callbacks;
        if (!TextUtils.isEmpty(logName))
            logTag = logName + "_Timer";
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the timer is stopped, or before any schedule exists, no tick is reported and
        // nothing is posted again.
        if (state == STATE_STOP) return;
        if (schedule == null) return;
        switch (msg.what) {
            case MESSAGE_TIMER_INTERVAL: {
                if (callback != null) callback.onInterval(msg.arg1);
                // Cleared so that resume loads a full interval instead of reusing a leftover from
                // a pause.
                remainingSeconds = 0;
                elapsedSeconds += msg.arg1;
                TimeRange timeRange = schedule.current();
                if (timeRange == null) return;
                // Trace "0-60,10|61+,30": the sixth tick makes elapsed 60, which reaches max 60,
                // so the schedule moves to the second range (min 60 after parsing, interval 30)
                // and ticks continue every 30 seconds.
                if (elapsedSeconds >= timeRange.maxSeconds) {
                    timeRange = schedule.advance();
                }
                if (timeRange == null) return;

                // Outside the range no new tick is posted and the timer goes quiet; a null range
                // past the last entry ends it the same way.
                if (elapsedSeconds >= timeRange.minSeconds &&
                        elapsedSeconds <= timeRange.maxSeconds)
                    resume();
                NLTrackerLog.d(logTag, "onInterval [next time=" +
                        timeRange.intervalSeconds + "s]");
            }
            break;
        }
    }

    public void pause() {
        // A pause only takes effect in real-watch mode while the timer is running; otherwise the
        // pending tick keeps counting.
        if (state == STATE_IDLE && realWatchMode) { // accept pause when in idle state
            removeMessages(MESSAGE_TIMER_INTERVAL);
            state = STATE_PAUSE;
            //恢复播放时可获取到上次已过时间
            long v = SystemClock.uptimeMillis();
            // Whole seconds since the last resume are subtracted: a 10 s interval paused after 4.7
            // s leaves 6 s, and the fraction is lost.
            remainingSeconds -= (v - lastResumeUptime) / 1000;
            lastResumeUptime = 0;
        }
    }

    public void resume() {
        if (schedule == null) return;
        TimeRange timeRange = schedule.current();
        if (timeRange == null) return;

        removeMessages(MESSAGE_TIMER_INTERVAL);
        state = STATE_IDLE;
        lastResumeUptime = SystemClock.uptimeMillis();

        //恢复播放时可获取到已过时间
        if (remainingSeconds == 0) remainingSeconds = timeRange.intervalSeconds;

        Message newMsg = obtainMessage(MESSAGE_TIMER_INTERVAL);
        newMsg.arg1 = timeRange.intervalSeconds;
        sendMessageDelayed(newMsg, remainingSeconds * 1000);
    }

    /**
     * Returns the first range's interval in seconds, or -1 for an empty schedule; it posts no
     * tick, which only resume does.
     */
    public int start(String settings, String timerMode) {
        return applySettings(settings, timerMode);
    }

    public void stop() {
        removeMessages(MESSAGE_TIMER_INTERVAL);
        state = STATE_STOP;
        remainingSeconds = 0;
        lastResumeUptime = 0;
        callback = null;
    }

    private int applySettings(String settings, String timeMode) {
        // The schedule and elapsed count are rebuilt only when the settings string changes, so a
        // restart with the same string continues from the current range and elapsed time. A
        // malformed range throws IllegalArgumentException from here.
        if (mode == null || !mode.equals(settings)) {
            mode = settings;
            schedule = new TimeSchedule(settings);
            elapsedSeconds = 0;
        }

        realWatchMode = TextUtils.equals(timeMode, TIMER_MODE_REAL_WATCH);

        NLTrackerLog.d(logTag, "Settings|Mode: " + settings + "|" + timeMode);
        TimeRange timeRange = schedule.current();
        if (timeRange == null) return -1;
        return timeRange.intervalSeconds;
    }

    /**
     * Holds the parsed ranges and a cursor that only moves forward; once the cursor is past the
     * end, both accessors return null. Empty settings leave ranges null.
     */
    private static class TimeSchedule {
        private int index = 0;
        private TimeRange[] ranges;

        public TimeSchedule(String settings) {
            if (TextUtils.isEmpty(settings)) return;

            String[] rs = settings.split("\\|");
            ranges = new TimeRange[rs.length];
            for (int i = 0; i < rs.length; i++) {
                ranges[i] = new TimeRange(rs[i]);
            }
        }

        public TimeRange current() {
            if (ranges != null && ranges.length > index) {
                return ranges[index];
            }
            return null;
        }

        public TimeRange advance() {
            index++;
            if (ranges != null && index < ranges.length) {
                return ranges[index];
            }
            return null;
        }
    }

    private static class TimeRange {
        private int minSeconds;
        private int maxSeconds;
        private int intervalSeconds;

        public TimeRange(String settings) {
            if (!TRACK_TIME_PATTERN.matcher(settings).matches())
                throw new IllegalArgumentException("track time setting format " +
                        "must match '" + TRACK_TIME_PATTERN.pattern() + "'");

            final boolean unLimitedMax = settings.contains("+");
            final int pos1 = settings.indexOf(",");
            final int pos2 = settings.indexOf(unLimitedMax ? "+" : "-");
            //时间间隔由','号后数字决定
            intervalSeconds = Integer.parseInt(settings.substring(pos1 + 1).trim());
            minSeconds = Integer.parseInt(settings.substring(0, pos2).trim());
            // The lower bound is lowered by one so that it equals the previous range's upper
            // bound: "61+" gives min 60, so the tick that reaches 60 still falls inside this
            // range.
            minSeconds = minSeconds > 0 ? minSeconds - 1 : minSeconds;
            maxSeconds = unLimitedMax ? Integer.MAX_VALUE :
                    Integer.parseInt(settings.substring(pos2 + 1, pos1).trim());
        }
    }

    public interface TimerEventCallBack {
        void onInterval(int intervalDuration);
    }
}
