/*
 * Callbacks that NLInterceptor makes around one call: before and after the request is built, a
 * verdict on the response, and the request to retry with.
 */
package com.garlavo.common.volley.toolbox;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public interface NLInterceptorHook {

    enum ProcessType {

        /**
         * getValue gives "1", "2" or "3"; NLInterceptor compares the constants themselves.
         */
        RETRY("1"), WAIT_RETRY("2"), DELIVER("3");

        private String value;

        ProcessType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    boolean beforeDeliverRequest(Interceptor.Chain chain);

    Request afterDeliverRequest(Request request, Interceptor.Chain chain);

    ProcessType beforeDeliverResponse(Response response, Interceptor.Chain chain);

    /**
     * Returns the request to retry with, or null to retry the given request.
     */
    Request getRetryRequest(Request request, Response response);

}
