/*
 * Collects per-call timings for OkHttp requests and logs them, and also supplies TLS, hostname and
 * DNS helpers for an OkHttp client. DefaultFactory creates one listener per call with an
 * increasing id, and OkHttp then invokes the event methods, each of which stamps a wall-clock
 * field. connectionAcquired logs pool usage and, when the connection was opened during this call,
 * a DNS/connect/TLS breakdown; callEnd or callFailed logs the phase summary through print.
 * connectionAcquired reads the pool from FACTORY.client, so withClient must have run before any
 * call reaches that point. The TLS helpers pass trust and hostname decisions to the platform trust
 * store and to OkHttp's default verifier.
 */
package com.garlavo.media.neuplayer;

import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Event listener that logs the timing of each call.
 */

@SuppressWarnings("all")
public class NeuUpstreamEventListener extends EventListener {
    static final String TAG = "=====";
    /**
     * Shared by all listeners: it numbers calls, and its client field is the source of the pool
     * counts logged in connectionAcquired.
     */
    public static final DefaultFactory FACTORY = new DefaultFactory();
    /**
     * Taken once at class load and used as the origin for absolute times in every log line, so
     * lines from different calls share one time axis.
     */
    static final long baseStartMs = System.currentTimeMillis();

    final long callId;
    /**
     * Time the factory built the listener, which can be earlier than the callStart event; print
     * reports the gap as the "start" span.
     */
    final long callStart;
    final String url;

    /**
     * Each timestamp stays 0 until its event fires; connectionAcquired relies on dnsStartTime and
     * connectStartTime staying 0 when a pooled connection is reused.
     */
    private long dnsStartTime;
    private long connectStartTime;
    private long secureConnectStartTime;
    private long secureConnectEndTime;
    private long connectEndTime;
    private String connectFailedMessage;
    private long connectionAcquiredTime;
    private long requestBodyEndTime;
    private long requestBodyBytes;
    private long responseHeadersStartTime;
    private long responseBodyStartTime;
    private long responseBodyEndTime;
    private long responseBodyBytes;
    private long callEndTime;
    private String callFailedMessage;
    private long callStartTime;

    NeuUpstreamEventListener(long callId, String url) {
        this.callId = callId;
        this.callStart = System.currentTimeMillis();
        this.url = url;
    }

    /**
     * Milliseconds to seconds as a float, for example 1534 becomes 1.534, printed with three
     * decimals.
     */
    private float ms2s(long ms) {
        return ms / 1000.0f;
    }

    /**
     * Logs one summary line per call: id, seconds since class load, total call time from
     * callStart, and the listener's creation time relative to class load, followed by the
     * per-phase spans and the byte counts.
     */
    private void print() {
        long now = System.currentTimeMillis();

        StringBuilder sb = new StringBuilder();
        // %04d pads the id, so call 7 prints as 0007; String.format without a Locale uses the
        // default locale's decimal separator.
        sb.append(String.format("%04d %.3f %.3f %.3f end",
                callId,
                ms2s(now - baseStartMs),
                ms2s(now - callStartTime),
                ms2s(callStart - baseStartMs)));

        // Each span runs from the previous marker to the next, so they add up to the whole call;
        // for example, callStart 1000 and connection acquired at 1200 print "conn 0.200".
        sb.append(String.format(
                " - start %.3f conn %.3f req %.3f exec %.3f head %.3f body %.3f end %.3f",
                ms2s(callStartTime - callStart),
                ms2s(connectionAcquiredTime - callStartTime),
                ms2s(requestBodyEndTime - connectionAcquiredTime),
                ms2s(responseHeadersStartTime - requestBodyEndTime),
                ms2s(responseBodyStartTime - responseHeadersStartTime),
                ms2s(responseBodyEndTime - responseBodyStartTime),
                ms2s(callEndTime - responseBodyEndTime)));

        sb.append(", bytes ").append(requestBodyBytes)
                .append(" ").append(responseBodyBytes);

        // The failure text goes on a second line and appears only when callFailed has stored a
        // message.
        if (callFailedMessage != null) {
            sb.append("\n");
            sb.append("call failed!!! - ").append(callFailedMessage);
        }

        Log.d(TAG, sb.toString());
    }

    @Override
    public void callStart(Call call) {
        callStartTime = System.currentTimeMillis();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStartTime = System.currentTimeMillis();
    }

    /**
     * DNS end is not stamped; the logged DNS span runs from dnsStart up to connectStart instead.
     */
    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connectStartTime = System.currentTimeMillis();
    }

    @Override
    public void secureConnectStart(Call call) {
        secureConnectStartTime = System.currentTimeMillis();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        secureConnectEndTime = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                           Protocol protocol) {
        connectEndTime = System.currentTimeMillis();
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              Protocol protocol,
                              IOException ioe) {
        // A failed attempt also stamps connectEndTime, so the connect span covers it; if several
        // attempts fail, the last message is kept.
        connectEndTime = System.currentTimeMillis();
        connectFailedMessage = ioe.getMessage();
    }

    /**
     * Logs a line as soon as a connection is bound to the call, with idle/total pool counts such
     * as "2/3".
     */
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        connectionAcquiredTime = System.currentTimeMillis();
        // Seeds the request marker with the acquisition time, so the "req" span is 0 unless
        // requestHeadersStart or requestBodyEnd later moves it forward.
        requestBodyEndTime = connectionAcquiredTime;

        // Route, socket and handshake details come from OkHttp's internal connection class.
        RealConnection realConnection = (RealConnection) connection;
        Route route = realConnection.route();

        // FACTORY.client has to be set through withClient before any call gets here.
        ConnectionPool pool = FACTORY.client.connectionPool();

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%04d %.3f %.3f %.3f conn",
                callId,
                ms2s(connectionAcquiredTime - baseStartMs),
                ms2s(connectionAcquiredTime - callStartTime),
                ms2s(callStart - baseStartMs)))
                .append(" ").append(pool.idleConnectionCount()).append("/")
                .append(pool.connectionCount())
                .append(" - ").append(url);

        // True when either dnsStart or connectStart fired during this call, meaning the connection
        // was newly opened here rather than taken from the pool.
        if (!(dnsStartTime <= 0 && connectStartTime <= 0)) {
            sb.append("\n");
            sb.append("newConnection - ")
                    .append(String.format("dns %.3f conn %.3f ssl %.3f",
                            ms2s(connectStartTime - dnsStartTime),
                            ms2s(connectEndTime - connectStartTime),
                            ms2s(secureConnectEndTime - secureConnectStartTime)))
                    .append(", ")
                    .append(realConnection.socket().getRemoteSocketAddress().toString())
                    .append(" ")
                    .append(realConnection.socket().getLocalSocketAddress().toString())
                    .append(" ")
                    .append(route.proxy())
                    .append(" ")
                    .append(realConnection.protocol())
                    .append(", ssl ")
                    .append(realConnection.handshake() == null ? "none" :
                            realConnection.handshake().cipherSuite());
            if (connectFailedMessage != null) {
                sb.append(", ")
                        .append("connect failed!!! - ").append(connectFailedMessage);
            }
        }

        Log.d(TAG, sb.toString());
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
    }

    @Override
    public void requestHeadersStart(Call call) {
        // For requests without a body, the request phase ends when header writing starts.
        requestBodyEndTime = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {

    }

    @Override
    public void requestBodyStart(Call call) {

    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        requestBodyEndTime = System.currentTimeMillis();
        // The byte count is the number OkHttp reports for the request body.
        requestBodyBytes = byteCount;
    }

    @Override
    public void responseHeadersStart(Call call) {
        responseHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {

    }

    @Override
    public void responseBodyStart(Call call) {
        responseBodyStartTime = System.currentTimeMillis();

        // If the header-start event was never recorded, it is set to the body start time, so the
        // "head" span prints 0 and "exec" still ends at a real timestamp.
        if (responseHeadersStartTime < 1) {
            responseHeadersStartTime = responseBodyStartTime;
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        responseBodyEndTime = System.currentTimeMillis();
        responseBodyBytes = byteCount;
    }

    @Override
    public void callEnd(Call call) {
        // callEnd and callFailed both stamp the end time and print; OkHttp delivers one of these
        // two events to end a call.
        callEndTime = System.currentTimeMillis();

        print();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        callEndTime = System.currentTimeMillis();
        callFailedMessage = ioe.getMessage();

        print();
    }

    /**
     * Builds a TLS socket factory paired with its trust manager; if getInstance throws, both are
     * null, and if a later step throws, only the factory is null, so callers must check the pair.
     */
    public static Pair<SSLSocketFactory, X509TrustManager> createSSLSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager x509TrustManager = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");

            x509TrustManager = new TrustAllManager();

            // Null key managers means no client certificate; every server chain goes to
            // TrustAllManager, which defers to the platform check.
            sc.init(null, new TrustManager[]{x509TrustManager}, new SecureRandom());

            sslSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            Log.e(TAG, "fail to create ssl socket factory", e);
        }

        return new Pair<>(sslSocketFactory, x509TrustManager);
    }

    /**
     * Gives the same answer as OkHttp's default hostname verifier, because it returns that
     * verifier's result unchanged.
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return OkHostnameVerifier.INSTANCE.verify(hostname, session);
        }
    }

    public static class TrustAllManager implements X509TrustManager {
        /**
         * Resolved once per instance and null when the platform lookup failed.
         */
        private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

        /**
         * Initialising with a null KeyStore selects the system's default CA store; the first
         * X509TrustManager found is used.
         */
        private static X509TrustManager loadPlatformTrustManager() {
            try {
                TrustManagerFactory factory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                Log.e(TAG, "fail to load platform trust manager", e);
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // With no platform trust manager, every client chain is rejected instead of being
            // accepted.
            if (platformTrustManager == null) {
                throw new CertificateException("no platform trust manager");
            }
            platformTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // The same rule applies to server chains: no platform manager means a
            // CertificateException.
            if (platformTrustManager == null) {
                throw new CertificateException("no platform trust manager");
            }
            platformTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array when no platform manager loaded.
            return platformTrustManager == null ? new X509Certificate[0]
                    : platformTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Resolves every address for a host and moves IPv4 addresses ahead of IPv6 ones.
     */
    public static class ApiDns implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            }
            try {
                List<InetAddress> inetAddressList = new ArrayList<>();
                InetAddress[] addressArray = InetAddress.getAllByName(hostname);
                for (InetAddress address : addressArray) {
                    // IPv4 addresses are tried first.
                    if (address instanceof Inet4Address) {
                        // Inserting at index 0 reverses the order of IPv4 addresses among
                        // themselves: [v4a, v6x, v4b] becomes [v4b, v4a, v6x].
                        inetAddressList.add(0, address);
                    } else {
                        inetAddressList.add(address);
                    }
                }
                return inetAddressList;
            } catch (NullPointerException e) {
                UnknownHostException unknownHostException =
                        new UnknownHostException("Broken system behaviour");
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        }
    }

    public static class DefaultFactory implements EventListener.Factory {
        /**
         * AtomicLong keeps ids unique when calls are created from several threads.
         */
        final AtomicLong nextCallId = new AtomicLong(1L);

        OkHttpClient client;

        /**
         * Stores the client whose pool connectionAcquired reports, and restarts numbering so the
         * next call created gets id 1.
         */
        public void withClient(OkHttpClient client) {
            this.client = client;

            nextCallId.set(1);
        }

        @Override
        public EventListener create(Call call) {
            Request request = call.request();
            // getAndIncrement returns the old value, so the first call after a reset is id 1.
            long callId = nextCallId.getAndIncrement();

            return new NeuUpstreamEventListener(
                    callId,
                    request.url().toString());
        }
    }
}
