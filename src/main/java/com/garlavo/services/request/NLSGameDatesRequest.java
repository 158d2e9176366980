/*
 * Builds a GET request for the schedule of a month, sent as the month parameter and narrowed by
 * optional filters and paging. The constructors either take the month string as given or compose
 * it from separate year and month parts. Where asked, they also pass debugMode to the content
 * base. Filter strings are sent only when non-empty and the page values only when positive, so
 * unset fields drop out. Parsing is generic, through getResponseClass.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSGameDatesResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSGameDatesRequest extends NLSContentRequest<NLSGameDatesResponse> {

    private String gid;

    private String lgid;

    private String lids;

    private String lid;

    private String sids;

    private String sid;

    private String tids;

    private String tid;

    /**
     * Integer.MIN_VALUE marks the page size as unset; any value of zero or less is left out of the
     * query.
     */
    private int ps = Integer.MIN_VALUE;

    /**
     * Same marker for the page number; only positive numbers are sent.
     */
    private int pn = Integer.MIN_VALUE;

    private String date;

    /**
     * Takes the month string as it is, with debugMode false.
     */
    public NLSGameDatesRequest(String date) {
        this(date, false);
    }

    public String getDate() {
        return date;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();

        // Put on every call, even when date is null, unlike the filters below.
        params.put("month", date);

        // Each filter goes under its own name only if non-empty; null and "" both leave it out.
        if (!TextUtils.isEmpty(gid)) {
            params.put("gid", gid);
        }
        if (!TextUtils.isEmpty(lgid)) {
            params.put("lgid", lgid);
        }
        if (!TextUtils.isEmpty(lids)) {
            params.put("lids", lids);
        }
        if (!TextUtils.isEmpty(lid)) {
            params.put("lid", lid);
        }
        if (!TextUtils.isEmpty(sids)) {
            params.put("sids", sids);
        }
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        if (!TextUtils.isEmpty(tids)) {
            params.put("tids", tids);
        }
        if (!TextUtils.isEmpty(tid)) {
            params.put("tid", tid);
        }
        // Example: setPs(20) with pn left unset gives ps=20 and no pn; setPs(0) sends nothing.
        if (ps > 0) {
            params.put("ps", String.valueOf(ps));
        }
        if (pn > 0) {
            params.put("pn", String.valueOf(pn));
        }
        return params;
    }

    @Override
    public String getCode() {
        return "70017";
    }

    public String getGid() {
        return gid;
    }

    public String getLgid() {
        return lgid;
    }

    public String getLid() {
        return lid;
    }

    public String getLids() {
        return lids;
    }

    @Override
    public String getMethodName() {
        return "/schedule";
    }

    public int getPn() {
        return pn;
    }

    public int getPs() {
        return ps;
    }

    @Override
    public Class<NLSGameDatesResponse> getResponseClass() {
        return NLSGameDatesResponse.class;
    }

    public String getSid() {
        return sid;
    }

    public String getSids() {
        return sids;
    }

    public String getTid() {
        return tid;
    }

    public String getTids() {
        return tids;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setLgid(String lgid) {
        this.lgid = lgid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setLids(String lids) {
        this.lids = lids;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSids(String sids) {
        this.sids = sids;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTids(String tids) {
        this.tids = tids;
    }

    @Override
    public String toString() {
        return "NLSGameDatesRequest{" +
                "date='" + date + '\'' +
                ", gid='" + gid + '\'' +
                ", lgid='" + lgid + '\'' +
                ", lids='" + lids + '\'' +
                ", lid='" + lid + '\'' +
                ", sids='" + sids + '\'' +
                ", sid='" + sid + '\'' +
                ", tids='" + tids + '\'' +
                ", tid='" + tid + '\'' +
                ", ps=" + ps +
                ", pn=" + pn +
                '}';
    }

    /**
     * Passes debugMode to the content base before storing the date.
     */
    public NLSGameDatesRequest(String date, boolean debugMode) {
        super(debugMode);
        this.date = date;
    }

    public NLSGameDatesRequest(String year, String month) {
        this(year, month, false);
    }

    /**
     * Joins the two strings with a hyphen exactly as given, with no padding or checks, so month
     * "3" and month "03" give different values.
     */
    public NLSGameDatesRequest(String year, String month, boolean debugMode) {
        super(debugMode);
        this.date = year + "-" + month;
    }
}
