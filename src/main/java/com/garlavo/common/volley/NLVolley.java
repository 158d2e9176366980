/*
 * Holds one process-wide Volley setup. init either builds a queue or takes a started one, stops
 * any earlier queue, and wraps the new queue with an ImageLoader. Static fields keep the OkHttp
 * client, disk cache, cookie manager, trackers and slow-request threshold for the rest of the
 * library. The convenience init first calls newDefaultOkHttpBuilder, which installs cookies, 15 s
 * timeouts, a User-Agent network interceptor, the registered application interceptors and, on some
 * devices, a custom TLS socket factory. It then calls newDefaultRequestQueue, which creates the
 * disk cache and starts the queue. Getters that call checkInit throw until some init has run.
 */
package com.garlavo.common.volley;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.NLVolleyNetwork;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.garlavo.common.volley.toolbox.NLInterceptorManager;
import com.garlavo.common.volley.toolbox.OkHttpStack;
import com.garlavo.services.manager.Tls12SocketFactory;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NLVolley {

    public static final int DEFAULT_NETWORK_TIMEOUT = 15000;

    /**
     * The last factor is a long, so 365*24*60*60 = 31,536,000 is computed as an int and then
     * multiplied in long arithmetic to give 31,536,000,000. Without the L, the full product would
     * overflow int.
     */
    public static final long ONE_YEAR_MILLIS = 365 * 24 * 60 * 60 * 1000L;

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 5;

    /**
     * 50 MiB, that is 52,428,800 bytes, handed to DiskBasedCache as its size limit.
     */
    private static final int DEFAULT_DISK_USAGE_BYTES = 50 * 1024 * 1024;

    /**
     * Responses whose networkTimeMs is at least this value (3 s) are reported as slow, unless
     * setSlowRequestMillis changes it.
     */
    public static final int DEFAULT_SLOW_REQUEST_MILLIS = 3000;

    @Deprecated
    public static final int CACHE_MODE_ALL_ERROR = 1;

    /**
     * These are values stored per request through setRequestCacheMode; nothing in this class reads
     * them.
     */
    public static final int CACHE_MODE_DEFAULT = 0;

    public static final int CACHE_MODE_OFFLINE = 2;

    public static final int CACHE_MODE_CACHE_FIRST = 3;

    private static NLVolley sInstance;

    /**
     * sOkHttpClient and sCache are set only by newDefaultRequestQueue, so after init(Context,
     * RequestQueue) they keep earlier values or stay null.
     */
    private static OkHttpClient sOkHttpClient;

    private static Cache sCache;

    /**
     * Set by every newDefaultOkHttpBuilder call, which also makes it the JVM-wide CookieHandler;
     * it is null until that runs.
     */
    private static CookieManager sCookieManager;

    private static NLExceptionTracker sExceptionTracker;

    private static NLNetworkTracker sNetworkTracker;

    private static long sSlowRequestMillis = DEFAULT_SLOW_REQUEST_MILLIS;

    private final RequestQueue mRequestQueue;

    private final ImageLoader mImageLoader;

    private final Context mApplicationContext;

    public static void init(Context context, String userAgent, boolean openSSL) {
        init(context, DEFAULT_NETWORK_THREAD_POOL_SIZE, newDefaultOkHttpBuilder(userAgent, openSSL).build());
    }

    public static void init(Context context, int numMaxRequests, OkHttpClient okHttpClient) {
        init(context, newDefaultRequestQueue(context, numMaxRequests, okHttpClient));
    }

    /**
     * The old queue is stopped so its dispatcher threads end; its pending requests are not moved
     * to the new queue.
     */
    public static void init(Context context, RequestQueue queue) {
        if (sInstance != null) {
            sInstance.mRequestQueue.stop();
        }

        // The application context is stored rather than the caller's, so an Activity passed in is
        // not held by the singleton.
        sInstance = new NLVolley(context.getApplicationContext(), queue);
    }

    /**
     * Unlike the other getters, this does not call checkInit and returns null before init.
     */
    public static NLVolley getVolley() {
        return sInstance;
    }

    public static RequestQueue getRequestQueue() {
        checkInit();
        return sInstance.mRequestQueue;
    }

    public static ImageLoader getImageLoader() {
        checkInit();
        return sInstance.mImageLoader;
    }

    public static OkHttpClient getOkHttpClient() {
        checkInit();
        return sOkHttpClient;
    }

    public static Cache getCache() {
        checkInit();
        return sCache;
    }

    /**
     * Queues a ClearCacheRequest with no callback, so the cache is cleared later on the queue, not
     * by the time this method returns.
     */
    public static void clearCache() {
        checkInit();
        ClearCacheRequest request = new ClearCacheRequest(getRequestQueue().getCache(), null);
        getRequestQueue().add(request);
    }

    /**
     * No checkInit here: this returns null until a default OkHttp builder has been created.
     */
    public static CookieManager getCookieManager() {
        return sCookieManager;
    }

    /**
     * @deprecated This interface should no longer be used, a unified global set method should be used
     *
     * @see #setNetworkTracker(NLNetworkTracker)
     */
    @Deprecated
    public static void setExceptionTracker(NLExceptionTracker tracker) {
        sExceptionTracker = tracker;
    }

    /**
     * @deprecated This interface should no longer be used, a unified global set method should be used
     *
     * @see #setNetworkTracker(NLNetworkTracker)
     */
    @Deprecated
    public static NLExceptionTracker getExceptionTracker() {
        return sExceptionTracker;
    }

    public static void setNetworkTracker(NLNetworkTracker tracker) {
        sNetworkTracker = tracker;
    }

    public static NLNetworkTracker getNetworkTracker() {
        return sNetworkTracker;
    }

    public static void setSlowRequestMillis(long slowRequestMillis) {
        sSlowRequestMillis = slowRequestMillis;
    }

    public static long getSlowRequestMillis() {
        return sSlowRequestMillis;
    }

    public static OkHttpClient.Builder newDefaultOkHttpBuilder(String userAgent, boolean openSSL) {
        return newDefaultOkHttpBuilder(userAgent, openSSL, getInterceptorList());
    }

    /**
     * Returns the manager's live map, so only interceptors bound before the builder is made are
     * added.
     */
    private static Map<String, Interceptor> getInterceptorList() {
        return NLInterceptorManager.getInterceptorList();
    }

    public static OkHttpClient.Builder newDefaultOkHttpBuilder(String userAgent, boolean openSSL,
            Map<String, Interceptor> interceptorList) {
        // Each call replaces sCookieManager and the default CookieHandler, so an earlier manager's
        // cookies are no longer reachable through getCookieManager. The cookie jar below shares
        // this same manager.
        CookieHandler.setDefault(sCookieManager = new CookieManager(null,
                CookiePolicy.ACCEPT_ALL));
        OkHttpClient.Builder builder = new OkHttpClient.Builder().
                connectTimeout(DEFAULT_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS).
                readTimeout(DEFAULT_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS).
                writeTimeout(DEFAULT_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS).
                addNetworkInterceptor(new UserAgentInterceptor(userAgent)).
                cookieJar(new JavaNetCookieJar(sCookieManager));
        // The custom TLS setup runs when openSSL is set or on API 17 through 21. If no X509 trust
        // manager is found, the builder keeps OkHttp's default socket factory.
        if (openSSL || isDeviceNotCompatWithServer()) {
            X509TrustManager tm = getTrustManager();
            if (tm != null) {
                SSLSocketFactory sslSocketFactory = getTrustSslSocketFactory(tm);
                builder.sslSocketFactory(sslSocketFactory, tm);
            }
        }
        // Entries are added as application interceptors in the map's iteration order, which is
        // insertion order for the manager's LinkedHashMap. Null values are skipped.
        if (interceptorList != null && !interceptorList.isEmpty()) {
            for (Map.Entry<String, Interceptor> interceptor : interceptorList.entrySet()) {
                if (interceptor.getValue() == null) {
                    continue;
                }
                builder.addInterceptor(interceptor.getValue());
            }
        }
        return builder;
    }

    private static boolean isDeviceNotCompatWithServer() {
        // JELLY_BEAN is API 16 and LOLLIPOP_MR1 is API 22, so this is true for API 17 through 21
        // only.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private static void checkInit() {
        if (sInstance == null) {
            throw new NullPointerException("Must call init().");
        }
    }

    private static RequestQueue newDefaultRequestQueue(Context context, int numMaxRequests,
            OkHttpClient okHttpClient) {
        // Both fields are assigned here as a side effect; they are what getCache and
        // getOkHttpClient later return.
        sCache = new DiskBasedCache(context.getCacheDir(), DEFAULT_DISK_USAGE_BYTES);
        sOkHttpClient = okHttpClient;
        NLVolleyNetwork network = new NLVolleyNetwork(new OkHttpStack(sOkHttpClient), sCache);
        RequestQueue queue = new NLRequestQueue(sCache, network, numMaxRequests);
        // The queue is started here, so init(Context, int, OkHttpClient) hands over a running
        // queue. A queue passed to init(Context, RequestQueue) is not started by this class.
        queue.start();
        return queue;
    }

    private static X509TrustManager getTrustManager() {
        try {
            // Initialising with a null KeyStore loads the platform's default trusted certificates.
            // The first X509TrustManager found is used, and null is returned on any failure.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static SSLSocketFactory getTrustSslSocketFactory(X509TrustManager tm) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{tm}, new SecureRandom());
            // On API 17 through 21 the context's factory is wrapped in Tls12SocketFactory;
            // otherwise it is used as is. If the context cannot be built, the JVM default factory
            // is returned instead.
            if (isDeviceNotCompatWithServer())
                return new Tls12SocketFactory(sslContext.getSocketFactory());
            else
                return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    /**
     * The ImageLoader shares this request queue, so image loads go through the same dispatchers
     * and disk cache as other requests.
     */
    private NLVolley(Context applicationContext, RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
        LruBitmapCache bitmapCache = new LruBitmapCache(applicationContext);
        mImageLoader = new ImageLoader(mRequestQueue, bitmapCache);
        mApplicationContext = applicationContext;
    }

    public Context getContext() {
        return mApplicationContext;
    }

    /**
     * Adds the User-Agent header to every request as a network interceptor. A null or empty agent
     * falls back to the http.agent system property.
     */
    private static class UserAgentInterceptor implements Interceptor {

        private String userAgent = System.getProperty("http.agent");

        UserAgentInterceptor(String agent) {
            if (!TextUtils.isEmpty(agent))
                userAgent = agent;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", rebuildUserAgent(userAgent))
                    .build();
            return chain.proceed(requestWithUserAgent);
        }

        /**
         * Replaces every occurrence of the first invalid character with its hex code, then
         * recurses until none remain. The replacement is plain ASCII, so the recursion ends.
         * Example: "App é" becomes "App [0xe9]". A null ua is returned unchanged.
         */
        private String rebuildUserAgent(String ua) {
            char nonASCIIChar = findInvalidChar(ua);
            if (nonASCIIChar != 0) {
                String replacement = "[0x" + Integer.toHexString(nonASCIIChar) + "]";
                String s = ua.replace(String.valueOf(nonASCIIChar), replacement);
                return rebuildUserAgent(s);
            }
            return ua;
        }

        private char findInvalidChar(String s) {
            if (TextUtils.isEmpty(s)) return 0;
            int length = s.length();
            for (int i = 0; i < length; i++) {
                char c = s.charAt(i);
                if (isInvalidChar(c))
                    return c;
            }
            return 0;
        }

        // Control characters other than tab, and characters from 0x7f upwards, are not allowed
        // in the header value.
        private boolean isInvalidChar(char c) {
            // Tab (9) and space (32) pass; newline (10) and DEL (127) fail.
            return (31 >= c && 9 != c) || 127 <= c;
        }

    }

}
