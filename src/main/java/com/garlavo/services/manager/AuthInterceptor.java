/*
 * Registers an interceptor under the fixed key interceptor_key_auth, and every getHook call hands
 * out a new NetworkAuthErrorHook instance.
 */
package com.garlavo.services.manager;

import com.garlavo.common.volley.toolbox.NLInterceptor;
import com.garlavo.common.volley.toolbox.NLInterceptorHook;

class AuthInterceptor extends NLInterceptor {
    static final String INTERCEPTOR_KEY = "interceptor_key_auth";

    @Override
    protected String getInterceptorKey() {
        return INTERCEPTOR_KEY;
    }

    @Override
    public NLInterceptorHook getHook() {
        return new NetworkAuthErrorHook();
    }
}
