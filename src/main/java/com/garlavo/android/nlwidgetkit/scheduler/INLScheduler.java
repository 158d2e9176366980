/*
 * Contract for running NLSchedulerConfig jobs and pausing, resuming or cancelling them one at a
 * time, by group tag, or all together.
 */
package com.garlavo.android.nlwidgetkit.scheduler;

public interface INLScheduler {
    NLSchedulerConfig schedule(NLSchedulerConfig config);

    boolean pause(NLSchedulerConfig config);

    boolean pauseGroup(String groupTag);

    void pauseAll();

    boolean resume(NLSchedulerConfig config);

    boolean resumeGroup(String groupTag);

    void resumeAll();

    void cancel(NLSchedulerConfig config);

    void cancelGroup(String groupTag);

    void cancelAll();
}
