/*
 * Adjusts screen brightness for the media player. It either writes the system brightness setting
 * or changes only the current Activity window, and it can remember the user's last choice in
 * SharedPreferences. createInstance builds one shared instance, and initialize restores or reads
 * the starting value. setBrightness clamps the value, applies it, and saves it when keeping is on.
 * Brightness is a fraction from 0 to 1, and parseBrightness puts a floor under what is actually
 * applied when protection is on.
 */
package com.garlavo.media.core.assist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * 系统亮度调节工具类
 */

public class MediaBrightnessManager {

    /**
     * Preference key for the saved brightness fraction, stored in the preferences file named after
     * the app package.
     */
    private static final String KEY_KEEP_CHANGE_BRIGHTNESS = "com.garlavo.media.control.assist.media_brightness_manager.key";

    /**
     * Lowest fraction applied to the screen while protection is on.
     */
    private static float BRIGHTNESS_PROTECT_PERCENT = 0.1f;

    private static MediaBrightnessManager sMediaBrightnessManager;

    private boolean mSupportSystemBrightness;
    private boolean mKeepUserChangeBrightness;
    private boolean mProtectBrightness;
    private float mCurrentBrightness;
    private SharedPreferences mSharedPreferences;

    /**
     * The public path always passes false for system brightness, so the window-only mode is used
     * unless the private overload is reached.
     */
    public static void createInstance(Context context, boolean keepUserChangeBrightness) {
        createInstance(context, false, keepUserChangeBrightness);
    }

    /**
     * After the first call, later calls keep the first instance's flags and only re-run initialize
     * with the new context. A different keepUserChangeBrightness passed later has no effect.
     */
    private static void createInstance(Context context, boolean supportSystemBrightness, boolean keepUserChangeBrightness) {
        if (sMediaBrightnessManager == null) {
            sMediaBrightnessManager = new MediaBrightnessManager(context, supportSystemBrightness, keepUserChangeBrightness, true);
        } else {
            sMediaBrightnessManager.initialize(context);
        }
    }

    /**
     * Returns null until createInstance has run.
     */
    public static MediaBrightnessManager getInstance() {
        return sMediaBrightnessManager;
    }

    private MediaBrightnessManager(Context context, boolean supportSystemBrightness, boolean keepUserChangeBrightness, boolean protectBrightness) {
        mProtectBrightness = protectBrightness;
        mSupportSystemBrightness = supportSystemBrightness;
        mKeepUserChangeBrightness = keepUserChangeBrightness;
        mSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        initialize(context);
    }

    /**
     * Starts from -1, meaning unknown, and uses the saved value only when keeping is enabled and a
     * non-negative value was stored. With a saved value it re-applies that value; otherwise it
     * adopts the current system setting. In window mode the context must be an Activity, because
     * setBrightness casts it.
     */
    private void initialize(Context context) {
        mCurrentBrightness = -1.0f;
        final float keepBrightnessValue = mSharedPreferences.getFloat(KEY_KEEP_CHANGE_BRIGHTNESS, -1.0f);
        if (keepBrightnessValue >= 0 && mKeepUserChangeBrightness) {
            mCurrentBrightness = keepBrightnessValue;
        }

        if (mSupportSystemBrightness) {
            if (mCurrentBrightness != -1.0f) {
                setSystemBrightness(context, mCurrentBrightness);
            } else {
                mCurrentBrightness = getSystemBrightness(context);
            }
        } else {
            if (mCurrentBrightness != -1.0f) {
                setBrightness(context, mCurrentBrightness);
            } else {
                mCurrentBrightness = getSystemBrightness(context);
            }
        }
    }

    public float getBrightnessPercent() {
        return mCurrentBrightness;
    }

    /**
     * Clamps the value to [0, 1] first, so 1.4 becomes 1.0. The stored value keeps the clamped
     * fraction, while the applied value goes through parseBrightness. With protection, 0.05 is
     * stored but 0.1 is shown. When called from initialize, it saves the restored value again.
     */
    public void setBrightness(Context context, float percent) {
        percent = Math.min(Math.max(percent, 0.0f), 1.0f);
        mCurrentBrightness = percent;
        if (mSupportSystemBrightness) {
            setSystemBrightness(context, mCurrentBrightness);
        } else {
            // Throws ClassCastException if the context is not an Activity.
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.screenBrightness = parseBrightness(mCurrentBrightness);
            window.setAttributes(windowParams);
        }

        if (mKeepUserChangeBrightness) {
            putBrightnessToSharedPreferences(mSharedPreferences, mCurrentBrightness);
        }
    }

    /**
     * Converts the 0–255 setting to a fraction, so 128 gives about 0.502. If the setting is
     * missing, the default of 255 gives 1.0.
     */
    private static float getSystemBrightness(Context context) {
        int systemBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        return systemBrightness / 255f;
    }

    private void setSystemBrightness(Context context, float brightnessPercent) {
        // Truncates after flooring, so 0.05 with protection becomes 0.1 × 255 = 25.5, which is
        // written as 25.
        int brightness = (int) (parseBrightness(brightnessPercent) * 255);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    private void putBrightnessToSharedPreferences(SharedPreferences sharedPreferences, float brightness) {
        // Uses apply, so the write happens asynchronously.
        sharedPreferences.edit().putFloat(KEY_KEEP_CHANGE_BRIGHTNESS, brightness).apply();
    }

    private float parseBrightness(float brightnessPercent) {
        return mProtectBrightness ? Math.max(brightnessPercent, BRIGHTNESS_PROTECT_PERCENT) : brightnessPercent;
    }
}
