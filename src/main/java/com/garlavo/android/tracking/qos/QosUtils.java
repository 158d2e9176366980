/*
 * Helpers for QoS tracking: memory statistics as whole megabytes, parameter validation framed by
 * log lines, a persisted session id with a delayed reset, basic event parameters with a hashed
 * userId, install or upgrade detection and a web url check. Session and version state lives in the
 * app's private SharedPreferences file named after the package, reached through getPrefs.
 * setSessionReset records when a reset starts. getSessionId regenerates the id once that mark is
 * 30 minutes old, so the two share the same keys and timeout.
 */
package com.garlavo.android.tracking.qos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;
import com.garlavo.android.tracking.core.tracker.NLTrackerUtil;

import java.util.HashMap;
import java.util.Map;

class QosUtils {
    static Map<String, String> collectMemoryStats() {
        Map<String, String> stats = new HashMap<>(17);

        final Runtime rt = Runtime.getRuntime();
        // Runtime values are bytes and go through the long overload, which divides by 1024 twice.
        stats.put("maxMemory", toMegabyteString(rt.maxMemory()));
        stats.put("totalMemory", toMegabyteString(rt.totalMemory()));
        stats.put("freeMemory", toMegabyteString(rt.freeMemory()));

        final Debug.MemoryInfo mi = new Debug.MemoryInfo();
        Debug.getMemoryInfo(mi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (Map.Entry<String, String> entry : mi.getMemoryStats().entrySet()) {
                // Entries whose value is not an integer are skipped rather than stored.
                final Integer value = parseIntOrNull(entry.getValue());
                if (value == null) {
                    continue;
                }
                // Uses the int overload, which divides by 1024 once, so these values are treated
                // as kilobytes: 524288 gives "512MB".
                stats.put(entry.getKey(), toMegabyteString(value));
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stats.put("totalPrivateClean", toMegabyteString(mi.getTotalPrivateClean()));
            stats.put("totalPrivateDirty", toMegabyteString(mi.getTotalPrivateDirty()));
            stats.put("totalPss", toMegabyteString(mi.getTotalPss()));
            stats.put("totalSharedClean", toMegabyteString(mi.getTotalSharedClean()));
            stats.put("totalSwappablePss", toMegabyteString(mi.getTotalSwappablePss()));
        }

        return stats;
    }

    static Integer parseIntOrNull(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            // Do nothing.
        }
        return null;
    }

    static String toMegabyteString(int value) {
        // Integer division truncates: 1023 gives "0MB" and 2047 gives "1MB".
        return (value / 1024) + "MB";
    }

    static String toMegabyteString(long value) {
        return (value / 1024 / 1024) + "MB";
    }

    static class ParamsValidator {
        static boolean validateParams(Map<String, String> requiredParams, Map<String, Object> params) {
            NLTrackerLog.d("QoS_Tracker", "===================================================================");
            boolean check = NLTrackerUtil.NLTrackerParamUtil.checkParamsMapValid("QoS_Tracker", "QoS_MediaTracker", requiredParams, params);
            NLTrackerLog.d("QoS_Tracker", "===================================================================");
            return check;
        }
    }

    /**
     * 该函数只提供 sessionId 的清空工作
     */
    public static void clearSessionId(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = QosUtils.getPrefs(context);
        // Putting null removes the key, so the next getSessionId sees an empty id and creates a
        // new one.
        prefs.edit().putString("com.garlavo.android.tracking.qos.key.session_id", null).apply();
    }


    /**
     * 标记 sessionId 重置：startReset 为 true 时记录开始时间，否则在超时前取消重置。
     * 不立即清空 sessionId，超时后由 getSessionId 重新生成。
     */
    public static void setSessionReset(Context context, boolean startReset) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = QosUtils.getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (startReset) {
            // 开始重置，存储开始时间，超时后由 getSessionId 重新生成 sessionId
            editor.putLong("com.garlavo.android.tracking.qos.key.session_reset", SystemClock.uptimeMillis());
        } else {

            // A missing mark reads as -1. A reset is cancelled only if it began less than 1800000
            // ms (30 minutes) ago. An older mark stays so getSessionId can still act on it. Both
            // checks use uptimeMillis, the same clock that setSessionReset records.
            long startTime = prefs.getLong("com.garlavo.android.tracking.qos.key.session_reset", -1);
            if (SystemClock.uptimeMillis() - startTime < 1800000L) {
                editor.putLong("com.garlavo.android.tracking.qos.key.session_reset", -1);
            }

        }
        editor.apply();
    }

    /**
     * 获取 sessionId ，可同时进行重置
     *
     * @param reset   是否重置sessionId 为当前时间戳
     */
    public static String getSessionId(Context context, boolean reset) {
        if (context == null) {
            return null;
        }

        if (reset) {
            //重置 sessionId
            clearSessionId(context);
        }

        SharedPreferences prefs = QosUtils.getPrefs(context);
        String sessionId = prefs.getString("com.garlavo.android.tracking.qos.key.session_id", null);

        if (TextUtils.isEmpty(sessionId)) {
            // A new id is the current Unix time in whole seconds: 1700000000123 ms gives
            // "1700000000".
            sessionId = String.valueOf(System.currentTimeMillis() / 1000);
            prefs.edit().putString("com.garlavo.android.tracking.qos.key.session_id", sessionId).apply();
        } else {
            //重置开始超过超时时间后重新生成 sessionId
            long startTime = prefs.getLong("com.garlavo.android.tracking.qos.key.session_reset", -1);
            // The mark must be positive, so -1 (none or cancelled) never triggers this. Once 30
            // minutes have passed, the new id and the cleared mark are written in one apply.
            if (startTime > 0 && SystemClock.uptimeMillis() - startTime >= 1800000L) {
                sessionId = String.valueOf(System.currentTimeMillis() / 1000);
                prefs.edit().putString("com.garlavo.android.tracking.qos.key.session_id", sessionId)
                        .putLong("com.garlavo.android.tracking.qos.key.session_reset", -1).apply();
            }
        }
        return sessionId;
    }

    /**
     * 完善QoS事件基础参数
     */
    static public void addBasicParams(Context context, NLTrackingBasicParams params) {
        if (params == null) {
            return;
        }
        params.put("_networkType", NLTrackerUtil.getNetworkType(context));
        // Passes false so events reuse the stored session id instead of forcing a new one.
        params.put("_sessionID", QosUtils.getSessionId(context, false));

        //hash userId
        Object userId = params.get("userId");

        // Non-string userId values are left as they are.
        if (userId instanceof String) {
            String hashUserId = NLTrackerUtil.NLTrackerParamUtil.encryptUserId((String) userId);

            // If hashing yields an empty result, the raw userId is removed from params instead of
            // kept.
            if (TextUtils.isEmpty(hashUserId)) {
                Map<String, Object> backup = params.toMap();

                backup.remove("userId");
                NLTrackingBasicParams temp = new NLTrackingBasicParams();
                temp.putAll(backup);
                params.remove("userId");
            } else {
                params.put("userId", hashUserId);
            }
        }
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * 返回App安装或者升级的状态，安装和升级通过versionCode 进行判定
     * <p>
     * “FIRSTLAUNCH”: App安装后的第一次启动
     * “UPGRADE”: App版本升级
     * null: 表明不是安装或者升级情况
     * <p>
     * 该接口通过SharedPreferences 存储 versionCode
     */
    public static String getVersionLaunchState(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = QosUtils.getPrefs(context);

        // -1 means no version code has been recorded yet.
        int cacheVersionCode = prefs.getInt("com.garlavo.android.tracking.qos.key.app_version_code", -1);
        int currentVersionCode = NLTrackerUtil.getAppVersionCode(context);

        // Only a higher version code is stored; equal or lower codes return null without writing.
        // Cached 12 with current 13 gives "UPGRADE", and no cache with current 13 gives
        // "FIRSTLAUNCH".
        if (currentVersionCode > cacheVersionCode) {
            prefs.edit().putInt("com.garlavo.android.tracking.qos.key.app_version_code", currentVersionCode).apply();

            if (cacheVersionCode > 0) {
                return "UPGRADE";
            } else {
                return "FIRSTLAUNCH";
            }
        }
        return null;
    }

    public static boolean isWebUrl(String url) {
        return url.regionMatches(true, 0, "ws:", 0, 3) ||
                url.regionMatches(true, 0, "wss:", 0, 4) ||
                url.regionMatches(true, 0, "https:", 0, 6) ||
                url.regionMatches(true, 0, "http:", 0, 5);
    }


}
