/*
 * Builds a request for a category addressed by its seo name, which goes into the method path
 * ("/category/" + seoName) rather than the parameter map, and expects an
 * NLSCategoryProgramsResponse. The optional ps, pn and sort values become parameters only when
 * set. The class is marked deprecated; NLSWhatsNewRequest builds the same path when given a seo
 * name.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Request program information from service by seo name.
 */
@Deprecated
public class NLSSeoCategoryProgramsRequest extends NLSContentRequest<NLSCategoryProgramsResponse> {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3935887423617907806L;

    private String seoName;
    /**
     * Integer.MIN_VALUE marks ps and pn as unset; both are sent only when greater than zero, so
     * setPn(0) sends nothing.
     */
    private int ps = Integer.MIN_VALUE;
    private int pn = Integer.MIN_VALUE;
    private String sort;

    public NLSSeoCategoryProgramsRequest(String seoName) {
        this.seoName = seoName;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (ps > 0) {
            params.put("ps", String.valueOf(ps));
        }
        if (pn > 0) {
            params.put("pn", String.valueOf(pn));
        }
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        return params;
    }

    @Override
    public Class<NLSCategoryProgramsResponse> getResponseClass() {
        return NLSCategoryProgramsResponse.class;
    }

    @Override
    public String getMethodName() {
        // The seo name is appended as given, with no encoding in this method; for example seoName
        // "news" gives "/category/news".
        return "/category/" + seoName;
    }

    @Override
    public String getCode() {
        return "70043";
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
        return "NLSSeoCategoryProgramsRequest{" +
                "seoName='" + seoName + '\'' +
                ", ps=" + ps +
                ", pn=" + pn +
                ", sort='" + sort + '\'' +
                '}';
    }
}
