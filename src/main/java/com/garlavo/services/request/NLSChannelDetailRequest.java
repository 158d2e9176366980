/*
 * Builds a GET request for channel detail. The channel is chosen either by id, sent in the query
 * as a plain or an external id, or by seoName, placed in the URL path. getDefaultParams and
 * getMethodName read the fields whenever they are called, so setExternalId and setSeoName must run
 * before the request is built. parseResponse maps the body onto the response class, then has that
 * response parse its detail from the same raw text.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSChannelDetailResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for channel detail data.
 * Provide either the channel id or the channel seoName.
 */

public class NLSChannelDetailRequest extends NLSAbsRequest<NLSChannelDetailResponse> {

    private String seoName;

    private String id;

    /**
     * Selects the query key for id; the default false sends it as id.
     */
    private boolean externalId = false;

    public NLSChannelDetailRequest(String id) {
        this.id = id;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // With no id the map stays empty, which is what the seoName-only subclass depends on,
        // since it passes null here.
        if (TextUtils.isEmpty(id)) return params;
        // Example: id "42" with externalId true yields extid=42; with the default false it yields
        // id=42.
        if (externalId) {
            params.put("extid", id);
        } else {
            params.put("id", id);
        }
        return params;
    }

    @Override
    public String getCode() {
        return "70008";
    }

    public String getId() {
        return id;
    }

    @Override
    public String getMethodName() {
        // A non-empty seoName such as "news" gives /channel/news; otherwise the path is plain
        // /channel. Id and seoName can both be sent.
        if (!TextUtils.isEmpty(seoName)) {
            return "/channel" + "/" + seoName;
        }
        return "/channel";
    }

    public void setExternalId(boolean externalId) {
        this.externalId = externalId;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    @Override
    public String toString() {
        return "NLSChannelDetailRequest{" +
                "id='" + id + '\'' +
                ", isExternalId=" + externalId +
                ", seoName='" + seoName + '\'' +
                '}';
    }

    @Override
    public NLSChannelDetailResponse parseResponse(String response) throws ParserException {
        NLSChannelDetailResponse nlsChannelDetailResponse = NLSParseUtil.parseData(response, NLSChannelDetailResponse.class);
        // parseDetail runs on the object parseData returned, reading the same response string a
        // second time.
        nlsChannelDetailResponse.parseDetail(response);
        return nlsChannelDetailResponse;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }
}
