/*
 * Holds the optional filters of a content search and turns the ones that were set into the
 * parameter map for the "/search" method, with responses typed as NLSSearchResponse. Callers fill
 * fields through the setters before getDefaultParams runs, and each value becomes a key only when
 * it passes its own set-check, so unset fields never appear in the map. Integer fields start at
 * Integer.MIN_VALUE to mark them as unset, and string fields count as unset when null or empty.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSSearchResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Request search content from service.
 */
public class NLSSearchRequest extends NLSContentRequest<NLSSearchResponse> {

    /**
     * Search type codes passed to setType; getDefaultParams sends any value of 0 or above, so
     * SEARCH_BY_TITLE_ID_DESC (0) is sent while the unset default is not.
     */
    public static int SEARCH_BY_CAST = 1;
    public static int SEARCH_BY_KEYWORD = 2;
    public static int SEARCH_BY_TITLE_STARTING = 3;
    public static int SEARCH_BY_TITLE_KEYWORD = 4;
    public static int SEARCH_BY_TERMS = 5;
    public static int SEARCH_BY_TITLE_ID_DESC = 0;

    private String fq;
    private String param;
    /**
     * Integer.MIN_VALUE marks the type as unset; it fails the type >= 0 check, so no "type" key is
     * sent until setType is called with a non-negative value.
     */
    private int type = Integer.MIN_VALUE;
    private String cid;
    private String sid;
    private String lid;
    private String days;
    private String mindate;
    private String maxdate;
    /**
     * ps and pn also start at Integer.MIN_VALUE, but they are sent only when greater than zero, so
     * an explicit 0 is dropped just like the unset default.
     */
    private int ps = Integer.MIN_VALUE;
    private int pn = Integer.MIN_VALUE;
    private String s;

    /**
     * The filter query.<br/>
     *
     * @param fq The filter query
     */
    public void setFq(String fq) {
        this.fq = fq;
    }

    /**
     * additional params<br/>
     *
     * @param param additional params
     */
    public void setParam(String param) {
        this.param = param;
    }

    /**
     * Search type:<br/>
     * SEARCH_BY_CAST = 1;<br/>
     * SEARCH_BY_KEYWORD = 2;<br/>
     * SEARCH_BY_TITLE_STARTING = 3;<br/>
     * SEARCH_BY_TITLE_KEYWORD = 4;<br/>
     * SEARCH_BY_TERMS = 5;<br/>
     * SEARCH_BY_TITLE_ID_DESC = 0;<br/>
     *
     * @param type Search type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Category ID
     *
     * @param cid Category ID
     */
    public void setCid(String cid) {
        this.cid = cid;
    }


    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setMindate(String mindate) {
        this.mindate = mindate;
    }

    public void setMaxdate(String maxdate) {
        this.maxdate = maxdate;
    }


    public void setPs(int ps) {
        this.ps = ps;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }


    public String getFq() {
        return fq;
    }

    public String getParam() {
        return param;
    }

    public int getType() {
        return type;
    }

    public String getCid() {
        return cid;
    }

    public String getSid() {
        return sid;
    }

    public String getLid() {
        return lid;
    }

    public String getDays() {
        return days;
    }

    public String getMindate() {
        return mindate;
    }

    public String getMaxdate() {
        return maxdate;
    }

    public int getPs() {
        return ps;
    }

    public int getPn() {
        return pn;
    }

    public String getS() {
        return s;
    }


    @Override
    public Map<String, String> getDefaultParams() {
        // Builds a new map on each call, so a field changed afterwards affects only later calls;
        // TextUtils.isEmpty treats both null and "" as unset for the string fields.
        Map<String, String> params = new HashMap<String, String>();
        // Example: after setType(0) the map holds "type"="0"; with the default Integer.MIN_VALUE
        // or any negative value no type key is added.
        if (type >= 0) {
            params.put("type", String.valueOf(type));
        }
        if (!TextUtils.isEmpty(fq)) {
            params.put("fq", fq);
        }
        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }
        if (!TextUtils.isEmpty(lid)) {
            params.put("lid", lid);
        }
        if (!TextUtils.isEmpty(days)) {
            params.put("days", days);
        }
        if (!TextUtils.isEmpty(mindate)) {
            params.put("mindate", mindate);
        }
        if (!TextUtils.isEmpty(maxdate)) {
            params.put("maxdate", maxdate);
        }
        if (!TextUtils.isEmpty(param)) {
            params.put("param", param);
        }
        // Example: setPs(20) adds "ps"="20", while setPs(0) or setPs(-1) adds nothing, the same as
        // the default.
        if (ps > 0) {
            params.put("ps", String.valueOf(ps));
        }
        if (pn > 0) {
            params.put("pn", String.valueOf(pn));
        }
        if (!TextUtils.isEmpty(s)) {
            params.put("s", s);
        }
        return params;
    }

    @Override
    public Class<NLSSearchResponse> getResponseClass() {
        return NLSSearchResponse.class;
    }

    @Override
    public String getMethodName() {
        return "/search";
    }

    @Override
    public String getCode() {
        return "70041";
    }

    @Override
    public String toString() {
        // Lists every stored field, including sid and unset sentinels such as Integer.MIN_VALUE,
        // so the printed state can differ from the map getDefaultParams returns.
        return "NLSSearchRequest{" +
                "fq='" + fq + '\'' +
                ", param='" + param + '\'' +
                ", type=" + type +
                ", cid='" + cid + '\'' +
                ", sid='" + sid + '\'' +
                ", lid='" + lid + '\'' +
                ", days='" + days + '\'' +
                ", mindate='" + mindate + '\'' +
                ", maxdate='" + maxdate + '\'' +
                ", ps=" + ps +
                ", pn=" + pn +
                ", s='" + s + '\'' +
                '}';
    }
}
