/*
 * Sends personalization service calls for contents, watch history, playlists, favorites and
 * recommendations. Almost every public method passes its request to tryPersonalization, which goes
 * through execute to addRequestQueue as a BaseNLServiceRequest. The caller's listener receives
 * both success and error. loadRecommendedPrograms works in two steps: it fetches recommended
 * content IDs, then loads the programs for those IDs. It turns an unsuccessful reply or an empty
 * ID list into an error for the caller. destroy cancels all queued requests.
 */
package com.garlavo.app.core.dao;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.ContentEmptyError;
import com.garlavo.app.core.assist.PersonalizeServiceError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.services.personalize.request.NLSPDeleteFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPDeletePlaylistRequest;
import com.garlavo.services.personalize.request.NLSPDeleteWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPGetPlaylistRequest;
import com.garlavo.services.personalize.request.NLSPListContentRequest;
import com.garlavo.services.personalize.request.NLSPListFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPListPlaylistRequest;
import com.garlavo.services.personalize.request.NLSPListRecommendedRequest;
import com.garlavo.services.personalize.request.NLSPListWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPSetFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPSetPlaylistRequest;
import com.garlavo.services.personalize.request.NLSPSetWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.personalize.response.NLSPGetPlaylistResponse;
import com.garlavo.services.personalize.response.NLSPListContentResponse;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.services.personalize.response.NLSPListPlaylistResponse;
import com.garlavo.services.personalize.response.NLSPListRecommendedResponse;
import com.garlavo.services.personalize.response.NLSPListWatchHistoryResponse;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.request.NLSProgramsRequest;
import com.garlavo.services.response.NLSProgramsResponse;

import java.util.List;

/**
 * 个性化相关的请求的DAO
 */
@Deprecated
public class PersonalizationDAO extends BaseDAO {
    /**
     * The raw VolleyListener type lets callers pass listeners typed to any response class, such as
     * NLSPListFavoriteResponse. That listener then goes unchecked into execute's
     * NLSPersonalizeResponse-typed parameter.
     */
    protected void tryPersonalization(NLSPersonalizeRequest request, VolleyListener listener) {
        execute(request, listener);
    }

    protected void execute(NLSPersonalizeRequest request, VolleyListener<NLSPersonalizeResponse> listener) {
        // The listener is passed twice because BaseNLServiceRequest takes separate success and
        // error callbacks, and VolleyListener fills both roles.
        addRequestQueue(new BaseNLServiceRequest<NLSPersonalizeResponse>(request, listener, listener));
    }

    /**
     * Public entry for any personalization request that has no dedicated method below. It goes the
     * same route as the typed methods.
     */
    public void loadRequest(NLSPersonalizeRequest request, VolleyListener listener) {
        tryPersonalization(request, listener);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // ListContent
    // ///////////////////////////////////////////////////////////////////////////

    public void loadContents(NLSPListContentRequest request, VolleyListener<NLSPListContentResponse> listener) {
        tryPersonalization(request, listener);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Watch History
    // ///////////////////////////////////////////////////////////////////////////

    public void loadHistories(NLSPListWatchHistoryRequest request, VolleyListener<NLSPListWatchHistoryResponse> listener) {
        tryPersonalization(request, listener);
    }

    public void addHistory(NLSPSetWatchHistoryRequest request, VolleyListener<NLSPersonalizeResponse> listener) {
        tryPersonalization(request, listener);
    }

    public void deleteHistory(NLSPDeleteWatchHistoryRequest request, VolleyListener<NLSPersonalizeResponse> listener) {
        tryPersonalization(request, listener);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Playlist
    // ///////////////////////////////////////////////////////////////////////////

    public void loadPlaylists(VolleyListener<NLSPListPlaylistResponse> listener) {
        // Listing playlists needs no caller parameters, so a fresh default request is built here.
        tryPersonalization(new NLSPListPlaylistRequest(), listener);
    }

    public void loadPlaylist(String plName, VolleyListener<NLSPGetPlaylistResponse> listener) {
        NLSPGetPlaylistRequest request = new NLSPGetPlaylistRequest();
        // A null or empty name leaves the request's name unset instead of sending an empty value.
        if (!TextUtils.isEmpty(plName)) {
            request.setName(plName);
        }
        tryPersonalization(request, listener);
    }

    public void addPlaylist(NLSPSetPlaylistRequest request, VolleyListener<NLSPersonalizeResponse> listener) {
        tryPersonalization(request, listener);
    }

    public void deletePlaylist(NLSPDeletePlaylistRequest request, VolleyListener<NLSPersonalizeResponse> listener) {
        tryPersonalization(request, listener);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Favorite
    // ///////////////////////////////////////////////////////////////////////////

    public void loadFavorites(NLSPListFavoriteRequest request, VolleyListener<NLSPListFavoriteResponse> listener) {
        tryPersonalization(request, listener);
    }

    public void addFavorite(NLSPSetFavoriteRequest request, VolleyListener<NLSPersonalizeResponse> listener) {
        tryPersonalization(request, listener);
    }

    public void deleteFavorite(NLSPDeleteFavoriteRequest request, VolleyListener<NLSPersonalizeResponse> listener) {
        tryPersonalization(request, listener);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Recommended
    // ///////////////////////////////////////////////////////////////////////////


    public void loadRecommendedPrograms(String profileId, int ps, final VolleyListener<NLSProgramsResponse> listener) {
        // The profile id goes to the request constructor and the page size through setPs. The
        // request then follows the same two-step path as the overload below.
        NLSPListRecommendedRequest request = new NLSPListRecommendedRequest(profileId);
        request.setPs(ps);
        loadRecommendedPrograms(request, listener);
    }

    /**
     * 拉取推荐的视频
     *
     * @param request  {@link NLSPListRecommendedRequest}
     * @param listener {@link VolleyListener}
     */
    public void loadRecommendedPrograms(NLSPListRecommendedRequest request,
                                        final VolleyListener<NLSProgramsResponse> listener) {
        // The caller's listener expects NLSProgramsResponse, but this first call returns
        // NLSPListRecommendedResponse. This adapter translates the result and starts the second
        // request.
        tryPersonalization(request, new VolleyListener<NLSPListRecommendedResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors from the recommendation call go straight to the caller. When
                // the listener is null they are dropped.
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }

            @Override
            public void onResponse(NLSPListRecommendedResponse response) {
                // isSuccess is checked before the ID list is read. An unsuccessful reply reaches
                // the caller as PersonalizeServiceError, which carries the whole response.
                if (response.isSuccess()) {
                    List<String> contentIDs = response.getContentIDs();
                    if (contentIDs != null && !contentIDs.isEmpty()) {
                        // The IDs are copied into an array for NLSProgramsRequest. For example,
                        // ["a","b"] becomes a two-element array and a single programs request for
                        // both.
                        String[] programIds = contentIDs.toArray(new String[contentIDs.size()]);
                        // The caller's listener is handed to the second request, so its success or
                        // failure goes to the caller directly. The null guard used in the other
                        // branches does not apply here.
                        loadPrograms(programIds, listener);
                    } else if (listener != null) {
                        // A successful reply with a null or empty ID list is reported as
                        // ContentEmptyError, and no programs request is sent.
                        listener.onErrorResponse(new ContentEmptyError());
                    }
                } else if (listener != null) {
                    listener.onErrorResponse(new PersonalizeServiceError(response));
                }
            }
        });
    }

    /**
     * 根据program id拉取video
     */
    public void loadPrograms(String[] programIds, VolleyListener<NLSProgramsResponse> listener) {
        // Queues a plain programs lookup by ID. It bypasses tryPersonalization.
        addRequestQueue(new BaseNLServiceRequest<NLSProgramsResponse>(new NLSProgramsRequest(programIds), listener, listener));
    }

    public void destroy() {
        cancelAllRequest();
    }

}
