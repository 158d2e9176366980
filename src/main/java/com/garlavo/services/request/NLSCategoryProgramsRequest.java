/*
 * Content request for a category's programs, addressed either by an id parameter or by an SEO name
 * in the method path, with optional page size, page number and sort. It names its response class
 * rather than parsing the reply in this class.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSCategoryProgramsRequest extends NLSContentRequest<NLSCategoryProgramsResponse> {

    private String id;
    /**
     * MIN_VALUE means unset; only values above zero are sent, as ps and pn.
     */
    private int pageSize = Integer.MIN_VALUE;
    private int pageNumber = Integer.MIN_VALUE;
    private String sort;
    private String seoName;

    public NLSCategoryProgramsRequest(String id) {
        this.id = id;
    }

    @Override
    public Class<NLSCategoryProgramsResponse> getResponseClass() {
        return NLSCategoryProgramsResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // A null id, as the SEO subclass passes, leaves id out of the map.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (pageSize > 0) {
            params.put("ps", String.valueOf(pageSize));
        }
        if (pageNumber > 0) {
            params.put("pn", String.valueOf(pageNumber));
        }
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        return params;
    }

    @Override
    public String getMethodName() {
        // With seoName "news" the path is /category/news; an empty or null name falls back to
        // /category.
        if (!TextUtils.isEmpty(seoName)) {
            return "/category/" + seoName;
        }
        return "/category";
    }

    @Override
    public String getCode() {
        return "70006";
    }

    public String getId() {
        return id;
    }

    public void setPs(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPs() {
        return pageSize;
    }

    public void setPn(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPn() {
        return pageNumber;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSort() {
        return sort;
    }

    /**
     * Only changes the path; setting it does not clear id, so both can be sent at once.
     */
    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    @Override
    public String toString() {
        return "NLSCategoryProgramsRequest{" +
                "id='" + id + '\'' +
                ", ps=" + pageSize +
                ", pn=" + pageNumber +
                ", sort='" + sort + '\'' +
                ", seoName='" + seoName + '\'' +
                '}';
    }
}
