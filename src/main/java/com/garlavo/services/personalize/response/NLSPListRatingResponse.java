/*
 * Personalize response for a page of user ratings, giving the rating beans together with the
 * paging bean for that page.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPPaging;
import com.garlavo.services.personalize.bean.NLSPUserRating;

import java.util.List;

public class NLSPListRatingResponse extends NLSPersonalizeResponse {

    private List<NLSPUserRating> contents;
    /**
     * Neither field has a setter or constructor in this class, so both read null until populated
     * from outside.
     */
    private NLSPPaging paging;

    public List<NLSPUserRating> getContents() {
        return contents;
    }

    public NLSPPaging getPaging() {
        return paging;
    }

    @Override
    public String toString() {
        return "NLSPListRatingResponse{" +
                "contents=" + contents +
                ", paging=" + paging +
                '}';
    }
}
