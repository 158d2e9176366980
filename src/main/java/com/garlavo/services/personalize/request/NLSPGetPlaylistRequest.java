package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.personalize.response.NLSPGetPlaylistResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>NLSPGetPlaylistRequest</code> class use for implements requesting of the
 * personalization service requests to request for playlist(s).This request will provide the
 * {@link #getResponseClass()} type
 * {@link NLSPGetPlaylistResponse} class as generic type.
 *
 */
public class NLSPGetPlaylistRequest extends NLSPersonalizeRequest<NLSPGetPlaylistResponse> {
    private String playlistName;

    /**
     * {@inheritDoc}
     * Do not change the default parameters map unless you can fully understand the value struct
     * which will use to query the respect service: "/playlist/get".
     *
     * @return parameter map.
     * @see NLSPGetPlaylistRequest#playlistName
     */
    @Override
    public Map<String, String> getDefaultParams() {
        // Without a name the map is empty and no name parameter is sent.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(playlistName)) {
            params.put("name", playlistName);
        }
        return params;
    }

    public void setName(String name) {
        this.playlistName = name;
    }

    @Override
    public String toString() {
        return "NLSPGetPlaylistRequest{" +
                "name='" + playlistName + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70056";
    }

    @Override
    public String getMethodName() {
        return "/playlist/get";
    }

    /**
     * The response is parsed by type from this class, with no custom parseResponse.
     */
    @Override
    public Class<NLSPGetPlaylistResponse> getResponseClass() {
        return NLSPGetPlaylistResponse.class;
    }
}
