/*
 * Counts an event in shared preferences under the trigger's id and reports it as triggered once
 * the stored count reaches a fixed threshold. addNum, setNum and reset write through RateHelper's
 * preferences editor, while getResult and isTriggered read the same key, so the count persists
 * across restarts.
 */
package com.garlavo.engine.apprate;

import android.content.Context;
import android.content.SharedPreferences;

public class BasicCounterTrigger implements AppRateTrigger
{
    private final Context mContext;

    private final String mId;

    private final int mCondition;

    public BasicCounterTrigger(Context context, String id, int condition)
    {
        mContext = context.getApplicationContext();
        mId = id;
        mCondition = condition;
    }

    public void addNum(int num)
    {
        // Reads the stored value, then writes back the sum: with 2 stored, addNum(3) stores 5.
        setNum(getResult() + num);
    }

    public void setNum(int num)
    {
        SharedPreferences.Editor editor = RateHelper.getPreferencesEditor(mContext);
        editor.putInt(getId(), num);
        editor.apply();
    }

    public int getResult()
    {
        return RateHelper.getPreferences(mContext).getInt(getId(), 0);
    }


    public int getCondition()
    {
        return mCondition;
    }

    @Override
    public String getId()
    {
        return mId;
    }

    @Override
    public void appLaunch()
    {
    }

    @Override
    public boolean isTriggered()
    {
        // With condition 3, counts 0 to 2 give false and 3 or more give true; a condition of 0 is
        // met before anything is counted.
        return getResult() >= mCondition;
    }

    @Override
    public void reset()
    {
        SharedPreferences.Editor editor = RateHelper.getPreferencesEditor(mContext);
        // Once the key is removed, getResult falls back to its default of 0.
        editor.remove(getId());
        editor.apply();
    }

    @Deprecated
    public void count()
    {
        addNum(1);
    }

    @Deprecated
    public void count(int num)
    {
        addNum(num);
    }

}
