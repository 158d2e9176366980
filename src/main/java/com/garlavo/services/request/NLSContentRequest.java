/*
 * Base for GET requests whose reply can be parsed generically. Subclasses only name their response
 * class, and parseResponse passes the raw text and that class to the shared parse utility.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseUtil;

public abstract class NLSContentRequest<T extends NLSResponse> extends NLSAbsRequest<T> {

    public NLSContentRequest() {
    }

    public NLSContentRequest(boolean debugMode) {
        super(debugMode);
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public T parseResponse(String response) throws ParserException {
        // Relies on getResponseClass returning the concrete class for T.
        return NLSParseUtil.parseData(response, getResponseClass());
    }

    public abstract Class<T> getResponseClass();

}
