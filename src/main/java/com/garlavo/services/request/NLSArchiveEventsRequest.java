/*
 * Content request for archives that turns optional year, page size, page number and sort settings
 * into query parameters, and names its response class instead of parsing itself.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSArchiveEventsResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSArchiveEventsRequest extends NLSContentRequest<NLSArchiveEventsResponse> {

    /**
     * Integer.MIN_VALUE marks unset; getDefaultParams sends a number only when it is above zero,
     * so 0 and negatives are also dropped.
     */
    private int year = Integer.MIN_VALUE;
    private int pageSize = Integer.MIN_VALUE;
    private int pageNumber = Integer.MIN_VALUE;
    private String sort;


    @Override
    public String getMethodName() {
        return "/archives";
    }

    @Override
    public String getCode() {
        return "70003";
    }

    /**
     * Supplies the response type in place of a parseResponse override.
     */
    @Override
    public Class<NLSArchiveEventsResponse> getResponseClass() {
        return NLSArchiveEventsResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // For example setPs(20) with setPn(0) gives ps=20 and no pn entry; the page keys go out
        // under the short names ps and pn.
        if (year > 0) {
            params.put("year", String.valueOf(year));
        }
        if (pageSize > 0) {
            params.put("ps", String.valueOf(pageSize));
        }
        if (pageNumber > 0) {
            params.put("pn", String.valueOf(pageNumber));
        }
        // Null or empty sort is omitted.
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        return params;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

    /**
     * Accessor names use the wire keys ps and pn, not the field names.
     */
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

    @Override
    public String toString() {
        return "NLSArchiveEventsRequest{" +
                "year=" + year +
                ", ps=" + pageSize +
                ", pn=" + pageNumber +
                ", sort='" + sort + '\'' +
                '}';
    }
}
