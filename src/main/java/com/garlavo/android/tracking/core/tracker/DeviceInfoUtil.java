/*
 * Static helpers that describe the device and the host app for tracking. getDeviceType combines
 * the Amazon, TV and tablet checks into a type code. getDeviceId walks a permission-guarded chain
 * of identifiers. The version getters read the app's PackageInfo and fall back to a value the
 * caller supplies. No state is kept apart from two precompiled patterns.
 */
package com.garlavo.android.tracking.core.tracker;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.regex.Pattern;

class DeviceInfoUtil {

    /**
     * Compiled once and used with matches(), so each pattern must cover the whole string, not just
     * a part of it.
     */
    private static final Pattern digitsPattern = Pattern.compile("\\d+");
    private static final Pattern zerosPattern = Pattern.compile("[0]+");

    /**
     * The comparison is exact and case-sensitive, so "amazon" does not count. TextUtils.equals
     * also returns false for a null manufacturer instead of throwing.
     */
    public static boolean isAmazonDevice() {
        return TextUtils.equals(Build.MANUFACTURER, "Amazon");
    }

    /**
     * Amazon: 142 on a TV, else 14.
     * Others: 143 on a TV, 13 on a tablet, else 8.
     */
    public static String getDeviceType(Context context) {
        // Worked example: an Amazon device in TV mode gives "142". A non-Amazon phone with
        // smallestScreenWidthDp 411 gives "8".
        final boolean isAmazonDevice = isAmazonDevice();
        if (isAmazonDevice) {
            return isTelevision(context) ? "142" : "14";
        } else {
            return isTelevision(context) ? "143" : (isTablet(context) ? "13" : "8");
        }
    }

    public static boolean isTelevision(Context context) {
        // A missing UiModeManager service counts as "not a TV".
        UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isTablet(Context context) {
        // a TV is never treated as a tablet
        if (isTelevision(context)) {
            return false;
        }
        // The cutoff is 600dp of smallest width: 600 counts as a tablet and 599 does not. Because
        // the smallest width is used, rotation does not change the result.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    // With READ_PHONE_STATE: the IMEI (digits only, not all zeros), then the IMSI, then the serial number.
    // Otherwise, or if none is available, the Android ID; null if nothing is found.
    public static String getDeviceId(Context context) {
        // Without this permission the IMEI, IMSI and serial are skipped entirely, and only the
        // Android ID is tried.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Any exception from the telephony calls is swallowed, so the serial and Android ID
            // fallbacks still run.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String deviceIdStr = telephonyManager.getDeviceId();
                    // Worked example: "356938035643809" is returned. "000000000000000" fails the
                    // zeros check, and "A1000" fails the digits check, so both fall through to the
                    // IMSI.
                    if (!TextUtils.isEmpty(deviceIdStr) && digitsPattern.matcher(deviceIdStr).matches() && !zerosPattern.matcher(deviceIdStr).matches()) {
                        return deviceIdStr;
                    }
                    String imsi = telephonyManager.getSubscriberId();
                    if (!TextUtils.isEmpty(imsi)) {
                        return imsi;
                    }
                }
            } catch (Exception ignored) {
            }

            try {
                String serial;
                // Build.getSerial is used from API 26 on, and Build.SERIAL before that. "unknown"
                // is the platform placeholder for an unavailable serial, so it is treated like an
                // empty one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serial = Build.getSerial();
                } else {
                    serial = Build.SERIAL;
                }
                if (!TextUtils.isEmpty(serial) && !"unknown".equals(serial)) {
                    return serial;
                }
            } catch (Exception ignored) {
            }
        }

        try {
            // This is the last resort and needs no runtime permission. Its failures are also
            // swallowed, leaving null.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * The default is returned only when the lookup throws, for example NameNotFoundException. If
     * the package has no versionName, null is returned instead of the default. withTrace only
     * decides whether the exception is printed.
     */
    public static String getAppVersionName(Context context, String defaultVersionName, boolean withTrace) {
        String appVersionName = defaultVersionName;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersionName = packageInfo.versionName;
        } catch (Exception ex) {
            if (withTrace) {
                ex.printStackTrace();
            }
        }

        return appVersionName;
    }

    /**
     * Mirrors getAppVersionName for the integer versionCode. Despite its name, defaultVersionName
     * is the fallback code, and it is returned only when the lookup throws.
     */
    public static int getAppVersionCode(Context context, int defaultVersionName, boolean withTrace) {
        int appVersionCode = defaultVersionName;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersionCode = packageInfo.versionCode;
        } catch (Exception ex) {
            if (withTrace) {
                ex.printStackTrace();
            }
        }
        return appVersionCode;
    }

}
