/*
 * Builds a content request for either the latest programs or one category, chosen by whether a seo
 * name was given, and expects an NLSCategoryProgramsResponse. The no-argument constructor leaves
 * seoName null, which selects "/latest"; the other constructor puts the name in a "/category/"
 * path. ps, pn and sort are sent only in the category case.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Request what's new from service.
 */
public class NLSWhatsNewRequest extends NLSContentRequest<NLSCategoryProgramsResponse> {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3935887423617907806L;
    private String seoName;
    /**
     * Integer.MIN_VALUE marks ps and pn as unset; each is sent only when greater than zero.
     */
    private int ps = Integer.MIN_VALUE;
    private int pn = Integer.MIN_VALUE;
    private String sort;

    public NLSWhatsNewRequest() {
    }

    public NLSWhatsNewRequest(String seoName) {
        this.seoName = seoName;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // With no seo name the map stays empty whatever ps, pn and sort hold, so setPs(10) on a
        // "/latest" request sends nothing.
        if (!TextUtils.isEmpty(seoName)) {
            if (ps > 0) {
                params.put("ps", String.valueOf(ps));
            }
            if (pn > 0) {
                params.put("pn", String.valueOf(pn));
            }
            if (!TextUtils.isEmpty(sort)) {
                params.put("sort", sort);
            }
        }
        return params;
    }

    @Override
    public Class<NLSCategoryProgramsResponse> getResponseClass() {
        return NLSCategoryProgramsResponse.class;
    }

    @Override
    public String getMethodName() {
        // TextUtils.isEmpty treats null and "" alike, so new NLSWhatsNewRequest("") also goes to
        // "/latest".
        return TextUtils.isEmpty(seoName) ? "/latest" : "/category/" + seoName;
    }

    @Override
    public String getCode() {
        return "70049";
    }

    public int getPs() {
        return ps;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "NLSWhatsNewRequest{" +
                "seoName='" + seoName + '\'' +
                ", ps=" + ps +
                ", pn=" + pn +
                ", sort='" + sort + '\'' +
                '}';
    }
}
