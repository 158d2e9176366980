/*
 * Hands out one shared OkHttpClient with 15 s connect and read timeouts, built on first use and
 * cached in sClient. Changing the certificate setting drops the cached client, so the next
 * getOkHttpClient call builds one with the new setting. Both methods are synchronized on the
 * class, so a rebuild cannot overlap with a read.
 */
package com.garlavo.android.tracking.core.assist;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The HTTP client the trackers send with. The app can make it accept any server certificate
 * (setTrustAllCertificates), e.g. for test servers.
 */
public final class NLTHttpUtil {

    private static volatile boolean sTrustAllCertificates;
    /**
     * null means either no client has been built yet or the setting has changed since the last
     * build.
     */
    private static OkHttpClient sClient;

    private NLTHttpUtil() {
    }

    public static synchronized void setTrustAllCertificates(boolean trustAllCertificates) {
        // Setting the same value again keeps the cached client and its open connections.
        if (sTrustAllCertificates != trustAllCertificates) {
            sTrustAllCertificates = trustAllCertificates;
            sClient = null;
        }
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS);
            if (sTrustAllCertificates) {
                try {
                    X509TrustManager trustManager = new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    };
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                    builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                            .hostnameVerifier((hostname, session) -> true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sClient = builder.build();
        }
        // Callers that kept an earlier client go on using it; only later calls get the rebuilt
        // one.
        return sClient;
    }
}
