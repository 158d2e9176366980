/*
 * Counts down the span from the start time to the end time with Android's CountDownTimer, turns
 * each remaining amount into a day-hour-minute-second string ending in "-", and sends it to the
 * outer observer if one is set, otherwise to each listed observer. The remaining millis are kept
 * in mTotalTime, so pause can drop the running timer and a later kickoff rebuilds one from where
 * it stopped. After detach, kickoff first takes off the time spent detached. At the end, observers
 * get onTimeUp, and destroy runs only when no outer observer is set.
 */
package com.garlavo.android.nlwidgetkit.timer.provider;

import android.os.CountDownTimer;
import android.os.SystemClock;

import com.garlavo.android.nlwidgetkit.timer.INLTimerObserver;

import java.util.ArrayList;

public class NLCountDownTimerProvider extends BaseNLTimerProvider {

    /**
     * Millisecond sizes of one day, hour and minute, used to split the remaining time from the
     * largest unit down.
     */
    private static final long s_ONE_DAY = 24 * 60 * 60 * 1000;
    private static final long s_ONE_HOUR = 60 * 60 * 1000;
    private static final long s_ONE_MINUTE = 60 * 1000;
    private static final String s_TIME_STRING_CONNECTION = "-";

    private CountDownTimer mCountDownTimer;
    private long mTotalTime; // total to-countdown millis

    public NLCountDownTimerProvider(TimerProviderConfig config) {
        super(config);
        // For example, a start of 0 and an end of 90,000 give a 90-second countdown.
        mTotalTime = mEndTime - mStartTime;
    }

    /**
     * Make sure the timer digit is correct during the calculation and mapping process.
     */
    private String makePossiblePrefix(int digit) {
        if (!mIsFixedTwoDigits) return ""; // No prefix required if the protocol has not been set.

        String prefix = "";
        // With fixed digits, 7 becomes "07" while 12 stays "12"; a day count above 99 keeps all
        // its digits.
        if (digit < 10) {
            prefix = "0";
        }
        return prefix;
    }

    @Override
    public void kickoff() {
        // Detached timer needs the correction of the total time
        if (mIsTimerDetached) {
            // For example, detached at 10,000 ms of elapsed realtime and kicked off at 13,000 ms,
            // 3,000 ms come off the remaining time.
            mTotalTime -= SystemClock.elapsedRealtime() - mDetachTime;
            mIsTimerDetached = false;
        }
        // A running timer makes kickoff do nothing; pause sets this to null so the next kickoff
        // builds a fresh timer from the stored mTotalTime.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(mTotalTime, mTriggerInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Keeps the resume point for a later pause and kickoff.
                    mTotalTime = millisUntilFinished;

                    // For example, 90,061,000 ms splits into 1 day, 1 hour, 1 minute and 1 second,
                    // giving "1-1-1-1-", or "01-01-01-01-" with fixed digits; leftover millis
                    // below a second are dropped.
                    int day = (int) (millisUntilFinished / s_ONE_DAY);
                    long timePartA = millisUntilFinished - day * s_ONE_DAY;

                    int hour = (int) (timePartA / s_ONE_HOUR);
                    long timePartB = timePartA - hour * s_ONE_HOUR;

                    int minute = (int) (timePartB / s_ONE_MINUTE);
                    long timePartC = timePartB - minute * s_ONE_MINUTE;

                    int second = (int) (timePartC / 1000);

                    // issue the callback
                    String timeString = "" + makePossiblePrefix(day) + day + s_TIME_STRING_CONNECTION +
                            makePossiblePrefix(hour) + hour + s_TIME_STRING_CONNECTION +
                            makePossiblePrefix(minute) + minute + s_TIME_STRING_CONNECTION +
                            makePossiblePrefix(second) + second + s_TIME_STRING_CONNECTION;

                    // The outer observer takes precedence; listed observers get no owner id.
                    if (mOuterTimeObserver != null) {
                        mOuterTimeObserver.onTick(timeString, mTimerOwnerId);
                    } else if (mTimeObserverList != null && !mTimeObserverList.isEmpty()) {
                        // Looping over a copy lets an observer remove itself during its callback
                        // without breaking the loop.
                        for (INLTimerObserver observer : new ArrayList<>(mTimeObserverList)) {
                            if (observer == null) {
                                continue;
                            }
                            observer.onTick(timeString, null);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // issue the callback
                    if (mOuterTimeObserver != null) {
                        // With an outer observer, the provider is not destroyed here.
                        mOuterTimeObserver.onTimeUp();
                    } else if (mTimeObserverList != null) {
                        if (!mTimeObserverList.isEmpty()) {
                            ArrayList<INLTimerObserver> observerListCopy = new ArrayList<>(mTimeObserverList);
                            for (INLTimerObserver observer : observerListCopy) {
                                if (observer == null) {
                                    continue;
                                }
                                observer.onTimeUp();
                            }
                        }
                        // Clears the observers and the outer registration once the list has been
                        // told the time is up.
                        destroy();
                    } else {
                        destroy();
                    }
                }
            }.start();
        }
    }

    @Override
    public void pause() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void destroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel(); // This will stop the countdown
            mCountDownTimer = null;
        }
        super.destroy();
    }
}
