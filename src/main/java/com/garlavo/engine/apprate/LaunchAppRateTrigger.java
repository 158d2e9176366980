/*
 * Counts app launches and records the install date through RateHelper, and reports triggered only
 * when both the launch count and the days since install reach their limits. The limits come from
 * the appOpens and daysUsed parameters, with 10 and 7 passed to ParseUtil.parseInt as defaults.
 * appLaunch must be called on each launch for the count to grow.
 */
package com.garlavo.engine.apprate;

import android.content.Context;

import com.garlavo.toolkit.util.ParseUtil;

/**
 * Description: Count launch times, and caculate range between last time of launch and first time of launch
 */
public class LaunchAppRateTrigger implements AppRateTrigger
{

    private static final String TRIGGER_ID = "android_rate_trigger_launch";

    private Context mContext;
    private int mLaunchTimesCondition;
    private int mInstallDateCondition;

    public LaunchAppRateTrigger(Context context)
    {
        mContext = context.getApplicationContext();
        mLaunchTimesCondition = ParseUtil.parseInt(RateHelper.getNLParam("appOpens"), 10);
        mInstallDateCondition = ParseUtil.parseInt(RateHelper.getNLParam("daysUsed"), 7);
    }

    @Override
    public boolean isTriggered()
    {
        return (isOverInstallDate() && isOverLaunchTimes()) ? true : false;
    }

    @Override
    public void appLaunch()
    {
        // The install date is stored only when RateHelper reports a first launch, so later
        // launches keep the original start point used by isOverInstallDate.
        if (RateHelper.isFirstLaunch(mContext))
        {
            RateHelper.setInstallDate(mContext);
        }
        RateHelper.setLaunchTimes(mContext, RateHelper.getLaunchTimes(mContext) + 1);
    }

    @Override
    public void reset()
    {
        RateHelper.clearLaunchTrigger(mContext);
    }

    private boolean isOverLaunchTimes()
    {
       return RateHelper.getLaunchTimes(mContext) >= mLaunchTimesCondition ? true : false;
    }

    private boolean isOverInstallDate()
    {
        return RateHelper.isOverDate(RateHelper.getInstallDate(mContext), mInstallDateCondition);
    }

    @Override
    public String getId()
    {
        return TRIGGER_ID;
    }
}
