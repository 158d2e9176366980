package com.garlavo.android.nlwidgetkit.timer.provider;

import android.os.SystemClock;

import com.garlavo.android.nlwidgetkit.timer.INLTimerObserver;

import java.util.ArrayList;

/**
 * Holds the timer window and observers; an outer observer, when set, takes every callback instead
 * of the list.
 */
public abstract class BaseNLTimerProvider {

    /**
     * Start and end are only used as a difference, so any common unit in millis works; end before
     * start gives a negative total.
     */
    protected long mStartTime;
    protected long mEndTime;
    protected long mTriggerInterval;
    protected boolean mIsFixedTwoDigits;
    protected INLTimerObserver mOuterTimeObserver;
    protected ArrayList<INLTimerObserver> mTimeObserverList;
    protected String mTimerOwnerId;
    /**
     * Set by detach so the next kickoff can subtract the time spent detached from the remaining
     * total.
     */
    protected boolean mIsTimerDetached;
    protected long mDetachTime;

    public BaseNLTimerProvider(TimerProviderConfig config) {
        this.mStartTime = config.getStartTime();
        this.mEndTime = config.getEndTime();
        this.mTriggerInterval = config.getTriggerInterval();
        this.mIsFixedTwoDigits = config.isFixedTwoDigits();
    }

    /**
     * Bundle a timer observer to this instance that is outer of NLWidgetKit.
     * @param observer observer object
     * @param ownerId the owner id of the instance, can be null.
     */
    public void registerOuterTimerObserver(INLTimerObserver observer, String ownerId) {
        // Only one outer observer is kept; a second call replaces the first and its owner id.
        this.mOuterTimeObserver = observer;
        this.mTimerOwnerId = ownerId;
    }

    /**
     * Unbundle the outer timer observer.
     */
    public void unregisterOuterTimerObserver() {
        this.mOuterTimeObserver = null;
        this.mTimerOwnerId = null;
    }


    /**
     * Add a timer observer into the observer list.
     * @param observer observer object
     */
    public void addTimerObserver(INLTimerObserver observer) {
        // The list is created lazily and set back to null by destroy, so every reader must check
        // for null.
        if (mTimeObserverList == null) {
            mTimeObserverList = new ArrayList<>();
        }
        // Null observers are ignored, but the same observer can be added twice and will then get
        // each callback twice.
        if (observer != null) {
            mTimeObserverList.add(observer);
        }
    }

    /**
     * Remove a timer observer from the observer list.
     * @param observer observer object
     */
    public void removeTimerObserver(INLTimerObserver observer) {
        // Removes only the first matching entry, so an observer added twice stays registered once.
        if (mTimeObserverList != null && !mTimeObserverList.isEmpty()) {
            mTimeObserverList.remove(observer);
        }
    }

    /**
     * Kick the timer work directly or kick a restart.
     */
    public abstract void kickoff();

    /**
     * Pause but not release the timer.
     */
    public abstract void pause();

    /**
     * It's triggered when detached from its parent component that holds it e.g. NLTimer.
     */
    public void detach() {
        // Order matters: the timer is stopped first, then the detach moment is recorded from the
        // monotonic clock, which keeps counting during deep sleep.
        pause();
        mDetachTime = SystemClock.elapsedRealtime();
        mIsTimerDetached = true;
    }

    /**
     * Destroy the timer in any circumstance.
     */
    public void destroy() {
        // After destroy the provider has no observers; adding one later recreates the list.
        if (mTimeObserverList != null) {
            mTimeObserverList.clear();
            mTimeObserverList = null;
        }
        unregisterOuterTimerObserver();
    }



    /**
     * Read-only view over the builder; values are read from the builder on each call, so changing
     * the builder after build changes this config too.
     */
    public static class TimerProviderConfig {
        private Builder mBuilder;

        TimerProviderConfig(Builder builder) {
            mBuilder = builder;
        }

        public long getStartTime() {
            return mBuilder.startTime;
        }

        public long getEndTime() {
            return mBuilder.endTime;
        }

        public long getTriggerInterval() {
            return mBuilder.triggerInterval;
        }

        public boolean isFixedTwoDigits() {
            return mBuilder.fixedTwoDigits;
        }


        public static class Builder {
            long startTime;
            long endTime;
            /**
             * Tick interval in millis when none is given.
             */
            long triggerInterval = 1000L;
            boolean fixedTwoDigits;

            public Builder startTime(long startTime) {
                this.startTime = startTime;
                return this;
            }

            public Builder endTime(long endTime) {
                this.endTime = endTime;
                return this;
            }

            public Builder triggerInterval(long triggerInterval) {
                this.triggerInterval = triggerInterval;
                return this;
            }

            public Builder fixedTwoDigits(boolean fixedTwoDigits) {
                this.fixedTwoDigits = fixedTwoDigits;
                return this;
            }

            public TimerProviderConfig build() {
                return new TimerProviderConfig(this);
            }
        }

    }
}
