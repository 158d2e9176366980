package com.garlavo.engine.apprate;

/**
 * Description: AppRateTrigger is used to collect information of some object states, and judge if them
 * match some pre-defined conditions or not. If conditions are met, AppRateTrigger will notify app rate moudle that
 * it should display the rate popup.
 */
public interface AppRateTrigger
{
    /**
     * Called once per app launch by NLAppRate.notifyAppLaunch, after a version-change reset, so
     * launch-based state can be updated here.
     */
    void appLaunch();

    String getId();
    void reset();
    boolean isTriggered();
}
