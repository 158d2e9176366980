/*
 * Runs an array of NLSRequests one after another on the BaseNLRequestJob loop, starting with the
 * first. Whenever shouldContinue refuses or the array runs out, the chain stops. By default it
 * moves on only while responses arrive, so the first error ends the chain; subclasses can override
 * shouldContinue to change that.
 */
package com.garlavo.app.core.request;

import com.android.volley.VolleyError;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;

public class BaseContinuousNLRequestJob extends BaseNLRequestJob{

    protected NLSRequest[] mRequsts;
    /**
     * Index of the request that just ran; it starts at 0 to match requests[0] passed to the
     * superclass.
     */
    protected int mExecutingRequestIndex;

    public BaseContinuousNLRequestJob(NLSRequest[] requests) {
        // The array must hold at least one request, since element 0 is read here.
        super(requests[0]);
        mRequsts = requests;
    }

    @Override
    protected NLSRequest whatNextStep(NLSRequest requestExecuted, NLSResponse nlsResponse, VolleyError volleyError) {
        if (shouldContinue(requestExecuted, nlsResponse, volleyError)) {
            // With three requests, a first success moves the index to 1 and returns requests[1];
            // after the third, the index becomes 3 and null ends the loop.
            mExecutingRequestIndex ++;
            if (mExecutingRequestIndex < mRequsts.length) {
                return mRequsts[mExecutingRequestIndex];
            }
        }
        return null;
    }

    protected boolean shouldContinue(NLSRequest requestExecuted, NLSResponse nlsResponse, VolleyError volleyError){
        // A failed request reaches here with a null response, so by default an error stops the
        // chain.
        return nlsResponse != null;
    }
}
