/*
 * Thin wrapper over android.util.Log that writes every message under one tag. Output appears only
 * while logging is switched on and AppUtil reports a debug build.
 */
package com.garlavo.android.download.download_base.utils;

import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Logger {
    /**
     * On by default; setOpenLog(false) silences output even in debug builds.
     */
    private static boolean openLog = true;
    public static final String TAG = "NLDOWNLOAD";

    public static void setOpenLog(boolean isOpen) {
        openLog = isOpen;
    }
    private static boolean isEnable() {
        return openLog && AppUtil.isDebug();
    }

    public static void e(String message) {
        if(isEnable()) {
            Log.e(TAG, message);
        }
    }

    public static void w(String message){
        if(isEnable())
            Log.w(TAG, message);
    }
    public static void i(String message) {
        if(isEnable()) {
            Log.i(TAG, message);
        }
    }

    public static void d(String message) {
        if(isEnable()) {
            Log.d(TAG, message);
        }
    }
    public static void v(String message){
        if(isEnable())
            Log.v(TAG, message);
    }

    public static void logList(List list) {
    }


    /**
     * A null or empty map yields a single warning. Otherwise a header line is written, followed by
     * one info line per entry in the map's iteration order.
     */
    public static void logMap(String tag, Map map) {
        if (map == null || map.isEmpty()) {
            w(tag + " is empty");
            return;
        }
        Logger.i(tag + "\n");
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Logger.i("key ://" + entry.getKey() + " value://" + entry.getValue() + "\n");
        }
}
}
