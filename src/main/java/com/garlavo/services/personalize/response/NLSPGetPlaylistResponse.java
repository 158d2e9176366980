/*
 * Personalize response holding the user records returned for a playlist.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPUserRecord;

import java.util.List;

public class NLSPGetPlaylistResponse extends NLSPersonalizeResponse {

    /**
     * No constructor or setter in this class assigns it, so it is null until set from outside this
     * class.
     */
    private List<NLSPUserRecord> contents;

    public List<NLSPUserRecord> getContents() {
        return contents;
    }

    @Override
    public String toString() {
        return "NLSPGetPlaylistResponse{" +
                "contents=" + contents +
                '}';
    }
}
