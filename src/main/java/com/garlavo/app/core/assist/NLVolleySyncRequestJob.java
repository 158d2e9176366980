/*
 * Runs one service request through the Volley queue and blocks the calling thread until it
 * finishes. A RequestFuture serves as both the success and the error listener. Afterwards the
 * caller reads either the response or the error from the fields.
 */
package com.garlavo.app.core.assist;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;

import java.util.concurrent.ExecutionException;

/**
 * This class is used to perform synchronous request with Volley.
 */
public class NLVolleySyncRequestJob<Response extends NLSResponse> {
    /**
     * Neither field is reset by doRequest, so after a call each one holds the latest value it was
     * set to.
     */
    private VolleyError mVolleyError;
    private Response mResponse;

    public void doRequest(NLSRequest<Response> nlsRequest) {
        RequestFuture<Response> future = RequestFuture.newFuture();
        BaseNLServiceRequest<Response> baseRequest = new BaseNLServiceRequest<>(nlsRequest, future, future);

        NLVolley.getRequestQueue().add(baseRequest);

        try {
            mResponse = future.get();
        } catch (InterruptedException | ExecutionException e) {
            // An error response arrives wrapped in ExecutionException, so its VolleyError cause is
            // unwrapped. Interruption and other failures are wrapped in a new VolleyError.
            if (e.getCause() instanceof VolleyError) {
                mVolleyError = (VolleyError) e.getCause();
            } else {
                mVolleyError = new VolleyError(e);
            }
            e.printStackTrace();
        }
    }

    public VolleyError getVolleyError() {
        return mVolleyError;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.mVolleyError = volleyError;
    }

    public Response getResponse() {
        return mResponse;
    }

    public void setResponse(Response response) {
        this.mResponse = response;
    }
}
