/*
 * Static helpers for the tracking code. They read app and device details from the Android Context
 * and Build, report the network type, and read and write cached script text in app-private files.
 * saveRemoteJS turns path separators in a name into underscores, and getJSPathFromCachedJS turns
 * underscores back into separators. NLTrackerParamUtil logs the params and script result of a
 * tracking call and reports whether both are usable, and it encodes user ids as hyphen-separated
 * hex.
 */
package com.garlavo.android.tracking.core.tracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;

public class NLTrackerUtil {

    /**
     * These keys are read from params only to build log lines in checkParamsMapValid.
     */
    private static final String[] mediaKeys = {"_mediaStatus", "_mediaType", "_mediaAction"};
    private static final String[] trackKeys = {"_trackType", "_trackCategory", "_trackAction"};

    /**
     * Accepts null and swallows any exception from close, so it can run in finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Exception e) {
            // ignore
        }
    }

    public static String getAppName(Context context) {
        int labelRes = context.getApplicationInfo().labelRes;
        // labelRes is 0 when the label is not a string resource, and null is returned in that
        // case.
        if (labelRes > 0) {
            return context.getString(labelRes);
        }
        return null;
    }

    public static String getAppType(Context context) {
        return DeviceInfoUtil.getDeviceType(context);
    }

    /**
     * use {@link #getAppVersionCode(Context)} instead.
     */
    @Deprecated
    public static int getAppVersioCode(Context context) {
        return getAppVersionCode(context);
    }

    public static int getAppVersionCode(Context context) {
        // A null context gives 0 here, while -1 is the default passed to DeviceInfoUtil.
        if (context == null) {
            return 0;
        }
        return DeviceInfoUtil.getAppVersionCode(context, -1, true);
    }

    public static String getAppVersionName(Context context) {
        if (context == null) {
            return null;
        }
        return DeviceInfoUtil.getAppVersionName(context, null, true);
    }

    public static String getClientId(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfoUtil.getDeviceId(context);
    }

    public static String getDeviceType() {
        // e.g. manufacturer "Acme" and model "X1" give "acme x1".
        return (Build.MANUFACTURER + " " + Build.MODEL).toLowerCase(Locale.US);
    }

    public static String getJSPathFromCachedJS(String cachedJS) {
        String replachment = String.valueOf(File.separatorChar);
        // Every underscore becomes the platform separator, including underscores that were in the
        // name before it was saved; e.g. "js_a.js" becomes "js/a.js".
        return cachedJS.replace("_", replachment);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE.toLowerCase(Locale.US);
    }

    public static String getPhoneProviderName(Context context) {
        String result = "unknown";
        // Falls back to "unknown" when the SIM operator name is empty or the lookup throws.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getSimOperatorName();
            result = TextUtils.isEmpty(name) ? result : name;
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    public static String readCachedRemoteJS(Context context, String name) {
        FileInputStream fi = null;
        try {
            // The name is used as the file name as given, while saveRemoteJS converts separators
            // before writing.
            fi = context.openFileInput(name);
            if (fi != null) {
                // Reads once into a buffer sized by available() and decodes it as UTF-8; an
                // IOException, including a missing file, is printed and null is returned.
                byte[] bytes = new byte[fi.available()];
                fi.read(bytes);
                return new String(bytes, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fi);
        }
        return null;
    }

    public static void saveRemoteJS(Context context, String name, String content) {
        FileOutputStream fo = null;
        try {
            fo = context.openFileOutput(toFileName(name), Context.MODE_PRIVATE);
            fo.write(content.getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fo);
        }
    }

    private static String toFileName(String remoteJS) {
        return remoteJS.replace(File.separatorChar, '_');
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return null;
        } else {
            return connectivity.getActiveNetworkInfo();
        }
    }

    public static String getNetworkType(Context context) {
        // A null context, no connectivity service, or no active network all count as wifi; any
        // other active network type reports carrier.
        if (context == null) {
            return "wifi";
        }

        NetworkInfo info = getNetworkInfo(context);
        boolean wifi = info == null || info.getType() == ConnectivityManager.TYPE_WIFI;
        return wifi ? "wifi" : "carrier";
    }

    public static class NLTrackerParamUtil {
        public final static String EVENT_UNDEFINED = "EVENTUNDEFINED";

        private static String encodeChar(char c, int iChar) {
            int k = (int) c;
            // The value is the char code minus 13, plus the index, plus the index mod 3;
            // encryptUserId calls this only for index 0, where it is just the code minus 13.
            k = k - 13 + iChar + iChar % 3;
            return Integer.toHexString(k);
        }

        public static boolean checkParamsMapValid(String tag, String targetDataType, Map<String, String> JSResult, Map<String, Object> params) {
            // A null or empty map on either side fails with only a debug log line.
            if (JSResult == null || JSResult.size() == 0
                    || params == null || params.size() == 0) {
                NLTrackerLog.d(tag, "HashMap<?, ?> params is empty!");
                return false;
            }

            String errorCode = JSResult.get("errorCode");
            // Any errorCode other than EVENT_UNDEFINED, including a missing one, counts as
            // success; only then are the params and script result logged.
            if (!NLTrackerParamUtil.EVENT_UNDEFINED.equals(errorCode)) {
                NLTrackerLog.v(tag, "------------------------------------------------------------");
                if (params.get(trackKeys[0]) != null) {
                    NLTrackerLog.i(tag, "[EVENT] [" + params.get(trackKeys[0]) + "," + params.get(trackKeys[1]) + "," + params.get(trackKeys[2]) + "]");
                }
                if (params.get(mediaKeys[0]) != null) {
                    NLTrackerLog.i(tag, "[MEDIA] [" + params.get(mediaKeys[0]) + "," + params.get(mediaKeys[1]) + "," + params.get(mediaKeys[2]) + "]");
                }

                NLTrackerLog.d(tag, "params: [" + params.size() + "] " + params.toString());
                NLTrackerLog.v(tag, "++'javascript'");
                NLTrackerLog.d(tag, "params (JS): [" + JSResult.size() + "] " + JSResult.toString());
                NLTrackerLog.v(tag, "------------------------------------------------------------");
                return true;
            } else {
                NLTrackerLog.w(tag, "JS engine parse data failed.[" + errorCode + "][" + JSResult.get("errorMsg") + "]");
                return false;
            }
        }

        /**
         * Each char c at index i becomes the hex of c - 13 + i + i % 3, and the parts are joined
         * with hyphens; e.g. "AB" gives 65-13=52 ("34") and 66-13+1+1=55 ("37"), so "34-37". Null
         * or empty input returns null.
         */
        public static String encryptUserId(String userId) {
            if (!TextUtils.isEmpty(userId)) {
                int len = userId.length();

                char c = userId.charAt(0);
                String result = "" + encodeChar(c, 0);

                for (int i = 1; i < len; ++i) {
                    c = userId.charAt(i);
                    int k = (int) c;
                    k = k - 13 + i + i % 3;
                    result += "-" + Integer.toHexString(k);
                }

                return result;
            }

            return null;
        }

        public static boolean isLive(String islive) {
            // True only for exactly "0", the live flag that PlayerMediaTracker passes to
            // trackPrepared.
            return TextUtils.equals(islive, "0");
        }
    }
}
