/*
 * Holds one job's settings, fixed once by its Builder, plus running state changed through ticked,
 * taskScheduled and taskPaused. The first wait is the delay and each later wait is the interval:
 * ticked counts a run, switches the wait to the interval and restarts the clock, taskScheduled
 * only restarts the clock, and taskPaused subtracts the time already waited so the next wait
 * covers just the rest. getJob passes the thread and first-run flags to NLSchedulerJob instances
 * before handing out the runnable.
 */
package com.garlavo.android.nlwidgetkit.scheduler;

import android.os.SystemClock;

@SuppressWarnings({"WeakerAccess", "unused"})
public class NLSchedulerConfig {
    private Builder builder;
    private String groupTag;
    private long millisUntilNextTick;
    private long tickScheduledTime;
    // Counts calls to ticked; volatile so reads from other threads see the latest write.
    private volatile int tickedTime;

    public NLSchedulerConfig(Builder builder) {
        this.builder = builder;
        this.groupTag = builder.groupTag;
        this.millisUntilNextTick = builder.delayInMillis;
    }

    public Runnable getJob() {
        Runnable job = builder.job;
        if (job instanceof NLSchedulerJob) {
            NLSchedulerJob nlSchedulerJob = (NLSchedulerJob) job;
            nlSchedulerJob.setIsRunInMainThread(isRunInMainThread());
            // True only when ticked has run exactly once, so ticked must come before getJob for
            // the first run to be flagged.
            nlSchedulerJob.setIsInitialExecution(tickedTime == 1);
        }
        return job;
    }

    public void ticked() {
        tickedTime++;
        millisUntilNextTick = builder.intervalInMillis;
        tickScheduledTime = SystemClock.elapsedRealtime();
    }

    // With the default tickTimes of Integer.MAX_VALUE the count effectively never reaches the
    // limit, so the job is endless.
    public boolean hasAccomplished() {
        return tickedTime >= getTickTimes();
    }

    public boolean isRunInMainThread() {
        return builder.runInMainThread;
    }

    public int getDelayInMillis() {
        return builder.delayInMillis;
    }

    public int getIntervalInMillis() {
        return builder.intervalInMillis;
    }

    public int getTickTimes() {
        return builder.tickTimes;
    }

    public boolean canPause() {
        return builder.canPause;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public long getMillisUntilNextTick() {
        // A pause that outlasts the remaining wait leaves a negative value, which is reported as
        // 0.
        return millisUntilNextTick <= 0 ? 0 : millisUntilNextTick;
    }

    public void taskPaused() {
        // Example: interval 1000 ms, paused 300 ms after the clock was last restarted, leaves 700
        // ms for the next wait.
        long newDelay = SystemClock.elapsedRealtime() - tickScheduledTime;
        millisUntilNextTick -= newDelay;
    }

    public void taskScheduled() {
        tickScheduledTime = SystemClock.elapsedRealtime();
    }

    public static class Builder {
        private Runnable job;
        private boolean runInMainThread;
        private int delayInMillis;
        private int intervalInMillis;
        private int tickTimes = Integer.MAX_VALUE;
        private String groupTag;
        private boolean canPause = true;

        public Builder(Runnable job) {
            this.job = job;
        }

        public Builder runInMainThread(boolean runInMainThread) {
            this.runInMainThread = runInMainThread;
            return this;
        }

        public Builder delayInMillis(int delayInMillis) {
            this.delayInMillis = delayInMillis;
            return this;
        }

        public Builder intervalInMillis(int intervalInMillis) {
            this.intervalInMillis = intervalInMillis;
            return this;
        }

        public Builder tickTimes(int tickTimes) {
            this.tickTimes = tickTimes;
            return this;
        }

        public Builder groupTag(String groupTag) {
            this.groupTag = groupTag;
            return this;
        }

        public Builder canPause(boolean canPause) {
            this.canPause = canPause;
            return this;
        }

        public NLSchedulerConfig build() {
            return new NLSchedulerConfig(this);
        }
    }
}
