/*
 * Sends verbose log lines through android.util.Log, always under one fixed tag.
 */
package com.garlavo.media.tv.utils;

import android.util.Log;

public class TelevisionLogUtils {
    private static final String TAG = "Television";

    public static void logV(String msg){
        Log.v(TAG, msg);
    }
}
