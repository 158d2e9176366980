/*
 * Builds a GET request for the status of games named in up to three id lists, each sent as one
 * comma-separated query parameter. Parsing is generic, through getResponseClass in the content
 * base. The setters keep the lists by reference, and the lists are read only when getDefaultParams
 * runs. A null or empty list leaves its parameter out.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSCheckGamesResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request to check current status and play ability for one or more games.
 * Provide one or more IDs: Pid, Lid, Oid.
 */

public class NLSCheckGamesRequest extends NLSContentRequest<NLSCheckGamesResponse> {

    private List<String> pids;

    private List<String> lids;

    private List<String> oids;

    @Override
    public Class<NLSCheckGamesResponse> getResponseClass() {
        return NLSCheckGamesResponse.class;
    }

    /**
     * Joins the list in order with commas and no spaces, so ["a","b","c"] becomes "a,b,c". The
     * list must not be empty, since element 0 is read without a check; the guards in
     * getDefaultParams make sure of that.
     */
    private String joinWithCommas(List<String> idList) {
        StringBuilder sb = new StringBuilder();
        sb.append(idList.get(0));
        for (int i = 1; i < idList.size(); ++i) {
            sb.append(",");
            sb.append(idList.get(i));
        }
        return sb.toString();
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Each list is checked for null and for emptiness before joining, so with no lists set the
        // request carries no parameters.
        if (pids != null && !pids.isEmpty()) {
            String pidStr = joinWithCommas(pids);
            params.put("pids", pidStr);
        }
        if (lids != null && !lids.isEmpty()) {
            String lidStr = joinWithCommas(lids);
            params.put("lids", lidStr);
        }
        if (oids != null && !oids.isEmpty()) {
            String oidStr = joinWithCommas(oids);
            params.put("oids", oidStr);
        }

        return params;
    }

    @Override
    public String getCode() {
        return "70009";
    }

    public List<String> getLids() {
        return lids;
    }

    public List<String> getOids() {
        return oids;
    }

    @Override
    public String getMethodName() {
        return "/checkgames";
    }

    public List<String> getPids() {
        return pids;
    }

    public void setLids(List<String> lids) {
        this.lids = lids;
    }

    public void setOids(List<String> oids) {
        this.oids = oids;
    }

    public void setPids(List<String> pids) {
        this.pids = pids;
    }

    @Override
    public String toString() {
        return "NLSCheckGamesRequest{" +
                "pids=" + pids +
                ", lids=" + lids +
                ", oids=" + oids +
                '}';
    }

}
