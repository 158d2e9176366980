/*
 * Plugs NetworkAuthErrorHook into the NLInterceptor chain under a fixed key. Each getHook() call
 * returns a fresh hook, so its per-instance global retry flag starts false.
 */
package com.garlavo.app.core.network;

import com.garlavo.common.volley.toolbox.NLInterceptor;
import com.garlavo.common.volley.toolbox.NLInterceptorHook;

public class NLAuthInterceptor extends NLInterceptor {

    @Override
    public NLInterceptorHook getHook() {
        return new NetworkAuthErrorHook();
    }

    @Override
    protected String getInterceptorKey() {
        return "interceptor_key_auth";
    }
}
