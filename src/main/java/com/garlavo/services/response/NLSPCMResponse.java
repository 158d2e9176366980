/*
 * Holds three result values, pid, exp and ttl, exposed through getters and printed by toString.
 * exp and ttl are primitives and read 0 until assigned.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

public class NLSPCMResponse extends NLSResponse {
    private String pid;
    private long exp;
    private int ttl;

    public long getExp() {
        return exp;
    }

    public String getPid() {
        return pid;
    }

    public int getTtl() {
        return ttl;
    }

    @Override
    public String toString() {
        return "NLSPCMResponse{" +
                "pid='" + pid + '\'' +
                ", exp=" + exp +
                ", ttl=" + ttl +
                '}';
    }
}
