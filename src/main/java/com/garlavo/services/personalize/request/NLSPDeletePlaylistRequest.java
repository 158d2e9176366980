package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import java.util.Map;

/**
 * The <code>NLSPDeletePlaylistRequest</code> class use for implements requesting of the
 * personalization service requests to request user's playlist deleting.
 *
 */
public class NLSPDeletePlaylistRequest extends NLSPDeleteUserRecordRequest {
    private String playlistName;

    /**
     *
     * @param type taxonomy type, see the NLS_PERSONALIZE_TYPE_* constants of
     *             {@link com.garlavo.services.personalize.bean.NLSPUserRecord}.
     * @param id the content IDs.
     * @param playlistName playlist name, left out of the parameters if the value is empty.
     */
    public NLSPDeletePlaylistRequest(String type, String[] id, String playlistName) {
        super(type, id);
        this.playlistName = playlistName;
    }

    /**
     * {@inheritDoc}
     * Do not change the default parameters map unless you can fully understand the value struct
     * which will use to query the respect service: "/playlist/delete".
     *
     * @return parameter map.
     * @see NLSPDeletePlaylistRequest#playlistName
     * @see NLSPDeleteUserRecordRequest#getDefaultParams()
     */
    @Override
    public Map<String, String> getDefaultParams() {
        // Adds "name" on top of the parent's id and type parameters, only when the name is
        // non-empty.
        Map<String, String> params = super.getDefaultParams();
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
        return "NLSPDeletePlaylistRequest{" +
                "name='" + playlistName + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70053";
    }

    @Override
    public String getMethodName() {
        return "/playlist/delete";
    }
}
