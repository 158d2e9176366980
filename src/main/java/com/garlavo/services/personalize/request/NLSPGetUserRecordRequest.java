package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>NLSPGetUserRecordRequest</code> class use for implements requesting of the
 * personalization service requests to request for fetching user personalize data
 * by type setting.
 * The default param, see {@link #getDefaultParams()}.
 * This class used to be the parent class of {@link NLSPListRatingRequest}, {@link NLSPListWatchHistoryRequest}
 * {@link NLSPListFavoriteRequest}, {@link NLSPListRecommendedRequest}, {@link NLSPAnalyzeRecommendedRequest}.
 *
 */
public abstract class NLSPGetUserRecordRequest<T extends NLSPersonalizeResponse> extends NLSPersonalizeRequest<T> {

    private String type; // taxonomy type: channel, program, game.
    /**
     * MIN_VALUE marks unset; zero or negative values set through setPs or setPn are also left out.
     */
    private int pageSize = Integer.MIN_VALUE; // page size, only sent when positive.
    private int pageNumber = Integer.MIN_VALUE; // page number, only sent when positive.

    /**
     * {@inheritDoc}
     *
     * @return parameter map.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        // Each parameter is added only when set: type when non-empty, ps and pn only when greater
        // than zero.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (pageSize > 0) {
            params.put("ps", String.valueOf(pageSize));
        }
        if (pageNumber > 0) {
            params.put("pn", String.valueOf(pageNumber));
        }
        return params;
    }

    public void setPn(int pn) {
        this.pageNumber = pn;
    }

    public void setPs(int ps) {
        this.pageSize = ps;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "NLSPGetUserRecordRequest{" +
                "type='" + type + '\'' +
                ", ps=" + pageSize +
                ", pn=" + pageNumber +
                '}';
    }

}
