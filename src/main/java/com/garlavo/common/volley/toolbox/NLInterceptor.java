/*
 * Runs an OkHttp call through a lazily created hook. The hook may rewrite the request and, after
 * seeing the response, either delivers it or retries once, optionally after waiting on the hook's
 * monitor for up to 30 s. With no hook, the call passes through unchanged.
 */
package com.garlavo.common.volley.toolbox;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class NLInterceptor implements Interceptor {

    protected static String TAG = "NLInterceptor";

    protected static long RETRY_TIME_OUT_MILLIS = 30000L;

    private NLInterceptorHook mHook;

    /**
     * getHook is called again on every request for as long as it returns null.
     */
    public NLInterceptorHook getInterceptorHook() {
        if (mHook == null) {
            mHook = getHook();
        }
        return mHook;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        NLInterceptorHook hook = getInterceptorHook();
        if (hook == null) {
            Log.w("NLInterceptor", String.format("%s has not set hook,you can remove %s if you dont need", TAG,
                    getInterceptorKey()));
            return chain.proceed(chain.request());
        }
        // The boolean this returns is ignored. A null request from afterDeliverRequest keeps the
        // original.
        hook.beforeDeliverRequest(chain);
        Request rawRequest = chain.request();
        Request req = hook.afterDeliverRequest(rawRequest, chain);
        if (req == null) {
            req = rawRequest;
        }
        Response rawResponse = chain.proceed(req);
        NLInterceptorHook.ProcessType processType = hook.beforeDeliverResponse(rawResponse, chain);

        if (processType == NLInterceptorHook.ProcessType.DELIVER) {
            return rawResponse;
        }

        if (processType == NLInterceptorHook.ProcessType.RETRY) {
            Request retryReq = hook.getRetryRequest(req, rawResponse);
            if (retryReq == null) {
                retryReq = req;
            }
            // Only one retry is made, and its response is returned without asking the hook again.
            // OkHttp sends no new request while the previous response is open.
            rawResponse.close();
            return chain.proceed(retryReq);
        }

        if (processType == NLInterceptorHook.ProcessType.WAIT_RETRY) {
            // The lock is the same cached hook object, so another thread wakes waiters by calling
            // notify on the hook. After the 30 s timeout the retry happens anyway, and an
            // interrupt returns the first response.
            synchronized (getInterceptorHook()) {
                try {
                    hook.wait(RETRY_TIME_OUT_MILLIS);
                } catch (InterruptedException e) {
                    return rawResponse;
                }
            }
            Request retryReq = hook.getRetryRequest(req, rawResponse);
            if (retryReq == null) {
                retryReq = req;
            }
            rawResponse.close();
            return chain.proceed(retryReq);
        }

        // A null process type also delivers the first response.
        return rawResponse;
    }

    /**
     * Creates the hook used by this interceptor.
     */
    protected abstract NLInterceptorHook getHook();

    protected abstract String getInterceptorKey();

}
