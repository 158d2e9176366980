/*
 * Personalize response holding a list of per-user personalization entries.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPUserPersonalization;

import java.util.List;

public class NLSPListContentResponse extends NLSPersonalizeResponse {

    /**
     * Never assigned in this class; getContents returns null unless it is populated from outside.
     */
    private List<NLSPUserPersonalization> contents;

    public List<NLSPUserPersonalization> getContents() {
        return contents;
    }

    @Override
    public String toString() {
        return "NLSPListContentResponse{" +
                "contents=" + contents +
                '}';
    }
}
