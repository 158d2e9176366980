/*
 * Keeps one process-wide rating controller that holds an ordered, id-keyed set of triggers and
 * decides when to show the rate dialog. init builds the instance and registers either the three
 * default triggers or whatever an init listener adds, and the static helpers then look triggers up
 * by id to update counters. notifyAppLaunch resets all rating state when RateHelper reports a new
 * version, then passes the launch to each trigger. showRateDialogIfNeeded shows the dialog in
 * debug mode, or when the config switch, the enabled flag, the remind date and every trigger all
 * allow it; the dialog's action callbacks then update the enabled flag, the remind interval and
 * the status listener.
 */
package com.garlavo.engine.apprate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.LogManager;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class NLAppRate
{

    private static final String TAG = NLAppRate.class.getSimpleName();

    private static final String NEWLINE = "\n";

    /**
     * Appended after each value in the status log: a target of 7 gives " (target: 7)".
     */
    private static final String TARGET_NUM = " (target: %s)";

    /**
     * Set only after a complete init, so later init calls without force return early and keep the
     * existing instance.
     */
    private static boolean sInitialized;
    private static NLAppRate sInstance;

    public static synchronized void init(Context context)
    {
        init(context, false);
    }

    public static synchronized void init(Context context, boolean force)
    {
        init(context, force, null);
    }

    /**
     * A listener replaces the default triggers instead of adding to them, so it must register any
     * defaults it still wants. With force set, a fresh instance is built each time, and triggers,
     * listeners and the debug flag set on the old instance are no longer reachable through get().
     */
    public static synchronized void init(Context context, boolean force, OnAppRateInitListener listener)
    {
        if (sInitialized && !force)
        {
            return;
        }
        NLAppRate rate = new NLAppRate(context);
        sInstance = rate;
        if (listener != null)
        {
            listener.onAddTrigger(rate, context);
        } else
        {
            addDefaultTrigger(rate, context);
        }
        sInitialized = true;
    }

    /**
     * Registered in this order, and because mTriggers is a LinkedHashMap they are later checked,
     * reset and logged in the same order.
     */
    private static void addDefaultTrigger(NLAppRate rate, Context context)
    {
        rate.addTrigger(new LaunchAppRateTrigger(context));
        rate.addTrigger(new VideoStartsTrigger(context));
        rate.addTrigger(new VideoWatchedTrigger(context));
    }

    public static boolean showRateDialogIfNeeded(Activity activity)
    {
        LogManager.NLLog.d(TAG, "showRateDialogIfNeeded");
        NLAppRate rate = NLAppRate.get();
        if (rate == null)
        {
            LogManager.NLLog.e(TAG, "call 'showRateDialogIfNeeded()' failed. NLAppRate not init! Call 'init()' first.");
            return false;
        }

        // In debug mode the trigger, configuration and remind checks are skipped entirely. The
        // return value reports the decision, not whether a dialog appeared, because showRateDialog
        // returns early for a finishing activity.
        boolean show = rate.mDebug || rate.shouldShowRateDialog();
        if (show)
        {
            rate.showRateDialog(activity);
        }
        return show;
    }

    /**
     * Returns null without counting when init has not run or when no VideoStartsTrigger is
     * registered under the videoStarts id.
     */
    public static VideoStartsTrigger addVideoStartTimes(int count)
    {
        LogManager.NLLog.d(TAG, "addVideoStartTimes, count: " + count);
        VideoStartsTrigger trigger = getVideoStartsTrigger();
        if (trigger != null)
        {
            trigger.addNum(count);
        }
        return trigger;
    }

    /**
     * Overwrites the stored total instead of adding to it.
     */
    public static VideoStartsTrigger setVideoStartTimes(int count)
    {
        LogManager.NLLog.d(TAG, "setVideoStartTimes, count: " + count);
        VideoStartsTrigger trigger = getVideoStartsTrigger();
        if (trigger != null)
        {
            trigger.setNum(count);
        }
        return trigger;
    }

    public static VideoStartsTrigger getVideoStartsTrigger()
    {
        NLAppRate rate = NLAppRate.get();
        if (rate == null)
        {
            LogManager.NLLog.e(TAG, "call 'getVideoStartsTrigger()' failed. NLAppRate not init! Call 'init()' first.");
            return null;
        }

        AppRateTrigger trigger = rate.getTrigger("videoStarts");
        // The instanceof check turns a trigger of another type registered under this id into null.
        return trigger instanceof VideoStartsTrigger ? (VideoStartsTrigger) trigger : null;
    }

    public static VideoWatchedTrigger addVideoWatchedMinutes(int minutes)
    {
        LogManager.NLLog.d(TAG, "addVideoWatchedMinutes, minutes: " + minutes);
        VideoWatchedTrigger trigger = getVideoWatchedTrigger();
        if (trigger != null)
        {
            trigger.addNum(minutes);
        }
        return trigger;
    }

    /**
     * Overwrites the stored minutes instead of adding to them.
     */
    public static VideoWatchedTrigger setVideoWatchedMinutes(int minutes)
    {
        LogManager.NLLog.d(TAG, "setVideoWatchedMinutes, minutes: " + minutes);
        VideoWatchedTrigger trigger = getVideoWatchedTrigger();
        if (trigger != null)
        {
            trigger.setNum(minutes);
        }
        return trigger;
    }

    public static VideoWatchedTrigger getVideoWatchedTrigger()
    {
        NLAppRate rate = NLAppRate.get();
        if (rate == null)
        {
            LogManager.NLLog.e(TAG, "call 'getVideoWatchedTrigger()' failed. NLAppRate not init! Call 'init()' first.");
            return null;
        }

        AppRateTrigger trigger = rate.getTrigger("videoMinutesWatched");
        return trigger instanceof VideoWatchedTrigger ? (VideoWatchedTrigger) trigger : null;
    }

    /**
     * Creates a counter whose id is the event name and whose threshold is count. A null context,
     * an empty name or a negative count yields null, and nothing is registered. Otherwise the new
     * trigger is returned even when addEvent drops it because init has not run or the id already
     * exists.
     */
    public static BasicCounterTrigger addEvent(Context context, String eventName, int count)
    {
        if (context == null || TextUtils.isEmpty(eventName) || count < 0)
        {
            return null;
        }
        BasicCounterTrigger trigger = new BasicCounterTrigger(context.getApplicationContext(), eventName, count);
        addEvent(trigger);
        return trigger;
    }

    public static void addEvent(BasicCounterTrigger trigger)
    {
        NLAppRate rate = NLAppRate.get();
        if (rate == null)
        {
            LogManager.NLLog.e(TAG, "call 'addEvent()' failed. NLAppRate not init! Call 'init()' first.");
            return;
        }
        rate.addTrigger(trigger);
    }

    public static void countEvent(String eventName)
    {
        countEvent(eventName, 1);
    }

    public static void countEvent(String eventName, int count)
    {
        NLAppRate rate = NLAppRate.get();
        if (rate == null)
        {
            LogManager.NLLog.e(TAG, "call 'countEvent()' failed. NLAppRate not init! Call 'init()' first.");
            return;
        }

        // Only BasicCounterTrigger instances, including subclasses, are counted; unknown ids and
        // other trigger types are ignored without logging.
        AppRateTrigger trigger = rate.getTrigger(eventName);
        if (trigger instanceof BasicCounterTrigger)
        {
            ((BasicCounterTrigger) trigger).addNum(count);
        }
    }

    /**
     * Null until init has run.
     */
    public static NLAppRate get()
    {
        return sInstance;
    }

    /**
     * When true, showRateDialogIfNeeded shows the dialog without consulting triggers or
     * configuration.
     */
    private boolean mDebug = false;

    private final Context mApplicationContext;
    /**
     * Captured at construction and handed to RateHelper on each launch to detect that the app
     * version changed.
     */
    private final int mVersionCode;
    private int mIconResId;
    /**
     * Insertion order is kept, so registration order decides the order of checks, resets and log
     * lines.
     */
    private final LinkedHashMap<String, AppRateTrigger> mTriggers = new LinkedHashMap<>();
    private OnAppRatingStatusChangedListener mStatusChangedListener;
    private OnShowAppRateCallback mShowAppRateCallback;

    private NLAppRate(Context context)
    {
        mApplicationContext = context.getApplicationContext();
        mVersionCode = DeviceUtil.getAppVersionCode(mApplicationContext);
    }

    public void setDialogIconResId(int resId)
    {
        mIconResId = resId;
    }

    /**
     * Rejects null triggers, empty ids and ids already present, logging an error each time, so the
     * first trigger registered under an id is the one kept.
     */
    public void addTrigger(AppRateTrigger trigger)
    {
        if (trigger == null)
        {
            LogManager.NLLog.e(TAG, "AppRateTrigger MUST NOT be null.");
            return;
        }
        if (TextUtils.isEmpty(trigger.getId()))
        {
            LogManager.NLLog.e(TAG, trigger.getClass().getSimpleName() + " getId() method returns empty.");
            return;
        }
        if (mTriggers.containsKey(trigger.getId()))
        {
            LogManager.NLLog.e(TAG, trigger.getId() + " is duplicate.");
            return;
        }
        mTriggers.put(trigger.getId(), trigger);
    }

    public List<AppRateTrigger> getTriggers()
    {
        // Returns a new list, so changes to it do not affect the registered triggers.
        return new ArrayList<>(mTriggers.values());
    }

    public AppRateTrigger getTrigger(String triggerId)
    {
        return mTriggers.get(triggerId);
    }

    public void notifyAppLaunch()
    {
        LogManager.NLLog.d(TAG, "notifyAppLaunch");
        // Without triggers the version check and launch counting are both skipped.
        if (mTriggers.isEmpty())
        {
            return;
        }

        // The reset runs before the triggers see this launch, so counting restarts with the
        // current launch included.
        if (RateHelper.checkRateNewVersion(mApplicationContext, mVersionCode))
        {
            reset();
        }

        for (AppRateTrigger trigger : mTriggers.values())
        {
            trigger.appLaunch();
        }
    }

    /**
     * Re-enables rating, clears the remind interval, and clears the stored progress of every
     * registered trigger.
     */
    public void reset()
    {
        setRateEnabled(true);
        RateHelper.clearRemindInterval(mApplicationContext);
        for (AppRateTrigger trigger : mTriggers.values())
        {
            trigger.reset();
        }
    }

    private boolean shouldShowRateDialog()
    {
        // No triggers means the dialog is never due, even if the other conditions hold.
        if (mTriggers.isEmpty())
        {
            return false;
        }

        logStatus();

        // nl.app.rating configuration switch
        boolean allow = ConfigurationManager.getDefault().isEnabled("nl.app.rating");
        if (allow && isRateEnabled() && RateHelper.isOverRemindDate(mApplicationContext))
        {
            // true only when every trigger is triggered
            boolean isOver = true;
            Iterator<AppRateTrigger> iterator = mTriggers.values().iterator();
            while (iterator.hasNext())
            {
                AppRateTrigger trigger = iterator.next();
                // Once one trigger fails, isOver stays false, and the short-circuit && means
                // isTriggered is no longer called for the rest. For example, with A true, B false
                // and C true: A continues, B sets false, C is not asked, and the result is false.
                if (isOver && trigger.isTriggered())
                {
                    continue;
                }
                isOver = false;
            }
            return isOver;
        }

        return false;
    }

    /**
     * Maps the older cancel, remindLater and rate callbacks onto AppRateActionListener; onRated
     * does nothing here, and onGoToRate is routed to rate().
     */
    @Deprecated
    public interface RateActionListener extends AppRateActionListener
    {
        @Override
        default void onCancelled()
        {
            cancel();
        }

        @Override
        default void onRemindLater()
        {
            remindLater();
        }

        @Override
        default void onRated()
        {
        }

        @Override
        default void onGoToRate()
        {
            rate();
        }

        void cancel();
        void remindLater();

        /**
         * This method has been deprecated. rate click is not equal to rated.
         * Please use {@link AppRateActionListener#onRated()} instead.
         */
        void rate();
    }

    /**
     * @deprecated This interface has been deprecated. Please use {@link OnShowAppRateCallback} instead.
     */
    @Deprecated
    public interface OnShowAppRateListener extends OnShowAppRateCallback
    {
        @Override
        default void onShowAppRate(Activity activity, AppRateActionListener callback)
        {
            // The legacy rate() call is turned into onGoToRate followed by onRated, so one click
            // both opens the store and records the app as rated.
            onRate(activity, new RateActionListener()
            {
                @Override
                public void cancel()
                {
                    callback.onCancelled();
                }

                @Override
                public void remindLater()
                {
                    callback.onRemindLater();
                }

                @Override
                public void rate()
                {
                    callback.onGoToRate();
                    callback.onRated();
                }
            });
        }

        void onRate(Activity activity, RateActionListener listener);
    }

    public interface AppRateActionListener
    {
        void onGoToRate();
        void onRated();
        void onCancelled();
        void onRemindLater();
    }

    public interface OnShowAppRateCallback
    {
        void onShowAppRate(Activity activity, AppRateActionListener callback);
    }

    /**
     * Used when no show callback is set, building RateHelper's default dialog with the configured
     * icon.
     */
    private static class DefaultShowAppRateCallback implements OnShowAppRateCallback
    {

        private final int iconResId;

        public DefaultShowAppRateCallback(int iconResId)
        {
            this.iconResId = iconResId;
        }

        @Override
        public void onShowAppRate(Activity activity, AppRateActionListener callback)
        {
            RateHelper.createDefaultDialogBuilder(activity, callback, iconResId).show();
        }
    }

    public void setOnShowAppRateListener(OnShowAppRateCallback listener)
    {
        mShowAppRateCallback = listener;
    }

    public void setOnStatusChangedListener(OnAppRatingStatusChangedListener listener)
    {
        mStatusChangedListener = listener;
    }

    /**
     * Returns without doing anything for a finishing activity. The remind interval is set before
     * the dialog appears, so the next prompt is deferred even if no action callback ever fires.
     */
    public void showRateDialog(final Activity activity)
    {
        if (activity.isFinishing())
        {
            return;
        }
        RateHelper.setRemindInterval(activity);
        setStatus(OnAppRatingStatusChangedListener.STATUS_SHOW_DIALOG);
        // Rating or cancelling disables future prompts and clears the remind interval, while
        // remind later keeps rating enabled and restarts the interval.
        AppRateActionListener actionListener = new AppRateActionListener()
        {
            @Override
            public void onRated()
            {
                setRateEnabled(false);
                RateHelper.clearRemindInterval(activity);
                setStatus(OnAppRatingStatusChangedListener.STATUS_RATE_CLICK);
            }

            @Override
            public void onCancelled()
            {
                setRateEnabled(false);
                RateHelper.clearRemindInterval(activity);
                setStatus(OnAppRatingStatusChangedListener.STATUS_CANCEL_CLICK);
            }

            @Override
            public void onGoToRate()
            {
                // Only opens the store; the rating state changes in onRated, which the dialog must
                // call separately.
                activity.startActivity(RateHelper.createIntentForStore(activity));
            }

            @Override
            public void onRemindLater()
            {
                setRateEnabled(true);
                RateHelper.setRemindInterval(activity);
                setStatus(OnAppRatingStatusChangedListener.STATUS_REMIND_LATER);
            }
        };

        // A custom callback fully replaces the default dialog, and mIconResId is then unused.
        if (mShowAppRateCallback != null)
        {
            mShowAppRateCallback.onShowAppRate(activity, actionListener);
        } else
        {
            new DefaultShowAppRateCallback(mIconResId).onShowAppRate(activity, actionListener);
        }
    }

    /**
     * Stored through RateHelper rather than in a field, so the flag is shared by every instance
     * and kept across restarts.
     */
    public void setRateEnabled(boolean enable)
    {
        RateHelper.setRateEnabled(mApplicationContext, enable);
    }

    public boolean isRateEnabled()
    {
        return RateHelper.isRateEnabled(mApplicationContext);
    }

    public void setDebug(boolean debug)
    {
        mDebug = debug;
    }

    public boolean isDebug()
    {
        return mDebug;
    }

    /**
     * Passes one of the OnAppRatingStatusChangedListener codes; nothing happens when no listener
     * is set.
     */
    private void setStatus(int status)
    {
        if (mStatusChangedListener != null)
        {
            mStatusChangedListener.onChanged(status);
        }
    }

    private void logStatus()
    {
        // The log is built only when the debugLog parameter of nl.app.settings parses to true.
        // Targets use the same defaults as LaunchAppRateTrigger: 7 days and 10 opens.
        boolean debug = ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "debugLog"), false);
        if (!debug)
        {
            return;
        }
        StringBuilder sb = new StringBuilder("RATINGS STATUS SO FAR:");
        sb.append(NEWLINE);
        sb.append("Installed: ").append(RateHelper.getInstallDateStr(mApplicationContext)).append(NEWLINE);
        sb.append("daysUsed: ").append(RateHelper.getDayUsed(mApplicationContext))
                .append(String.format(TARGET_NUM, ParseUtil.parseInt(RateHelper.getNLParam("daysUsed"),
                        7)))
                .append(NEWLINE);
        sb.append("appOpens: ").append(RateHelper.getLaunchTimes(mApplicationContext))
                .append(String.format(TARGET_NUM, ParseUtil.parseInt(RateHelper.getNLParam("appOpens"), 10)))
                .append(NEWLINE);
        for (AppRateTrigger trigger : mTriggers.values())
        {
            // Only BasicCounterTrigger instances expose a count and a target to report.
            if (trigger instanceof BasicCounterTrigger)
            {
                BasicCounterTrigger counter = (BasicCounterTrigger) trigger;
                sb.append(counter.getId()).append(": ").append(counter.getResult()).append(String.format
                        (TARGET_NUM, counter.getCondition())).append(NEWLINE);
            }
        }
        LogManager.NLLog.d(TAG, sb.toString());
        sb.setLength(0);
    }

    /**
     * Static form of notifyAppLaunch on the shared instance; it logs an error and returns if init
     * has not run.
     */
    @Deprecated
    public static void appLaunch()
    {
        NLAppRate rate = NLAppRate.get();
        if (rate == null)
        {
            LogManager.NLLog.e(TAG, "call 'appLaunch()' failed. NLAppRate not init! Call 'init()' first.");
            return;
        }
        rate.notifyAppLaunch();
    }

    @Deprecated
    public static VideoStartsTrigger countVideoStarts(int count)
    {
        return addVideoStartTimes(count);
    }

    @Deprecated
    public static VideoWatchedTrigger countVideoWatched(int minutes)
    {
        return addVideoWatchedMinutes(minutes);
    }

    /**
     * Forwards unchanged to addEvent(Context, String, int).
     */
    @Deprecated
    public static BasicCounterTrigger addEvnet(Context context, String key, int condition)
    {
        return addEvent(context, key, condition);
    }

    /**
     * Same as notifyAppLaunch.
     */
    @Deprecated
    public void monitorOnce()
    {
        notifyAppLaunch();
    }

    /**
     * Codes passed to onChanged: 0 when the dialog is shown, 1 on rate, 2 on remind later and 3 on
     * cancel.
     */
    public interface OnAppRatingStatusChangedListener
    {

        int STATUS_SHOW_DIALOG = 0;
        int STATUS_RATE_CLICK = 1;
        int STATUS_REMIND_LATER = 2;
        int STATUS_CANCEL_CLICK = 3;

        void onChanged(int status);
    }

    /**
     * Called by init in place of registering the default triggers.
     */
    public interface OnAppRateInitListener
    {
        void onAddTrigger(NLAppRate rate, Context context);
    }
}
