/*
 * Personalize response for a page of recommended content, returning bare content ID strings rather
 * than beans, plus the paging bean.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPPaging;

import java.util.List;

public class NLSPListRecommendedResponse extends NLSPersonalizeResponse {

    /**
     * Strings only; null until populated, as no member of this class assigns it.
     */
    private List<String> contentIDs;
    private NLSPPaging paging;

    public List<String> getContentIDs() {
        return contentIDs;
    }

    public NLSPPaging getPaging() {
        return paging;
    }

    @Override
    public String toString() {
        return "NLSPListRecommendedResponse{" +
                "contentIDs=" + contentIDs +
                ", paging=" + paging +
                '}';
    }
}
