package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPListPlaylistResponse;

import java.util.Map;

/**
 * The <code>NLSPListPlaylistRequest</code> class use for implements requesting of the
 * personalization service requests to request for user playlists.
 * This request will provide the {@link #getResponseClass()} type
 * {@link NLSPListPlaylistResponse} class as generic type.
 *
 */
public class NLSPListPlaylistRequest extends NLSPersonalizeRequest<NLSPListPlaylistResponse> {
    @Override
    public Class<NLSPListPlaylistResponse> getResponseClass() {
        return NLSPListPlaylistResponse.class;
    }

    @Override
    public String getCode() {
        return "70061";
    }

    /**
     * Returns null rather than an empty map; this request has no parameters.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        return null;
    }

    @Override
    public String getMethodName() {
        return "/playlist/list";
    }
}
