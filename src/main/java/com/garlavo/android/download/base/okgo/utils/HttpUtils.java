/*
 * Gives the download code a single lazily created main-thread Handler for posting callbacks, and
 * picks a local file name for a response. The name comes from the response header first, then from
 * the url.
 */
package com.garlavo.android.download.base.okgo.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.Response;

/**
 * HTTP and threading helpers of the download engine.
 */
public class HttpUtils {

    private static Handler sMainHandler;

    /**
     * Synchronized, so concurrent first callers share one Handler on the main Looper.
     */
    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /**
     * Always posts, so callbacks keep the order in which they were raised.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Even a call made on the main thread runs the runnable later, never inline.
        getMainHandler().post(runnable);
    }

    /**
     * File name from the Content-Disposition header, else from the last path segment of the url.
     */
    public static String getNetFileName(Response response, String url) {
        if (response != null) {
            String disposition = response.header("Content-Disposition");
            if (!TextUtils.isEmpty(disposition)) {
                int index = disposition.indexOf("filename=");
                if (index >= 0) {
                    // For example, attachment; filename="a.zip"; size=3 becomes "a.zip"; size=3
                    // after the prefix, then a.zip; size=3 without quotes, then a.zip after the
                    // cut at the semicolon.
                    String name = disposition.substring(index + "filename=".length()).replace("\"", "").trim();
                    int end = name.indexOf(';');
                    if (end >= 0) name = name.substring(0, end).trim();
                    if (!TextUtils.isEmpty(name)) return name;
                }
            }
        }
        if (!TextUtils.isEmpty(url)) {
            String segment = Uri.parse(url).getLastPathSegment();
            if (!TextUtils.isEmpty(segment)) return segment;
        }
        // Used when neither the header nor the url yields a name.
        return "nofilename";
    }
}
