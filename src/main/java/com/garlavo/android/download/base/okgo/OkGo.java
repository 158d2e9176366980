/*
 * Process-wide singleton that holds one OkHttp client and the Application passed to init. The
 * client is built once with 60-second connect, read and write timeouts. The holder class makes
 * creation lazy and thread-safe through class initialisation. Database code reaches the context
 * through getContext, which fails until init has run.
 */
package com.garlavo.android.download.base.okgo;

import android.app.Application;
import android.content.Context;

import com.garlavo.android.download.base.okgo.request.base.Request;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry of the download engine's HTTP side: holds the application context and the OkHttp client,
 * and builds requests.
 */
public class OkGo {

    /** Default connect, read and write timeout in milliseconds. */
    public static final long DEFAULT_MILLISECONDS = 60000;

    private Application context;
    private OkHttpClient okHttpClient;

    private OkGo() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .build();
    }

    public static OkGo getInstance() {
        return OkGoHolder.holder;
    }

    private static class OkGoHolder {
        private static final OkGo holder = new OkGo();
    }

    /**
     * Must run before any database or download work, which needs the context.
     */
    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Context getContext() {
        if (context == null) {
            // This throws rather than returning null, so a missing init shows up at the first
            // database access, such as building a DBHelper.
            throw new IllegalStateException("call OkGo.getInstance().init(application) first");
        }
        return context;
    }

    public boolean isInit() {
        return context != null;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** A GET request on the url. */
    public static <T> Request<T> get(String url) {
        // This method touches neither the stored context nor the client, so it works before init.
        return new Request<>(url);
    }
}
