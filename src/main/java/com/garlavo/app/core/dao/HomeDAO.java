/*
 * Loads the home feed and keeps its live-game tracking in step with it. loadHome lazily creates
 * one HomeHolder, gives it the request and a HomeListener that wraps the caller's listener, and
 * starts a refresh. The holder builds a BaseNLServiceRequest from whatever request and listener it
 * holds at that time. On each response, HomeListener collects games from the dynamic leads that
 * are upcoming, live or live-DVR. It registers a check-games request for them with
 * CheckGamesHelper under this DAO's TAG, or removes that registration, before passing the response
 * on. destroy releases the holder, the registration and the queued requests.
 */
package com.garlavo.app.core.dao;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.CheckGamesHelper;
import com.garlavo.app.core.assist.OnCheckGamesListener;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.toolbox.NLVolleyHolder;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSDynamicLead;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.request.NLSCheckGamesRequest;
import com.garlavo.services.request.NLSHomeRequest;
import com.garlavo.services.response.NLSHomeResponse;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取Home数据的DAO
 */
@Deprecated
public class HomeDAO extends BaseDAO {
    /**
     * Created lazily on the first loadHome and reused by later calls until destroy sets it back to
     * null.
     */
    private HomeHolder mHomeHolder;

    /**
     * 拉取Home的全量数据
     *
     * @param listener {@link VolleyListener}
     */
    public void loadHome(VolleyListener<NLSHomeResponse> listener) {
        // A default NLSHomeRequest asks for the full home data, unlike the overload below where
        // the caller chooses the parameters.
        loadHome(new NLSHomeRequest(), listener);
    }

    /**
     * 拉取Home部分数据
     *
     * @param request  {@link NLSHomeRequest}可以指定请求的参数
     * @param listener {@link VolleyListener}
     */
    public void loadHome(NLSHomeRequest request, VolleyListener<NLSHomeResponse> listener) {
        if (mHomeHolder == null)
            mHomeHolder = new HomeHolder();
        // Each call replaces the holder's request and listener before refresh, so the most recent
        // call decides what is fetched and who is told.
        mHomeHolder.update(request, new HomeListener(listener));
        mHomeHolder.refresh();
    }

    public void destroy() {
        if (mHomeHolder != null) {
            mHomeHolder.destroy();
            mHomeHolder = null;
        }
        // The check-games registration is removed even when no holder exists, so calling destroy
        // twice is harmless here.
        CheckGamesHelper.getInstance().removeCheckGames(TAG);
        cancelAllRequest();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Check for Games
    // ///////////////////////////////////////////////////////////////////////////

    protected NLSCheckGamesRequest getNLSCheckGamesRequest(List<NLSGame> games) {
        return GamesDAO.createDefaultNLSCheckGamesRequest(games);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Inner classes
    // ///////////////////////////////////////////////////////////////////////////

    private class HomeListener implements VolleyListener<NLSHomeResponse> {
        private VolleyListener<NLSHomeResponse> mListener;

        public HomeListener(VolleyListener<NLSHomeResponse> listener) {
            mListener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (mListener != null)
                mListener.onErrorResponse(error);
        }

        @Override
        public void onResponse(NLSHomeResponse response) {
            // When the response has no dynamic lead list, the current check-games registration is
            // neither set nor removed, so any earlier one stays in place.
            if (response.getDynamicLead() != null) { //search for upcoming and live games
                List<NLSGame> games = null;
                for (NLSDynamicLead lead : response.getDynamicLead()) {
                    if (lead.isGame() && needCheckGames(lead.getGame())) {
                        // The list is created only when the first qualifying game appears, so null
                        // afterwards means "no games to track". For example, leads [LIVE game,
                        // non-game lead] give a one-element list and a set call, while leads with
                        // only non-games give null and a removal.
                        if (games == null) games = new ArrayList<NLSGame>();
                        games.add(lead.getGame());
                    }
                }
                if (games != null) {
                    CheckGamesHelper.getInstance().setCheckGames(TAG, getNLSCheckGamesRequest(games));
                } else {
                    CheckGamesHelper.getInstance().removeCheckGames(TAG);
                }
            }
            // Forwarding happens after the check-games registration is updated, so the caller's
            // listener runs with that state already current.
            if (mListener != null)
                mListener.onResponse(response);
        }

        /**
         * A null game or any state other than the three listed returns false, so only upcoming,
         * live or live-DVR games are tracked.
         */
        private boolean needCheckGames(NLSGame game) {
            if (game == null)
                return false;
            NLSGame.GameState state = game.getGameState();
            return state == NLSGame.GameState.UPCOMING || state == NLSGame.GameState.LIVE
                    || state == NLSGame.GameState.LIVE_DVR;
        }

    }

    private static class HomeHolder extends NLVolleyHolder {
        /**
         * Calls refresh again when notified that games changed. It takes effect only if this
         * listener is passed somewhere that notifies it.
         */
        private OnCheckGamesListener checkGamesListener = new OnCheckGamesListener() {
            @Override
            public void onGamesRefresh(List<String> liveIdList) {//check done, refresh home data
                refresh();
            }
        };
        private NLSHomeRequest mRequest;
        private VolleyListener<NLSHomeResponse> mListener;

        public HomeHolder() {
        }

        public void update(NLSHomeRequest request, VolleyListener<NLSHomeResponse> listener) {
            mRequest = request;
            mListener = listener;
        }

        public void destroy() {
            cancel();
            mListener = null;
            mRequest = null;
        }

        public void refresh() {
            // The interval comes from configuration parameter "nl.service.interval" under key "dl"
            // and is multiplied by 1000. When the fallback of 1800 is used, the value passed is
            // 1800 * 1000 = 1,800,000.
            refresh(ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.service.interval", "dl"), 1800) * 1000);
        }

        @Override
        public Request<?> newRequest() {
            // The same listener object serves as both the response and the error callback. The
            // request is built from fields set by update, so update must run before the holder
            // needs a new request.
            return new BaseNLServiceRequest<NLSHomeResponse>(mRequest, mListener, mListener);
        }
    }


}
