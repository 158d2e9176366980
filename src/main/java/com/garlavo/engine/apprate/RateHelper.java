/*
 * Keeps app-rating state in one private SharedPreferences file: the install date, the launch
 * count, the last remind time, the last rated version code and an enabled flag. Tuning values and
 * dialog texts come from the "nl.app.rating" configuration group through getNLParam. Time checks
 * compare a stored millisecond timestamp with the current time via isOverDate, so a key that was
 * removed or never written reads as 0 and counts as long past. createDefaultDialogBuilder builds
 * the prompt, whose buttons report back through the listener, and createIntentForStore builds the
 * store link. Every write uses apply(), so it reaches disk asynchronously.
 */
package com.garlavo.engine.apprate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 描述：内部辅助函数.
 */
final class RateHelper {

    /**
     * Every key below lives in this single file, so clearing the file resets all counters and
     * flags together.
     */
    private static final String PREF_FILE_NAME = "android_rate_pref_file";
    private static final String PREF_KEY_INSTALL_DATE = "android_rate_install_date";
    private static final String PREF_KEY_STORED_VERSIONCODE = "android_rate_stored_versioncode";
    private static final String PREF_KEY_LAUNCH_TIMES = "android_rate_launch_times";
    private static final String PREF_KEY_REMIND_INTERVAL = "android_rate_remind_interval";
    private static final String PREF_KEY_RATE_ENABLED = "android_rate_enabled";

    /**
     * Prefix for the default store link; getStoreUri appends the app's package name when no
     * storeUrl is configured.
     */
    private static final String GOOGLE_PLAY = "market://details?id=";

    private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

    private RateHelper() {
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }

    static void setRateEnabled(Context context, boolean enabled) {

        getPreferencesEditor(context)
                .putBoolean(PREF_KEY_RATE_ENABLED, enabled)
                .apply();
    }

    static boolean isRateEnabled(Context context) {

        // The default is true, so rating stays enabled until setRateEnabled(context, false) has
        // been stored.
        return getPreferences(context)
                .getBoolean(PREF_KEY_RATE_ENABLED, true);
    }

    static boolean isOverRemindDate(Context context)
    {
        // The last remind time is compared against "remindDaysUsed" days, with 1 passed as the
        // parse fallback. With no remind time stored the value is 0, so the check passes at once.
        return isOverDate(getRemindInterval(context),ParseUtil.parseInt(getNLParam("remindDaysUsed"),1));
    }

    static void clearRemindInterval(Context context)
    {
        getPreferencesEditor(context).remove(PREF_KEY_REMIND_INTERVAL).apply();
    }

    static void setRemindInterval(Context context)
    {
        // Records now as the moment the user asked to be reminded; the put in the same editor
        // overrides the remove of the same key.
        getPreferencesEditor(context).remove(PREF_KEY_REMIND_INTERVAL)
                .putLong(PREF_KEY_REMIND_INTERVAL, new Date().getTime()).apply();
    }

    static private long getRemindInterval(Context context)
    {
        return getPreferences(context).getLong(PREF_KEY_REMIND_INTERVAL, 0);
    }

    static private int getStoredVersionCode(Context context)
    {
        return getPreferences(context).getInt(PREF_KEY_STORED_VERSIONCODE, -1);
    }

    static private void setStoredVersionCode(Context context, int code)
    {
        getPreferencesEditor(context).putInt(PREF_KEY_STORED_VERSIONCODE, code).apply();
    }

    static boolean checkRateNewVersion(Context context, int versionCode)
    {
        // This needs the "rateNewVersion" flag and a code above the stored one. Nothing stored
        // reads as -1, so any non-negative code passes the first time. Storing the code makes
        // later calls with the same version return false, so it reports true once per version.
        if (ParseUtil.parseBoolean(getNLParam("rateNewVersion"),false) && versionCode > getStoredVersionCode(context))
        {
            setStoredVersionCode(context,versionCode);
            return true;
        }
        return false;
    }

    static void clearLaunchTrigger(Context context)
    {
        // Removing the install date makes isFirstLaunch true again, and removing the launch count
        // restarts counting from 0.
        getPreferencesEditor(context).remove(PREF_KEY_INSTALL_DATE).remove(PREF_KEY_LAUNCH_TIMES).apply();
    }

    static void setInstallDate(Context context){
        getPreferencesEditor(context)
                .putLong(PREF_KEY_INSTALL_DATE, new Date().getTime())
                .apply();
    }// 首次安装时间

    static long getInstallDate(Context context)
    {
        return getPreferences(context).getLong(PREF_KEY_INSTALL_DATE, 0);
    }

    static String getInstallDateStr(Context context){

        // Returns an empty string when no install date is stored; otherwise formats it in GMT with
        // US locale.
        long installDate = getInstallDate(context);
        if (installDate > 0)
        {
            return DateManager.NLDates.format(new Date(installDate),
                    "M/d/yyyy h:mm a z",
                    TimeZone.getTimeZone("GMT"),
                    Locale.US,
                    null);
        }
        return "";
    }

    static String getDayUsed(Context context){

        long nowTime = new Date().getTime();
        long installDate = getInstallDate(context);
        // whole days, formatted as a double
        return String.valueOf((nowTime - installDate) / (1000 * 24 * 60 * 60) * 1.0);
    }

    static void setLaunchTimes(Context context, int times){
        getPreferencesEditor(context)
                .putInt(PREF_KEY_LAUNCH_TIMES, times)
                .apply();

    }// 累计加载app的次数

    static int getLaunchTimes(Context context){
        return getPreferences(context).getInt(PREF_KEY_LAUNCH_TIMES, 0);
    }

    static boolean isFirstLaunch(Context context) {
        // Reads the same key that setInstallDate writes and clearLaunchTrigger removes.
        return getPreferences(context).getLong(PREF_KEY_INSTALL_DATE, 0) == 0L;
    }

    static boolean isOverDate(long dateInMilliSeconds, int day){
        long currentInMilliSeconds = new Date().getTime();
        // 24L makes the product long so large day counts do not overflow int; for example, day 3
        // requires at least 259,200,000 ms to have elapsed, and day 0 passes for any non-future
        // timestamp.
        return (currentInMilliSeconds - dateInMilliSeconds) >= day * 24L * 60 * 60 * 1000;
    }

    static AlertDialog.Builder createDefaultDialogBuilder(final Activity activity, final NLAppRate.AppRateActionListener listener, int icon) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setTitle(getNLParam("title"))
                .setMessage(getNLParam("message"))
                .setCancelable(true);

        // A zero or negative resource id leaves the dialog without an icon.
        if (icon > 0) {
            dialogBuilder.setIcon(icon);
        }

        // The rate button reports both onGoToRate and onRated; the builder itself opens nothing,
        // so launching the store is up to the listener.
        dialogBuilder.setPositiveButton(getNLParam("rateBtn"), ( dialog,  which) -> {

            if (listener != null) {
                listener.onGoToRate();
                listener.onRated();
            }
        });

        String remindLater = getNLParam("remindBtn");
        // A configured remind or cancel text makes the dialog non-cancelable, so the user must
        // pick a button. With neither text set, it stays cancelable and only the rate button is
        // shown.
        if (!TextUtils.isEmpty(remindLater))
        {
            dialogBuilder.setCancelable(false);
            dialogBuilder.setNeutralButton(remindLater, (dialog, which) ->{

                if (listener != null) {
                    listener.onRemindLater();
                }

            });
        }

        String cancelBtn = getNLParam("cancelBtn");
        if (!TextUtils.isEmpty(cancelBtn))
        {
            dialogBuilder.setCancelable(false);
            dialogBuilder.setNegativeButton(cancelBtn, (dialog, which) ->{

                if (listener != null) {
                    listener.onCancelled();
                }

            });
        }

        return dialogBuilder;
    }

    public static Intent createIntentForStore(Context context) {
        final Intent intent;

        intent = new Intent(Intent.ACTION_VIEW, getStoreUri(context));

        // Pinning the intent to the Play Store package keeps other apps from handling the market
        // link when the store is installed.
        if (isGooglePlayExists(context)) {
            intent.setPackage(GOOGLE_PLAY_PACKAGE_NAME);
        }

        return intent;
    }

    private static Uri getStoreUri(Context context) {

        // A configured storeUrl overrides the market link; if parsing throws, null is returned and
        // the intent carries no data URI.
        try {
            String modulePath = getNLParam("storeUrl");
            if (!TextUtils.isEmpty(modulePath)) {
                return Uri.parse(modulePath);
            }
            return Uri.parse(GOOGLE_PLAY + context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isGooglePlayExists(Context context) {
        boolean result = false;

        PackageManager manager = context.getPackageManager();
        List<ApplicationInfo> packages = manager.getInstalledApplications(0);

        // Scans every installed application and stops at the first package name matching the Play
        // Store.
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(GOOGLE_PLAY_PACKAGE_NAME)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Every rating parameter is read from the "nl.app.rating" configuration group.
     */
    static String getNLParam(String key) {
        return ConfigurationManager.NLConfigurations.getParam("nl.app.rating", key);
    }
}
