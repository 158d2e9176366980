/*
 * Personalize response for a page of favorite user records, pairing the records with the paging
 * bean that describes the page.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPPaging;
import com.garlavo.services.personalize.bean.NLSPUserRecord;

import java.util.List;

public class NLSPListFavoriteResponse extends NLSPersonalizeResponse {

    private List<NLSPUserRecord> contents;
    /**
     * Like contents, assigned nowhere in this class and null until populated from outside.
     */
    private NLSPPaging paging;

    public List<NLSPUserRecord> getContents() {
        return contents;
    }

    public NLSPPaging getPaging() {
        return paging;
    }

    @Override
    public String toString() {
        return "NLSPListFavoriteResponse{" +
                "contents=" + contents +
                ", paging=" + paging +
                '}';
    }
}
