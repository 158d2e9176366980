package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>NLSPDeleteUserRecordRequest</code> class use for implements requesting of the
 * personalization service requests to request for deleting specified user record
 * by given id and taxonomy type.
 * the default param, see {@link #getDefaultParams()}.
 * This class used to be the parent class of {@link NLSPDeleteRatingRequest}, {@link NLSPDeleteWatchHistoryRequest}
 * {@link NLSPDeleteFavoriteRequest}, {@link NLSPDeletePlaylistRequest}.
 *
 */
public abstract class NLSPDeleteUserRecordRequest extends NLSPersonalizeOperationRequest {
    private String type; // taxonomy type: channel, program, game.

    private String ids; // the content IDs separated by commas.


    public NLSPDeleteUserRecordRequest(String type, String[] ids) {
        super();
        this.type = type;
        // The ID array is joined once at construction, so later changes to the array are not seen.
        this.ids = NLSUtil.getStringSeparateByComma(ids);
    }

    /**
     * {@inheritDoc}
     *
     * @return parameter map.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Each parameter is left out when it is empty rather than sent blank.
        if (!TextUtils.isEmpty(ids)) {
            params.put("id", ids);
        }

        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        return params;
    }

    @Override
    public String toString() {
        return "NLSPDeleteUserRecordRequest{" +
                "type='" + type + '\'' +
                ", id='" + ids + '\'' +
                '}';
    }

}
