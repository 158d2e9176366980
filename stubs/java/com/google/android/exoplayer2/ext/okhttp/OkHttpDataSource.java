/*
 * Stand-in for ExoPlayer's OkHttp extension class com.google.android.exoplayer2.ext.okhttp.
 * OkHttpDataSource (extension-okhttp 2.14.2 is served by no registry). Only its Factory, as the
 * project builds it; the data sources it makes are ExoPlayer's DefaultHttpDataSource, with the
 * connect and read timeouts taken from the OkHttpClient (the client's TLS setup and cookie jar are
 * not used by DefaultHttpDataSource).
 */
package com.google.android.exoplayer2.ext.okhttp;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class OkHttpDataSource {

    private OkHttpDataSource() {
    }

    /** Makes HTTP data sources with the settings of the given client. */
    public static final class Factory implements HttpDataSource.Factory {

        private final DefaultHttpDataSource.Factory delegate = new DefaultHttpDataSource.Factory();

        public Factory(Call.Factory callFactory) {
            delegate.setAllowCrossProtocolRedirects(true);
            if (callFactory instanceof OkHttpClient) {
                OkHttpClient client = (OkHttpClient) callFactory;
                if (client.connectTimeoutMillis() > 0) {
                    delegate.setConnectTimeoutMs(client.connectTimeoutMillis());
                }
                if (client.readTimeoutMillis() > 0) {
                    delegate.setReadTimeoutMs(client.readTimeoutMillis());
                }
            }
        }

        public Factory setUserAgent(@Nullable String userAgent) {
            delegate.setUserAgent(userAgent);
            return this;
        }

        public Factory setTransferListener(@Nullable TransferListener transferListener) {
            delegate.setTransferListener(transferListener);
            return this;
        }

        @Override
        public Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
            delegate.setDefaultRequestProperties(defaultRequestProperties);
            return this;
        }

        @Deprecated
        @Override
        public HttpDataSource.RequestProperties getDefaultRequestProperties() {
            return delegate.getDefaultRequestProperties();
        }

        @Override
        public HttpDataSource createDataSource() {
            return delegate.createDataSource();
        }
    }
}
