/*
 * Static helpers that gather device, app and network descriptors for reporting, and turn a user id
 * into a dash-separated hex string. The device identifier is taken from several Android sources in
 * priority order. The methods keep no state between calls. Most lookups swallow exceptions and
 * return a fallback (UNKNOWN, -1, or the last identifier read) instead of throwing.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class QoSUtil {
    /**
     * Returned by the version-name and network-type lookups when the context is null or the lookup
     * fails.
     */
    private static final String UNKNOWN = "UNKNOWN";

    private static final String NETWORK_WIFI = "WiFi";
    private static final String NETWORK_CARRIER = "Carrier";

    /**
     * Tries the telephony device id, then the subscriber id, then ANDROID_ID, and returns the
     * first that is not blank. Exceptions, such as a SecurityException when phone-state permission
     * is absent, are ignored so the next source is still tried.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                deviceId = tm.getDeviceId();
                if (!isBlankSpace(deviceId)) {
                    return deviceId;
                }

                deviceId = tm.getSubscriberId();
                if (!isBlankSpace(deviceId)) {
                    return deviceId;
                }
            }
        } catch (Exception e) {
        }

        try {
            deviceId = Settings.System.getString(context.getContentResolver(),
                    Settings.System.ANDROID_ID);
            if (!isBlankSpace(deviceId)) {
                return deviceId;
            }
        } catch (Exception e) {
        }

        // Reached only when every source was blank or failed, so the result is whatever was read
        // last, which may be null or a blank string.
        return deviceId;
    }

    public static String getAppVersionName(Context context) {
        if (context == null) {
            return UNKNOWN;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
        }

        return UNKNOWN;
    }

    /**
     * Uses -1 as the failure value for a null context or a failed package lookup, mirroring
     * UNKNOWN in the name lookup.
     */
    public static int getAppVersionCode(Context context) {
        if (context == null) {
            return -1;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
        }

        return -1;
    }

    /**
     * Reports WiFi only for TYPE_WIFI. Any other active network type is reported as Carrier, and
     * no active network gives UNKNOWN.
     */
    public static final String getNetworkType(Context context) {
        if (context == null) {
            return UNKNOWN;
        }

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else {
                return NETWORK_CARRIER;
            }
        }

        return UNKNOWN;
    }

    public static final String getDeviceType() {
        // Joins model and manufacturer with an underscore, for example model ModelX and
        // manufacturer Maker give ModelX_Maker.
        return Build.MODEL + "_" + Build.MANUFACTURER;
    }

    public static final String getOsVersion() {
        return "android_" + Build.VERSION.RELEASE;
    }

    public static final String getPlayerVersion() {
        return "player_" + Build.VERSION.RELEASE;
    }

    /**
     * trim drops every character at or below U+0020, so a string of only spaces or tabs counts as
     * blank, as does null.
     */
    public static final boolean isBlankSpace(String string) {
        return string == null || string.trim().length() == 0;
    }

    /**
     * Returns an empty string for null or empty input. Otherwise each character becomes a hex
     * number and the numbers are joined with dashes, for example "ab" gives 97-13+0+0=84 (54) and
     * 98-13+1+1=87 (57), so the result is "54-57".
     */
    public static String encryptUserID(String id) {
        String strEncryptUserID = "";

        if (id != null && id.length() > 0) {
            int length = id.length();
            strEncryptUserID = fromCharToHexString(id.charAt(0), 0);
            for (int i = 1; i < length; i++) {
                strEncryptUserID += "-"
                        + fromCharToHexString(id.charAt(i), i);
            }
        }

        return strEncryptUserID;
    }

    private static String fromCharToHexString(char value, int index) {
        // The offset depends on the position, so the same character maps differently at different
        // indexes. A code below 13 at index 0 gives a negative int, which toHexString prints in
        // two's complement, for example code 5 gives -8, printed as fffffff8.
        return Integer.toHexString((int) value - 13 + index + index % 3);
    }

    public static final String getAppType(String tagName) {
        return tagName;
    }
}
