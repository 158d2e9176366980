/*
 * Reads device and app facts. Build fields and the UI mode decide whether the device is an Amazon
 * device, a TV, a tablet or a phone, and this feeds both the text device types and the numeric
 * link-type codes. The user-agent builder combines http.agent, device type, app name and version.
 * getDeviceId falls back from telephony identifiers to the serial number to the Android ID, and
 * the other methods read package, network and Build data without shared state.
 */
package com.garlavo.toolkit.util;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.garlavo.app.core.application.manager.DeviceManager;

import java.util.Locale;
import java.util.regex.Pattern;

public class DeviceUtil {

    public static final String DEVICE_ANDROIDTV = "androidtv";
    public static final String DEVICE_FIRETV = "firetv";
    public static final String DEVICE_TABLET = "android";
    public static final String DEVICE_PHONE = "android mobile";
    public static final String DEVICE_KINDLE = "kindle";

    public static final String TY_KINDLE = "14";
    public static final String TY_ANDROID = "8";
    public static final String TY_ANDROIDTAB = "13";
    public static final String TY_FIRETV = "142";
    public static final String TY_ANDROIDTV = "143";

    private static final String NETWORK_CARRIER = "Carrier";
    private static final String NETWORK_WIFI = "WiFi";

    public static boolean isAmazon() {
        return TextUtils.equals(Build.MANUFACTURER, "Amazon");
    }

    public static boolean isTablet(Context context) {
        // TV devices are excluded first, so a large-screen TV never counts as a tablet.
        if (isTVDevice(context)) {
            return false;
        }

        boolean tablet;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // A device whose smallest width is at or above the DeviceManager threshold is a
            // tablet.
            tablet = context.getResources().getConfiguration().smallestScreenWidthDp >= DeviceManager.mTabletSmallestScreenWidthDp;
        } else {
            // Before API 13 smallestScreenWidthDp is unavailable, so API 11 and 12 count as
            // tablets and anything older as a phone.
            tablet = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        }

        return tablet;
    }

    public static boolean isTVDevice(Context context) {
        return ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * get device type. e.g: android mobile / android / kindle / androidtv / firetv<br />
     *
     * @param context
     * @return
     */
    public static String getGarlaVoDeviceType(Context context) {
        // The manufacturer is checked before the UI mode so that Fire TV is told apart from other
        // TVs; a non-TV Amazon device is always kindle, whatever its screen size.
        if (isAmazon()) {
            return isTVDevice(context) ? DEVICE_FIRETV : DEVICE_KINDLE;
        }

        if (isTVDevice(context)) {
            return DEVICE_ANDROIDTV;
        }

        return isTablet(context) ? DEVICE_TABLET : DEVICE_PHONE;
    }

    /**
     * @param context
     * @return
     * @desc Returns a value indicating the type of GarlaVo device.
     */
    public static String getNLDeviceLinkType(Context context) {
        // Passes true, so tablets report TY_ANDROID here rather than TY_ANDROIDTAB.
        return getNLDeviceLinkType(context, true);
    }

    /**
     * 非 TV 设备默认就用手机(8)
     *
     * @param context
     * @param onlySupportPhone 为 false 时，平板返回平板的值(13)
     * @return
     */
    public static String getNLDeviceLinkType(Context context, boolean onlySupportPhone) {
        if (isAmazon()) {
            return isTVDevice(context) ? TY_FIRETV : TY_KINDLE;
        }

        if (isTVDevice(context)) {
            return TY_ANDROIDTV;
        }

        // With onlySupportPhone true, isTablet is never called; with false, a tablet gives 13 and
        // a phone 8.
        return onlySupportPhone ? TY_ANDROID : (isTablet(context) ? TY_ANDROIDTAB : TY_ANDROID);
    }

    /**
     * Use the http.agent system property appended with garlavo specific app metadata as the user agent.
     *
     * @param context
     * @return
     */
    public static String getNLUserAgent(Context context) {
        StringBuilder stringBuilder = new StringBuilder();

        String origin = System.getProperty("http.agent");
        // An empty or non-printable http.agent is replaced by the plain string Android.
        if (!checkUserAgent(origin)) {
            origin = "Android";
        }

        stringBuilder.append(origin);
        stringBuilder.append(" ");
        stringBuilder.append(getGarlaVoDeviceType(context));

        String appName = getAppName(context);
        // A null app name, or one with non-ASCII characters, is left out. A full result looks like
        // http.agent, then "android mobile", then the lowercased app name and the version name.
        if (checkUserAgent(appName)) {
            stringBuilder.append(" ");
            stringBuilder.append(appName.toLowerCase(Locale.US));
        }

        // On error getAppVersionName returns UNKNOWN, which passes the check and is appended; a
        // null versionName is skipped.
        if (checkUserAgent(getAppVersionName(context))) {
            stringBuilder.append(" ");
            stringBuilder.append(getAppVersionName(context));
        }

        return stringBuilder.toString();
    }

    // Only printable ASCII characters are allowed in a user agent.
    private static boolean checkUserAgent(String userAgent) {
        if (TextUtils.isEmpty(userAgent)) {
            return false;
        }

        int low = 0x1F;
        int high = 0x7F;

        int length = userAgent.length();
        for (int i = 0; i < length; i++) {
            char character = userAgent.charAt(i);

            // Accepts only 0x20 through 0x7E: space and ~ pass, while tab (0x09), DEL (0x7F) and é
            // reject the whole string.
            if ((character <= low) || (character >= high)) {
                return false;
            }
        }

        return true;
    }

    public static String getDeviceId(Context context) {
        // Telephony identifiers and the serial number are tried only when READ_PHONE_STATE is
        // granted; without it, the method goes straight to the Android ID.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                Pattern deviceIdPattern = Pattern.compile("\\d+");
                Pattern zeroDeviceIdPattern = Pattern.compile("[0]+");

                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {

                    String deviceId = manager.getDeviceId();
                    // The telephony device ID must be all digits and not all zeros: 123 passes,
                    // while 0000 and 12a3 fall through to the subscriber ID.
                    if (!TextUtils.isEmpty(deviceId) && deviceIdPattern.matcher(deviceId).matches() && !zeroDeviceIdPattern.matcher(deviceId).matches()) {
                        return deviceId;
                    }

                    String subscriberId = manager.getSubscriberId();
                    if (!TextUtils.isEmpty(subscriberId)) {
                        return subscriberId;
                    }
                }
            } catch (Exception ignored) {
            }

            try {
                String serialNo;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serialNo = Build.getSerial();
                } else {
                    serialNo = Build.SERIAL;
                }

                // Build.UNKNOWN is the value Android reports when the serial is unavailable, so it
                // is rejected like an empty value.
                if (!TextUtils.isEmpty(serialNo) && !Build.UNKNOWN.equals(serialNo)) {
                    return serialNo;
                }
            } catch (Exception ignored) {
            }
        }

        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
        } catch (Exception ignored) {
        }

        // The result is null only when every source failed or was empty.
        return null;
    }

    public static String getAppVersionName(Context context) {
        // UNKNOWN is kept if the package lookup throws; a null versionName is returned as is.
        String versionName = "UNKNOWN";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }

        return versionCode;
    }


    public static String getAppName(Context context) {
        String appName = null;
        try {
            // When the label is not a string resource, labelRes is 0, the lookup throws, and null
            // is returned.
            appName = context.getResources().getString(context.getApplicationInfo().labelRes);
        } catch (Exception ignored) {
        }

        return appName;
    }

    /**
     * get the network type. e.g: WiFi / Carrier<br />
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Anything that is not active Wi-Fi, including no active network at all, is reported as
        // Carrier.
        String result = NETWORK_CARRIER;

        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            result = NETWORK_WIFI;
        }

        return result;
    }

    /**
     * @return get device type.
     */
    public static String getDeviceType() {
        // Model and manufacturer joined by an underscore; this is unrelated to
        // getGarlaVoDeviceType.
        return Build.MODEL + "_" + Build.MANUFACTURER;
    }

    /**
     * @return get device system os.
     */
    public static String getOS() {
        return "android_" + Build.VERSION.RELEASE;
    }
}
