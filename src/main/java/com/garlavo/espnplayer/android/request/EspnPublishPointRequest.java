/*
 * Supplies the concrete parsing step for the wrapping request. The response text is mapped by
 * NLSParseUtil into EspnPublishPointResponse, which adds an espnToken to the inherited
 * publish-point fields.
 */
package com.garlavo.espnplayer.android.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.espnplayer.android.response.EspnPublishPointResponse;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.util.NLSParseUtil;

public class EspnPublishPointRequest extends AbstractPublishPointRequest<EspnPublishPointResponse> {

    public EspnPublishPointRequest(NLSPublishPointRequest request) {
        super(request);
    }

    @Override
    public EspnPublishPointResponse parseEspnResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, EspnPublishPointResponse.class);
    }
}
