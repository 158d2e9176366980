/*
 * Requests "/scoreboard" under code "70040" with up to four optional filters and reads the reply
 * as NLSGameScheduleResponse. Each filter is sent only when set, so a new request carries no
 * parameters until setters are called.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSGameScheduleResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSScoreboardRequest extends NLSContentRequest<NLSGameScheduleResponse> {

    private String sid;

    private String lid;

    private String tid;

    /**
     * -1 means unset. Any value of zero or more is sent, so setAc(0) sends ac=0.
     */
    private int ac = -1;

    @Override
    public String getCode() {
        return "70040";
    }

    @Override
    public String getMethodName() {
        return "/scoreboard";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Empty strings count as unset, the same as null, so setSid("") sends no sid.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        if (!TextUtils.isEmpty(lid)) {
            params.put("lid", lid);
        }
        if (!TextUtils.isEmpty(tid)) {
            params.put("tid", tid);
        }
        if (ac >= 0) {
            params.put("ac", String.valueOf(ac));
        }
        return params;
    }

    @Override
    public Class<NLSGameScheduleResponse> getResponseClass() {
        return NLSGameScheduleResponse.class;
    }

        /* setter method */

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setAc(int ac) {
        this.ac = ac;
    }

    @Override
    public String toString() {
        return "NLSScoreboardRequest{" + "sid='" + sid + '\'' + ", lid='" + lid + '\'' + ", tid='" + tid + '\'' + ", ac=" + ac + '}';
    }
}
