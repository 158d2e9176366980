/*
 * Personalize response for a page of watch-history entries, pairing the history beans with the
 * paging bean for the page.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPPaging;
import com.garlavo.services.personalize.bean.NLSPUserHistory;

import java.util.List;

public class NLSPListWatchHistoryResponse extends NLSPersonalizeResponse {

    private List<NLSPUserHistory> contents;
    /**
     * Both fields stay null until populated from outside, since this class only reads them.
     */
    private NLSPPaging paging;

    public List<NLSPUserHistory> getContents() {
        return contents;
    }

    public NLSPPaging getPaging() {
        return paging;
    }

    @Override
    public String toString() {
        return "NLSPListWatchHistoryResponse{" +
                "contents=" + contents +
                ", paging=" + paging +
                '}';
    }
}
