/*
 * Stores and reads small cast settings in Android shared preferences: a saved app id and a flag
 * recording that the Play services dialog was shown, both in one private preferences file, plus a
 * boolean read from the app's default preferences. Every accessor except the last goes through
 * getPreferences, which keeps the opened SharedPreferences in a static field.
 */
package com.garlavo.android.chromecast.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * <p>
 * Shared preferences save and load methods, kept apart from
 * {@link BaseCastUtil}
 * </p>
 */
public class BaseCastSharedPreferencesUtil
{
    private static final String S_SHARE_NAME = "CastUtil.S_SHARE_NAME";
    private static final String S_SHARE_NAME_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG = "CastUtil.S_SHARE_NAME_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG";
    private static final String S_SHARE_NAME_KEY_APP_ID = "S_SHARE_NAME_KEY_APP_ID";
    
    private static SharedPreferences sharedPreferences;
    
    /**
     * Opens the private file on first use; later calls return the cached instance whatever context
     * they pass, so only the first caller's context is used to open it.
     */
    private static SharedPreferences getPreferences(Context context)
    {
        if (sharedPreferences == null)
            sharedPreferences = context.getSharedPreferences(S_SHARE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences;
    }
    
    public static void saveAppId(Context context, String appId)
    {
        // A null context makes the save a no-op; the getters below return null or false in that
        // case.
        if (context == null)
        {
            return;
        }
        getPreferences(context).edit().putString(S_SHARE_NAME_KEY_APP_ID, appId).apply();
    }
    
    public static String getSavedAppId(Context context)
    {
        if (context == null)
        {
            return null;
        }
        return getPreferences(context).getString(S_SHARE_NAME_KEY_APP_ID, null);
    }
    
    public static boolean hasShowPlayServiceDialog(Context context)
    {
        if (context == null)
        {
            return false;
        }
        return getPreferences(context).getBoolean(S_SHARE_NAME_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG, false);
    }
    
    public static void markHasShowPlayServiceDialog(Context context)
    {
        if (context == null)
        {
            return;
        }
        getPreferences(context).edit().putBoolean(S_SHARE_NAME_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG, true).apply();
    }
    
    /**
     * Unlike the other accessors, this one reads the default preferences file and has no null
     * check on context.
     */
    public static boolean isFirstTimeGuideViewShown(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("googlecast-introOverlayShown", false);
    }
}
