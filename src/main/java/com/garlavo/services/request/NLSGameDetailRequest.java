/*
 * Builds a GET request for game detail. The game is chosen by seoName in the URL path and/or an
 * external id in the query. Flags ask for purchase and download sections. seoName is final and set
 * only through the constructors; the other fields come from setters and are read when
 * getDefaultParams runs. parseResponse maps the reply onto the response class, then has the
 * response parse its detail from the same raw text.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSGameDetailResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request to obtain detail information for a game.
 * Provide a game seoName and/or an external id.
 */

public class NLSGameDetailRequest extends NLSAbsRequest<NLSGameDetailResponse> {

    private String country;

    private String currency;

    /**
     * Fixed at construction with no setter, so the path cannot change afterwards.
     */
    private final String seoName;

    private boolean purchases;

    private boolean downloads;

    private String extId;

    public NLSGameDetailRequest(String seoName) {
        // Defaults debugMode to false.
        this(seoName, false);
    }

    public NLSGameDetailRequest(String seoName, boolean debugMode) {
        super(debugMode);
        this.seoName = seoName;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Flags are sent only when true, each with the literal value "true".
        if (purchases) {
            params.put("purchases", "true");
            // country and currency are sent only inside the purchases branch; with purchases false
            // they have no effect on the query.
            if (!TextUtils.isEmpty(country)) {
                params.put("country", country);
            }
            if (!TextUtils.isEmpty(currency)) {
                params.put("currency", currency);
            }
        }
        if (downloads) {
            params.put("downloads", "true");
        }
        // Sent whether or not seoName is set, so seoName "x" with extId "9" gives path /game/x
        // plus extid=9.
        if (!TextUtils.isEmpty(extId)) {
            params.put("extid", extId);
        }
        return params;
    }

    @Override
    public String getCode() {
        return "70018";
    }

    @Override
    public String getMethodName() {
        // A null or empty seoName falls back to plain /game, leaving the external id as the only
        // selector.
        if (!TextUtils.isEmpty(seoName)) {
            return "/game" + "/" + seoName;
        }
        return "/game";
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDownloads(boolean downloads) {
        this.downloads = downloads;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setPurchases(boolean purchases) {
        this.purchases = purchases;
    }

    @Override
    public String toString() {
        return "NLSGameDetailRequest{" +
                "seoName='" + seoName + '\'' +
                ", purchases=" + purchases +
                ", downloads=" + downloads +
                ", extId='" + extId + '\'' +
                '}';
    }

    @Override
    public NLSGameDetailResponse parseResponse(String response) throws ParserException {
        // parseDetail runs on the object parseData returned, reading the same response string a
        // second time.
        NLSGameDetailResponse nlsGameDetailResponse = NLSParseUtil.parseData(response, NLSGameDetailResponse.class);
        nlsGameDetailResponse.parseDetail(response);
        return nlsGameDetailResponse;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }
}
