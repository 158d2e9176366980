/*
 * Runs the user's personalization calls for favorites, playlist and watch history, and turns list
 * results into full program records. The add and delete calls go through execute as
 * personalization requests and report back with the caller's PersonalChangeInfo attached. The
 * favorite, history and playlist list calls take two stages. On success they first record the
 * returned ids in the shared PersonalManager cache, then query the Solr program service for those
 * ids in loadPrograms and deliver an NLSPersonalizationResponse with the programs and paging.
 * Requests are queued through the base presenter's addRequestQueue, and destroy cancels whatever
 * is still queued.
 */
package com.garlavo.app.core.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.PersonalManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.bean.NLCProgram;
import com.garlavo.app.core.bean.PersonalChangeInfo;
import com.garlavo.app.core.bean.SolrCriteria;
import com.garlavo.app.core.bean.UserPersonalization;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.app.core.request.NLSolrProgramRequest;
import com.garlavo.app.core.response.NLSPersonalizationResponse;
import com.garlavo.app.core.response.NLSolrProgramResponse;
import com.garlavo.app.core.util.ExtentionsKt;
import com.garlavo.services.personalize.bean.NLSPPaging;
import com.garlavo.services.personalize.bean.NLSPUserHistory;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.services.personalize.request.NLSPDeleteFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPDeletePlaylistRequest;
import com.garlavo.services.personalize.request.NLSPDeleteWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPGetPlaylistRequest;
import com.garlavo.services.personalize.request.NLSPListContentRequest;
import com.garlavo.services.personalize.request.NLSPListFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPListWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPSetFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPSetPlaylistRequest;
import com.garlavo.services.personalize.request.NLSPSetWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.personalize.response.NLSPGetPlaylistResponse;
import com.garlavo.services.personalize.response.NLSPListContentResponse;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.services.personalize.response.NLSPListWatchHistoryResponse;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

import java.util.ArrayList;
import java.util.List;

public class PersonalPresenter extends BasePresenter {

    /**
     * Callback for write operations that hands back the PersonalChangeInfo supplied with the
     * request, so a caller running several changes at once can tell which one a result or error
     * belongs to.
     */
    public interface PersonalWithIdCallBack<T> {
        void onResponse(T response, PersonalChangeInfo changeInfo);
        void onErrorResponse(VolleyError error, PersonalChangeInfo changeInfo);
    }

    /**
     * Sends the request and relays the outcome to realListener together with info, unchanged; with
     * a null realListener the request still runs but its result is dropped.
     */
    protected void tryPersonalizationWithInfo(NLSPersonalizeRequest request, final PersonalWithIdCallBack realListener, final PersonalChangeInfo info){
        execute(request, new VolleyListener<NLSPersonalizeResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (realListener != null) realListener.onErrorResponse(error, info);
            }

            @Override
            public void onResponse(NLSPersonalizeResponse response) {
                if (realListener != null)realListener.onResponse(response,info);
            }
        });
    }

    /**
     * Same relay without change info; realListener is raw so that loadFavorites, loadHistories and
     * loadPlaylist can pass listeners typed for their own list response classes.
     */
    protected void tryPersonalization(NLSPersonalizeRequest request, final VolleyListener realListener){
        execute(request, new VolleyListener<NLSPersonalizeResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (realListener != null)realListener.onErrorResponse(error);
            }

            @Override
            public void onResponse(NLSPersonalizeResponse response) {
                if (realListener != null)realListener.onResponse(response);
            }
        });
    }

    /**
     * The add and delete methods below differ only in the request type they accept; all share the
     * same send-and-relay path that carries the change info.
     */
    public void addFavorite(NLSPSetFavoriteRequest request, PersonalWithIdCallBack<NLSPersonalizeResponse> listener, PersonalChangeInfo changeInfo){
        tryPersonalizationWithInfo(request,listener,changeInfo);
    }

    public void addPlaylist(NLSPSetPlaylistRequest request, PersonalWithIdCallBack<NLSPersonalizeResponse> listener, PersonalChangeInfo changeInfo){
        tryPersonalizationWithInfo(request,listener,changeInfo);
    }

    public void deletePlaylist(NLSPDeletePlaylistRequest request, PersonalWithIdCallBack<NLSPersonalizeResponse> listener, PersonalChangeInfo changeInfo){
        tryPersonalizationWithInfo(request,listener,changeInfo);
    }

    public void deleteFavorite(NLSPDeleteFavoriteRequest request, PersonalWithIdCallBack<NLSPersonalizeResponse> listener, PersonalChangeInfo changeInfo){
        tryPersonalizationWithInfo(request,listener,changeInfo);
    }

    public void addHistory(NLSPSetWatchHistoryRequest request, PersonalWithIdCallBack<NLSPersonalizeResponse> listener, PersonalChangeInfo changeInfo){
        tryPersonalizationWithInfo(request,listener,changeInfo);
    }

    public void deleteHistory(NLSPDeleteWatchHistoryRequest request, PersonalWithIdCallBack<NLSPersonalizeResponse> listener, PersonalChangeInfo changeInfo){
        tryPersonalizationWithInfo(request,listener,changeInfo);
    }

    /**
     * Returns the list-content response directly, without the cache update or program lookup that
     * the favorite, history and playlist loads perform.
     */
    public void loadContents(NLSPListContentRequest request, VolleyListener<NLSPListContentResponse> listener){
        tryPersonalization(request,listener);
    }

    /**
     * First stage returns content ids and paging, second stage fetches those programs in
     * loadPrograms; listener only hears the final NLSPersonalizationResponse or an error from
     * either stage.
     */
    public void loadFavorites(NLSPListFavoriteRequest request, final BaseRequestListener<NLSPersonalizationResponse> listener){

        tryPersonalization(request, new BaseRequestListener<NLSPListFavoriteResponse>() {
            @Override
            public void onError(VolleyError error) {
                if (listener != null) listener.onError(error);
            }

            @Override
            public void onNoConnectionError(String s) {
                if (listener != null) listener.onNoConnectionError(s);
            }

            @Override
            public void onResponse(NLSPListFavoriteResponse response) {
                // A missing response or missing contents is reported as onError(null), so the
                // listener must accept a null error.
                if (response != null && response.getContents() != null){
                    NLSPPaging paging = response.getPaging();
                    // The cache is updated before the program lookup, so these ids are marked as
                    // favorites even if the second request fails.
                    updateFavorites(response.getContents());
                    String[] ids = getUserRecordContentIds(response.getContents());
                    // Paging from the favorite list is passed through untouched into the final
                    // response.
                    loadPrograms(ids,paging,listener);

                }else{
                    if (listener != null) listener.onError(null);
                }
            }
        });

    }

    public void loadHistories(NLSPListWatchHistoryRequest request, final BaseRequestListener<NLSPersonalizationResponse> listener){
        tryPersonalization(request, new BaseRequestListener<NLSPListWatchHistoryResponse>() {

            @Override
            public void onError(VolleyError error) {
                if (listener != null) listener.onError(error);
            }

            @Override
            public void onNoConnectionError(String s) {
                if (listener != null) listener.onNoConnectionError(s);
            }

            @Override
            public void onResponse(NLSPListWatchHistoryResponse response) {

                if (response != null && response.getContents() != null){
                    NLSPPaging paging = response.getPaging();
                    // Only watch positions are recorded for history entries; favorite and playlist
                    // flags are left as they are.
                    updateHistories(response.getContents());
                    String[] ids = getUserHistoryContentIds(response.getContents());
                    loadPrograms(ids,paging,listener);
                }else{
                    if (listener != null) listener.onError(null);
                }
            }
        });
    }

    /**
     * Playlist results carry no paging, so the final response is built with null paging.
     */
    public void loadPlaylist(NLSPGetPlaylistRequest request, final BaseRequestListener<NLSPersonalizationResponse> listener){
        tryPersonalization(request, new BaseRequestListener<NLSPGetPlaylistResponse>() {

            @Override
            public void onError(VolleyError error) {
                if (listener != null) listener.onError(error);
            }

            @Override
            public void onNoConnectionError(String s) {
                if (listener != null) listener.onNoConnectionError(s);
            }

            @Override
            public void onResponse(NLSPGetPlaylistResponse response) {
                if (response != null && response.getContents() != null){
                    updatePlayList(response.getContents());
                    String[] ids = getUserRecordContentIds(response.getContents());
                    loadPrograms(ids,null,listener);
                }else{
                    if (listener != null) listener.onError(null);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Cancels the queued requests through the base presenter, including any program lookup
        // started by a list load.
        cancelAllRequest();
    }

    /**
     * Looks up program records for ids with a single Solr query and delivers them, ordered to
     * match ids, together with paging.
     */
    private void loadPrograms(final String[] ids, final NLSPPaging paging ,final BaseRequestListener<NLSPersonalizationResponse> listener){

        BaseRequestListener<NLSolrProgramResponse> controlListener = new BaseRequestListener<NLSolrProgramResponse>() {

            @Override
            public void onError(VolleyError error) {
                if (listener != null) listener.onError(error);
            }

            @Override
            public void onNoConnectionError(String s) {
                if (listener != null) listener.onNoConnectionError(s);
            }

            @Override
            public void onResponse(NLSolrProgramResponse response) {

                if (response == null){
                    if (listener != null) listener.onError(null);
                }else{
                    // Each NLCProgram is unwrapped to its NLSProgram so the listener receives
                    // service program beans.
                    List programs = new ArrayList<>();
                    for (NLCProgram program : response.getPrograms()){
                        programs.add(program.getNLSProgram());
                    }

                    // keep the programs in the order of the requested ids
                    NLSPersonalizationResponse personalizationResponse = new NLSPersonalizationResponse(ExtentionsKt.sort(programs,ids),paging);
                    if (listener != null) listener.onResponse(personalizationResponse);
                }
            }
        };

        // Builds the query as program_id:( followed by the ids separated by spaces and a closing
        // parenthesis; for ids {"a","b"} the query is program_id:(a b). A null or empty array
        // yields program_id:() and the request is still sent.
        StringBuilder builder = new StringBuilder();
        builder.append("program_id:(");

        if (ids != null){
            boolean first = true;
            for (String id : ids){
                if (!first){
                    builder.append(" ");
                }
                builder.append(id);
                first = false;
            }
        }

        builder.append(")");
        SolrCriteria criteria = new SolrCriteria();
        criteria.setQ(builder.toString());
        addRequestQueue(new NLSolrProgramRequest(criteria,controlListener));
    }

    /**
     * Wraps the personalization request in a BaseNLServiceRequest that uses the one listener for
     * both success and error, then queues it.
     */
    protected void execute(NLSPersonalizeRequest request, VolleyListener<NLSPersonalizeResponse> listener){
        addRequestQueue(new BaseNLServiceRequest<NLSPersonalizeResponse>(request,listener,listener));
    }

    /**
     * Marks each record's id as on the playlist in the shared PersonalManager cache and stores its
     * position, creating an entry when none exists; a null list does nothing. The playlist flag is
     * only ever set to true here.
     */
    private void updatePlayList(List<NLSPUserRecord> records){
        if (records == null) return;
        UserPersonalization personalization;
        for(NLSPUserRecord record : records){
            personalization = PersonalManager.getDefault().getUserPersonal(record.getId());
            if (personalization == null){
                personalization = new UserPersonalization();
                personalization.setId(record.getId());
                personalization.setPlayList(true);
                personalization.setPosition(record.getPosition());
                PersonalManager.getDefault().addUserPersonal(personalization);
            }else{
                personalization.setPlayList(true);
                personalization.setPosition(record.getPosition());
            }
        }
    }

    /**
     * Marks each id as a favorite in the cache, creating an entry if needed; unlike the playlist
     * update, no position is stored.
     */
    private void updateFavorites(List<NLSPUserRecord> records){
        if (records == null) return;
        UserPersonalization personalization;
        for(NLSPUserRecord record : records){
            personalization = PersonalManager.getDefault().getUserPersonal(record.getId());
            if (personalization == null){
                personalization = new UserPersonalization();
                personalization.setId(record.getId());
                personalization.setFavorite(true);
                PersonalManager.getDefault().addUserPersonal(personalization);
            }else{
                personalization.setFavorite(true);
            }
        }
    }

    /**
     * Records the watch position for each history id, creating a cache entry if none exists;
     * neither the favorite nor the playlist flag is touched.
     */
    private void updateHistories(List<NLSPUserHistory> records){
        if (records == null) return;
        UserPersonalization personalization;
        for(NLSPUserHistory record : records){
            personalization = PersonalManager.getDefault().getUserPersonal(record.getId());
            if (personalization == null){
                personalization = new UserPersonalization();
                personalization.setId(record.getId());
                personalization.setPosition(record.getPosition());
                PersonalManager.getDefault().addUserPersonal(personalization);
            }else{
                personalization.setPosition(record.getPosition());
            }
        }
    }

    /**
     * Copies record ids into an array in list order, which loadPrograms then uses as the ordering
     * key; records must be non-null, which callers ensure by checking getContents first.
     */
    private String[] getUserRecordContentIds(List<NLSPUserRecord> records){
        String[] ids = new String[records.size()];

        int index = 0;
        for (NLSPUserRecord record : records){
            ids[index] = record.getId();
            index++;
        }

        return ids;
    }

    /**
     * Same extraction for watch-history entries.
     */
    private String[] getUserHistoryContentIds(List<NLSPUserHistory> records){
        String[] ids = new String[records.size()];

        int index = 0;
        for (NLSPUserHistory record : records){
            ids[index] = record.getId();
            index++;
        }

        return ids;
    }

}
