/*
 * Reads and writes boolean and string flags in one private SharedPreferences file, logging every
 * call through a lazily created NotificationLogger. getSharedPreferences caches the preferences
 * instance statically the first time it gets a non-null Context, and later calls reuse it whatever
 * Context they pass. Every accessor returns its default, or does nothing, when no preferences can
 * be obtained. Writes use commit, so they are persisted before the method returns.
 */
package com.garlavo.notification.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtil {

    private static final String S_NAME_SHARED_PREFERENCES_PRIMARY_NAME = "S_NAME_SHARED_PREFERENCES_PRIMARY_NAME";

    private static final String S_KEY_GOOGLE_SERVICE_ERROR = "S_KEY_GOOGLE_SERVICE_ERROR";
    private static final String S_KEY_NOTIFICATION_ENABLED = "S_KEY_NOTIFICATION_ENABLED";

    /**
     * Created on the first log() call rather than when the class loads.
     */
    private static ILog sNotificationLogger;

    private static ILog log(){
        if(sNotificationLogger == null){
            sNotificationLogger = new NotificationLogger("ShareUtil");
        }
        return sNotificationLogger;
    }

    private static SharedPreferences sSharedPreferences;

    private ShareUtil() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // Once cached, the instance is returned even for a null context; before that, a null
        // context yields null.
        if (sSharedPreferences == null) {
            if (context == null) {
                return null;
            }
            sSharedPreferences = context.getSharedPreferences(S_NAME_SHARED_PREFERENCES_PRIMARY_NAME, Context.MODE_PRIVATE);
        }
        return sSharedPreferences;
    }

    public static boolean hasShowGoogleServiceError(Context context){
        log().info("hasShowGoogleServiceError called. [context:{}]", context);
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if(sharedPreferences == null){
            log().error("can no get sharedPreferences, received null. return (false)");
            return false;
        }

        // This flag has its own fixed key, separate from the keys callers pass to getBoolean and
        // putBoolean.
        boolean hasShowGoogleServiceError = sharedPreferences.getBoolean(S_KEY_GOOGLE_SERVICE_ERROR, false);

        log().info("get boolean from sharedPreferences. [hasShowGoogleServiceError:{}]", hasShowGoogleServiceError);

        return hasShowGoogleServiceError;
    }

    public static void setShowGoogleServiceError(Context context){
        log().info("setShowGoogleServiceError called. [context:{}]", context);

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if(sharedPreferences == null){
            log().error("can no get sharedPreferences, received null. return.");
            return;
        }
        // Only ever stores true; nothing in this class clears the flag.
        sharedPreferences.edit().putBoolean(S_KEY_GOOGLE_SERVICE_ERROR, true).commit();
    }

    public static void putBoolean(Context context, String key, boolean value){
        log().info("putBoolean called. [context:{}, key:{}, value:{}]", context, key, value);

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if(sharedPreferences == null){
            log().error("can no get sharedPreferences, return.");
            return;
        }
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static void putString(Context context, String key, String value){
        log().info("putString called. [context:{}, key:{}, value:{}]", context, key, value);

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if(sharedPreferences == null){
            log().error("can no get sharedPreferences, return.");
            return;
        }
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue){
        log().info("getBoolean called. [context:{}, key:{}, defaultValue:{}]", context, key, defaultValue);

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if(sharedPreferences == null){
            log().error("can no get sharedPreferences, received defaultValue. return.");
            return defaultValue;
        }
        // contains is checked first only to log which path was taken; a missing key returns
        // defaultValue either way.
        if(sharedPreferences.contains(key)){
            boolean enabled = sharedPreferences.getBoolean(key, defaultValue);
            log().info("find the key for this param in sharedPreferences. [enabled:{}]", enabled);
            return enabled;
        }
        log().info("there is no key for this param in sharedPreferences, return defaultValue.");
        return defaultValue;
    }

    public static String getString(Context context, String key, String defValue){
        log().info("getString called. [context:{}, key:{}, defValue:{}]", context, key, defValue);

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if(sharedPreferences == null){
            log().error("can no get sharedPreferences, received defValue. return.");
            return defValue;
        }
        // As in getBoolean, the contains check only chooses which log line is written; a missing
        // key returns defValue.
        if(sharedPreferences.contains(key)){
            String value = sharedPreferences.getString(key, defValue);
            log().info("find the key for this param in sharedPreferences. [value:{}]", value);
            return value;
        }
        log().info("there is no key for this param in sharedPreferences, return defValue.");
        return defValue;
    }
}
