package com.garlavo.common.volley;

import com.android.volley.Response;

public interface NLVolleyRequestPlugin {

    /**
     * Set the request cache mode of this request, see {@link NLVolley#CACHE_MODE_ALL_ERROR} and
     * so on.
     *
     * @param cacheMode Cache mode
     */
    void setRequestCacheMode(Integer cacheMode);

    /**
     * Get the request cache mode of this request.
     *
     * @return Cache mode
     */
    Integer getRequestCacheMode();

    /**
     * Set the cache interceptor of this request, the return {@code true} of
     * {@link NLCacheInterceptor#beforeCache(Response)} go to cache response, {@code false} not go.
     *
     * @param interceptor Cache interceptor
     */
    void setCacheInterceptor(NLCacheInterceptor interceptor);

    /**
     * Get the cache interceptor of this request.
     *
     * @return Cache interceptor
     */
    NLCacheInterceptor getCacheInterceptor();

    /**
     * Set the request force cache key of this request.
     *
     * @param forceCacheKey Force cache key
     */
    void setRequestForceCacheKey(String forceCacheKey);

    /**
     * Set the request cache expire time in milliseconds, default is
     * {@link NLVolley#ONE_YEAR_MILLIS}.
     *
     * @param cacheExpirationTimeMillis ms
     */
    void setRequestCacheExpireTime(long cacheExpirationTimeMillis);

    /**
     * Get the request cache expire time in milliseconds.
     *
     * @return Expire time in milliseconds.
     */
    long getRequestCacheExpireTime();

    interface NLCacheInterceptor {

        /**
         * Return true to let this response be written to the cache, or false to skip caching it.
         */
        boolean beforeCache(Response<?> response);

    }

}
