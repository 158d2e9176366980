/*
 * Static helpers over the app's default SharedPreferences. Every method first resolves the
 * preferences from the context. A null context makes the setters do nothing and the getters return
 * null instead of the default, which is why the primitive getters return boxed types. Writes go
 * through apply(), which updates memory at once and writes to disk asynchronously, without
 * reporting failure.
 */
package com.garlavo.app.core.prefence;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class SharedPreferenceUtil {
    /**
     * Holds no state; every member is static.
     */
    public SharedPreferenceUtil() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }

        // Uses the package-wide default file, so keys share one namespace with any other code that
        // reads PreferenceManager defaults.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        // Returns without waiting for the disk write, so a failed write is never seen by the
        // caller.
        edit.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            // Returns null, not defValue, when the context is null, so callers must handle null
            // even when they pass a default.
            return null;
        }
        // A key stored under another type throws ClassCastException instead of returning defValue;
        // the same holds for the other typed getters.
        return sharedPreferences.getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Boxed so that a null context can surface as null. Unboxing that result into a boolean would
     * throw NullPointerException.
     */
    public static Boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * Like getBoolean: a null context gives null, and auto-unboxing the result into an int throws
     * NullPointerException.
     */
    public static Integer getInt(Context context, String key, int defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    /**
     * Like getInt, a null context gives null, so callers should check before unboxing into a long.
     */
    public static Long getLong(Context context, String key, long defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.getLong(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putFloat(key, value);
        edit.apply();
    }

    /**
     * Like getInt, a null context gives null, so callers should check before unboxing into a
     * float.
     */
    public static Float getFloat(Context context, String key, float defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.getFloat(key, defValue);
    }

    /**
     * Values in the map are of mixed types, matching whatever each put method stored. The result
     * is null only for a null context.
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.getAll();
    }


    /**
     * Null means no preferences were available, which differs from false, meaning the key is
     * absent.
     */
    public static Boolean contains(Context context, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.contains(key);
    }
}
