/*
 * Extends BasicNetwork so that each request's cache behaviour follows a cache mode. The mode comes
 * from the request itself when it implements NLVolleyRequestPlugin and returns a non-null mode,
 * else from a static global shared by every instance. ALL_ERROR falls back to the request's own
 * cache entry when the network fails. OFFLINE and CACHE_FIRST write the response into mCache here
 * and then clear the request's shouldCache flag. Any other mode behaves like plain BasicNetwork.
 */
package com.android.volley;

import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.NLVolleyRequestPlugin;

public class NLVolleyNetwork extends BasicNetwork {
    /**
     * Starts at 0 until setGlobalCacheMode is called; used for every request that supplies no mode
     * of its own.
     */
    private static int sGlobalCacheMode;
    /**
     * One year in milliseconds: 1000 × 60 × 60 × 24 × 365 = 31,536,000,000.
     */
    private static long sGlobalCacheExpiredTime = 1000L * 60 * 60 * 24 * 365;
    private final Cache mCache;

    public NLVolleyNetwork(BaseHttpStack httpStack, Cache cache) {
        super(httpStack);
        mCache = cache;
    }

    public static int getGlobalCacheMode() {
        return sGlobalCacheMode;
    }

    public static void setGlobalCacheMode(int globalCacheMode) {
        sGlobalCacheMode = globalCacheMode;
    }

    public static void setGlobalCacheExpiredTime(int globalCacheExpiredTime) {
        sGlobalCacheExpiredTime = globalCacheExpiredTime;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        NetworkResponse response;
        switch (getCacheMode(request)) {
            case NLVolley.CACHE_MODE_ALL_ERROR: {
                // Fall back to the request's cache entry when the network fails.
                try {
                    // Only VolleyError is caught; if the request holds no cache entry, the
                    // original error is rethrown.
                    response = super.performRequest(request);
                } catch (VolleyError e) {
                    Cache.Entry entry = request.getCacheEntry();
                    if (entry == null) {
                        throw e;
                    }
                    response = new NetworkResponse(entry.data, entry.responseHeaders);
                }
                return response;
            }
            case NLVolley.CACHE_MODE_OFFLINE: {
                response = super.performRequest(request);
                if (response != null) {
                    // Rebuilds the response, passing hasHadResponseDelivered() in the position
                    // Volley's NetworkResponse uses for the not-modified flag.
                    response = new NetworkResponse(response.statusCode, response.data, request.hasHadResponseDelivered(), response.networkTimeMs, response.allHeaders);
                    // Parsed here so that the interceptor can inspect the result and its
                    // cacheEntry can be used.
                    Response<?> realResponse = request.parseNetworkResponse(response);
                    boolean needWriteCache = true;
                    NLVolleyRequestPlugin.NLCacheInterceptor interceptor = getCacheInterceptor(request);
                    if (interceptor != null) {
                        // An interceptor that returns false stops the cache write, but shouldCache
                        // is still cleared below.
                        needWriteCache = interceptor.beforeCache(realResponse);
                    }
                    if (needWriteCache) {
                        // Uses the server-derived entry when its ttl is positive; otherwise stores
                        // a forced entry whose expiry comes from getCacheExpireTime.
                        if (realResponse.cacheEntry != null && realResponse.cacheEntry.ttl > 0) {
                            mCache.put(request.getCacheKey(), realResponse.cacheEntry);
                            markRequest(request, "cache-params-use-service-params");
                        } else {
                            long expiredTime = getCacheExpireTime(request);
                            mCache.put(request.getCacheKey(), parseForceCacheEntry(response, expiredTime));
                            markRequest(request, "cache-params-use-force-value");
                        }
                    }
                    // Volley's dispatcher writes the cache only for requests whose shouldCache is
                    // true, so clearing the flag keeps the entry from being stored twice.
                    request.setShouldCache(false);
                    markRequest(request, "network-cache-written");
                }
                return response;
            }
            case NLVolley.CACHE_MODE_CACHE_FIRST: {
                // Runs the same steps as the OFFLINE branch.
                response = super.performRequest(request);
                if (response != null) {
                    response = new NetworkResponse(response.statusCode, response.data, request.hasHadResponseDelivered(), response.networkTimeMs, response.allHeaders);
                    Response<?> realResponse = request.parseNetworkResponse(response);
                    boolean needWriteCache = true;
                    NLVolleyRequestPlugin.NLCacheInterceptor interceptor = getCacheInterceptor(request);
                    if (interceptor != null) {
                        needWriteCache = interceptor.beforeCache(realResponse);
                    }
                    if (needWriteCache) {
                        if (realResponse.cacheEntry != null && realResponse.cacheEntry.ttl > 0) {
                            mCache.put(request.getCacheKey(), realResponse.cacheEntry);
                            markRequest(request, "cache-params-use-service-params");
                        } else {
                            long expireTime = getCacheExpireTime(request);
                            mCache.put(request.getCacheKey(), parseForceCacheEntry(response, expireTime));
                            markRequest(request, "cache-params-use-force-value");
                        }
                    }
                    request.setShouldCache(false);
                    markRequest(request, "network-cache-written");
                }
                return response;
            }
            default:
                return super.performRequest(request);
        }
    }

    public void markRequest(Request<?> request, String markType) {
        // Markers are added only before a response has been delivered.
        if (!request.hasHadResponseDelivered()) {
            request.addMarker(markType);
        }
    }

    public Cache.Entry parseForceCacheEntry(NetworkResponse response, long cacheExpiredTime) {
        // Only data, headers and ttl are set. ttl is an absolute time: with the default expiry and
        // a current time of 1,000,000 ms, it becomes 31,537,000,000.
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.allResponseHeaders = response.allHeaders;
        entry.ttl = System.currentTimeMillis() + cacheExpiredTime;
        return entry;
    }

    public static int getCacheMode(Request<?> request) {
        // A non-null per-request mode beats the global one; a plugin returning null falls back to
        // sGlobalCacheMode.
        if (request instanceof NLVolleyRequestPlugin) {
            NLVolleyRequestPlugin requestPlugin = (NLVolleyRequestPlugin) request;
            if (requestPlugin.getRequestCacheMode() != null) {
                return requestPlugin.getRequestCacheMode();
            }
        }
        return sGlobalCacheMode;
    }

    public static NLVolleyRequestPlugin.NLCacheInterceptor getCacheInterceptor(Request<?> request) {
        if (request instanceof NLVolleyRequestPlugin) {
            return ((NLVolleyRequestPlugin) request).getCacheInterceptor();
        } else {
            return null;
        }
    }

    public static long getCacheExpireTime(Request<?> request) {
        if (request instanceof  NLVolleyRequestPlugin) {
            NLVolleyRequestPlugin volleyRequestPlugin = (NLVolleyRequestPlugin) request;
            // The request's own expire time is used only when its cache mode is non-null;
            // otherwise the global expiry applies even to plugin requests.
            if (volleyRequestPlugin.getRequestCacheMode() != null) {
                return volleyRequestPlugin.getRequestCacheExpireTime();
            }
        }
        return sGlobalCacheExpiredTime;
    }
}
