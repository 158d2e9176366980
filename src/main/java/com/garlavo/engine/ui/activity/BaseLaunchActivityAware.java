package com.garlavo.engine.ui.activity;

/**
 * A launch (splash) activity: told when every launch step has finished.
 */
public interface BaseLaunchActivityAware {

    /**
     * @param launchOnActivityStarted true to hold the completion back while the activity is
     *                                stopped and deliver it when the activity comes back.
     */
    void notifyLaunchCompleted(boolean launchOnActivityStarted);
}
