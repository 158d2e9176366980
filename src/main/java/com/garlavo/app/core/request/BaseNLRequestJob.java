/*
 * Runnable that runs NLSRequests one at a time and waits for each: it queues the request on
 * NLVolley's queue with a RequestFuture, blocks until the result arrives, and then asks
 * whatNextStep for the next request. The loop ends when whatNextStep returns null. Because
 * future.get blocks until Volley delivers, run() belongs on a background thread.
 */
package com.garlavo.app.core.request;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;

import java.util.concurrent.ExecutionException;

public abstract class BaseNLRequestJob implements Runnable {

    /**
     * Replaced after every step; it holds the request for the next pass of the loop.
     */
    private NLSRequest mRequestToExecute;

    public BaseNLRequestJob(NLSRequest requestToExecute) {
        mRequestToExecute = requestToExecute;
    }

    @Override
    public void run() {
        do {
            NLSRequest requestExecuted = mRequestToExecute;
            RequestFuture future = RequestFuture.newFuture();
            // The future serves as both the success and the error listener, so either outcome
            // completes it.
            NLVolley.getRequestQueue().add(new BaseNLServiceRequest<>(requestExecuted, future, future));
            try {
                NLSResponse response = (NLSResponse) future.get();
                // On success the error argument is null.
                mRequestToExecute = whatNextStep(requestExecuted, response, null);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                // A failed request arrives as an ExecutionException; both it and an interruption
                // are wrapped in a VolleyError and passed on with a null response.
                mRequestToExecute = whatNextStep(requestExecuted, null, new VolleyError(e));
            }
        } while (mRequestToExecute != null);
    }

    /**
     * Called after every request, failed ones included; it returns the request to run next, or
     * null to finish the job.
     */
    protected abstract NLSRequest whatNextStep(NLSRequest requestExecuted, NLSResponse nlsResponse, VolleyError volleyError);

}
