/*
 * Queues channel-service requests through BaseDAO: a linear-channels request built here, or a
 * channel-detail request supplied by the caller, each wrapped in BaseNLServiceRequest.
 */
package com.garlavo.app.core.dao;

import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.services.request.NLSChannelDetailRequest;
import com.garlavo.services.request.NLSLinearChannelsRequest;
import com.garlavo.services.response.NLSChannelDetailResponse;
import com.garlavo.services.response.NLSLinearChannelsResponse;

@Deprecated
public class ChannelDAO extends BaseDAO {

    public void loadChannels(VolleyListener<NLSLinearChannelsResponse> listener) {
        NLSLinearChannelsRequest nlsRequest = new NLSLinearChannelsRequest();
        // The same VolleyListener serves as both the response and the error callback, and the
        // request carries BaseDAO's tag, so cancelAllRequest removes it.
        BaseNLServiceRequest<NLSLinearChannelsResponse> request = new BaseNLServiceRequest<>(nlsRequest, listener, listener);
        addRequestQueue(request);
    }

    public void loadChannel(NLSChannelDetailRequest request, VolleyListener<NLSChannelDetailResponse> listener) {
        BaseNLServiceRequest<NLSChannelDetailResponse> baseNLServiceRequest = new BaseNLServiceRequest<>(request, listener, listener);
        addRequestQueue(baseNLServiceRequest);
    }
}
