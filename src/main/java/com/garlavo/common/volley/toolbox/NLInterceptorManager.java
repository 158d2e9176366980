/*
 * Process-wide registry of OkHttp interceptors by key, read when NLVolley builds its default
 * client.
 */
package com.garlavo.common.volley.toolbox;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;

public class NLInterceptorManager {

    private NLInterceptorManager() {

    }

    /**
     * Insertion order is kept, and rebinding a key replaces its interceptor without moving it.
     * Callers receive this live map.
     */
    private static final Map<String, Interceptor> MANAGERS = new LinkedHashMap<>();

    public static Interceptor getInterceptor(String key) {
        return MANAGERS.get(key);
    }

    public static Map<String, Interceptor> getInterceptorList() {
        return MANAGERS;
    }

    @Deprecated
    public static Map<String, Interceptor> getNLInterceptorList() {
        return getInterceptorList();
    }

    public static void bindIntercept(String key, Interceptor interceptor) {
        MANAGERS.put(key, interceptor);
    }

}
