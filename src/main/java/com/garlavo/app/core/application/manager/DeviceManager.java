/*
 * Classifies the device as TV, phone or tablet, caches its id and app version name, and locks
 * activity orientation to match. onCreate must run first: it loads the tablet width threshold from
 * config and captures the smallest screen width once, and isPhone compares those cached values. TV
 * mode is read live from UiModeManager; any other device is a phone below the threshold and a
 * tablet at or above it. On Android 8.0, translucent or floating activities get their orientation
 * cleared through reflection instead of being locked.
 */
package com.garlavo.app.core.application.manager;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DeviceManager extends BaseManager {

    /**
     * Shared static threshold, replaced in onCreate by config tabletSmallestScreenWidthDp with 720
     * as the fallback.
     */
    public static int mTabletSmallestScreenWidthDp = 720;
    private int mSmallestScreenWidthDp;
    private String mDeviceId;
    private String mApplicationVersionName;

    public static DeviceManager getDefault() {
        return (DeviceManager) NLManagers.getManager("lib.manager.device");
    }

    @Override
    protected void onCreate(final Application application) {
        super.onCreate(application);

        mTabletSmallestScreenWidthDp = getTabletSmallestScreenWidthDp();
        mSmallestScreenWidthDp = getSmallestScreenWidthDp();

        mDeviceId = DeviceUtil.getDeviceId(application);
        mApplicationVersionName = DeviceUtil.getAppVersionName(application);
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);
    }

    private int getTabletSmallestScreenWidthDp() {
        String widthDp = ConfigurationManager.NLConfigurations.getParam("tabletSmallestScreenWidthDp");
        return ParseUtil.parseInt(widthDp, 720);
    }

    public int getSmallestScreenWidthDp() {
        // Live value from the current configuration, unlike the copy cached in onCreate that
        // isPhone uses.
        return getApplication().getResources().getConfiguration().smallestScreenWidthDp;
    }

    /**
     * Example with threshold 720: a 600dp device is a phone, a 720dp or 800dp device is a tablet,
     * and a TV is neither whatever its width.
     */
    public boolean isPhone() {
        return !isTV() && mSmallestScreenWidthDp < mTabletSmallestScreenWidthDp;
    }

    public boolean isTablet() {
        return !isTV() && !isPhone();
    }

    public boolean isTV() {
        UiModeManager manager = (UiModeManager) getApplication().getSystemService(Context.UI_MODE_SERVICE);
        return manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public boolean isAmazon() {
        return DeviceUtil.isAmazon();
    }

    public String getNLDeviceType() {
        return ConfigurationManager.NLConfigurations.getParam("deviceType");
    }

    public String getNLDeviceName() {
        return ConfigurationManager.NLConfigurations.getParam("deviceName");
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getApplicationVersionName() {
        return mApplicationVersionName;
    }

    /**
     * Phones get portrait and every other device gets sensor landscape, TVs included since isPhone
     * is false for them. Android 8.0 rejects a fixed orientation request from translucent or
     * floating activities, so on that version those activities get theirs cleared instead.
     */
    public void adjustOrientation(final Activity activity) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloatingActivity(activity)) {
                fixActivityOrientation(activity);
            } else {
                if (isPhone()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        } else {
            if (isPhone()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    /**
     * Reads the hidden Window styleable array and calls ActivityInfo's hidden static
     * isTranslucentOrFloating through reflection. If any step throws, the result is false and the
     * activity is treated as opaque.
     */
    private boolean isTranslucentOrFloatingActivity(final Activity activity) {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
            final Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Sets screenOrientation to unspecified on the activity's own ActivityInfo through the private
     * mActivityInfo field. Returns whether that worked, a result that adjustOrientation ignores.
     */
    private boolean fixActivityOrientation(final Activity activity) {
        boolean result = false;
        try {
            Field f = Activity.class.getDeclaredField("mActivityInfo");
            f.setAccessible(true);
            final ActivityInfo o = (ActivityInfo) f.get(activity);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            f.setAccessible(false);

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

}
