/*
 * An immutable wrapper that only holds one OkHttpClient and hands it back unchanged.
 */
package com.garlavo.services.manager;

import okhttp3.OkHttpClient;

/**
 * Holder of the HTTP client for the deprecated NLSCoreClient constructor.
 */
@Deprecated
public class HurlHandler {

    private final OkHttpClient okHttpClient;

    public HurlHandler(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
