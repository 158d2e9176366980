/*
 * Personalize response listing playlists as plain strings; the list is never assigned in this
 * class, so it reads null unless populated from outside.
 */
package com.garlavo.services.personalize.response;

import java.util.List;

public class NLSPListPlaylistResponse extends NLSPersonalizeResponse {

    private List<String> playlists;

    public List<String> getPlaylists() {
        return playlists;
    }

    @Override
    public String toString() {
        return "NLSPListPlaylistResponse{" +
                "playlists=" + playlists +
                '}';
    }
}
