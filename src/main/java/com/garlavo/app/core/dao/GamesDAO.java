/*
 * Loads game schedules, scoreboards, live stats and game details through Volley. Schedule and
 * scoreboard each reuse one polling holder, which swaps in the newest request and listener before
 * refreshing. Their responses pass through GamesScheduleListener, which first registers, under
 * TAG, a check-games request built from the live, live-DVR and upcoming games dated today or
 * yesterday, and then forwards the response. destroy stops the holders, removes that registration
 * and cancels requests queued with TAG.
 */
package com.garlavo.app.core.dao;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.CheckGamesHelper;
import com.garlavo.app.core.assist.OnCheckGamesListener;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.bean.V5GamesScoreboard;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;
import com.garlavo.common.volley.toolbox.NLVolleyHolder;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.request.NLSCheckGamesRequest;
import com.garlavo.services.request.NLSGameDetailRequest;
import com.garlavo.services.request.NLSGameScheduleRequest;
import com.garlavo.services.request.NLSScoreboardRequest;
import com.garlavo.services.response.NLSGameDetailResponse;
import com.garlavo.services.response.NLSGameScheduleResponse;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@Deprecated
public class GamesDAO extends BaseDAO {

    /**
     * Created on the first load of its kind and reused afterwards; each later load only replaces
     * the request and listener before refreshing at the configured interval.
     */
    private GamesScheduleHolder mScoreboardHolder;
    private GamesScheduleHolder mGamesScheduleHolder;
    private LiveStatsHolder mLiveStatsHolder;

    public GamesDAO() {

    }


    public void loadScoreboard(NLSScoreboardRequest request, VolleyListener<NLSGameScheduleResponse> listener) {

        if (mScoreboardHolder == null) {
            mScoreboardHolder = new GamesScheduleHolder();
        }
        // Wrapping the caller's listener makes every scoreboard response update the check-games
        // registration before the caller sees the response.
        mScoreboardHolder.update(request, new GamesScheduleListener(listener));
        mScoreboardHolder.refresh(getRefreshInterval());

    }

    public void loadGameSchedule(NLSGameScheduleRequest request, VolleyListener<NLSGameScheduleResponse> listener) {

        if (mGamesScheduleHolder == null) {
            mGamesScheduleHolder = new GamesScheduleHolder();
        }
        mGamesScheduleHolder.update(request, new GamesScheduleListener(listener));
        mGamesScheduleHolder.refresh(getRefreshInterval());
    }

    /**
     * Live stats get a fresh holder for each feed URL; any previous holder is cancelled first so
     * the old feed stops polling.
     */
    public void loadLiveStats(String feedUrl, VolleyListener<V5GamesScoreboard> listener) {
        if (mLiveStatsHolder != null) {
            mLiveStatsHolder.cancel();
            mLiveStatsHolder = null;
        }
        mLiveStatsHolder = new LiveStatsHolder(feedUrl, listener);
        mLiveStatsHolder.refresh();
    }

    /**
     * One-shot request with no holder; it carries TAG, so cancelAllRequest in destroy drops it if
     * it is still pending.
     */
    public void loadGameDetail(String gid, VolleyListener<NLSGameDetailResponse> listener) {

        BaseNLServiceRequest<NLSGameDetailResponse> baseRequest = new BaseNLServiceRequest<>(new NLSGameDetailRequest(gid), listener, listener);
        addRequestQueue(baseRequest);
    }

    public void destroy() {

        if (mScoreboardHolder != null) {
            mScoreboardHolder.destroy();
            mScoreboardHolder = null;
        }

        if (mGamesScheduleHolder != null) {
            mGamesScheduleHolder.destroy();
            mScoreboardHolder = null;
        }

        if (mLiveStatsHolder != null) {
            mLiveStatsHolder.cancel();
            mLiveStatsHolder = null;
        }
        // Removes the check-games request that schedule responses registered under TAG.
        CheckGamesHelper.getInstance().removeCheckGames(TAG);

        cancelAllRequest();

    }

    /**
     * Wraps the caller's listener: errors pass straight through, and a null listener is accepted
     * on both the error and the response path.
     */
    private class GamesScheduleListener implements VolleyListener<NLSGameScheduleResponse> {

        private VolleyListener<NLSGameScheduleResponse> mListener;

        public GamesScheduleListener(VolleyListener<NLSGameScheduleResponse> listener) {
            mListener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            if (mListener != null) {
                mListener.onErrorResponse(error);
            }
        }

        @Override
        public void onResponse(NLSGameScheduleResponse nlsGameScheduleResponse) {
            // Runs before the caller's callback. A response whose game list is null still
            // registers a request, just an empty one, because the builder skips a null list.
            CheckGamesHelper.getInstance().setCheckGames(TAG, getNLSCheckGamesRequest(nlsGameScheduleResponse.getGames()));
            if (mListener != null) {
                mListener.onResponse(nlsGameScheduleResponse);
            }

        }
    }

    /**
     * Overridable hook that lets subclasses change how the check-games request is built from the
     * schedule's games.
     */
    protected NLSCheckGamesRequest getNLSCheckGamesRequest(List<NLSGame> nlsGames) {
        return createDefaultNLSCheckGamesRequest(nlsGames);
    }

    /**
     * Sorts the ids of games dated today or yesterday (by the API's current date) by state:
     * UPCOMING into pids, LIVE into lids, LIVE_DVR into oids. A list stays null when no game
     * qualifies for it. Example: A live today, B upcoming tomorrow and C live DVR yesterday give
     * lids [A], pids null and oids [C].
     */
    public static NLSCheckGamesRequest createDefaultNLSCheckGamesRequest(List<NLSGame> nlsGames) {

        NLSCheckGamesRequest checkGamesRequest = new NLSCheckGamesRequest();

        if (nlsGames != null) {
            ArrayList<String> upCommingGames = null;
            ArrayList<String> liveGames = null;
            ArrayList<String> liveDVRGames = null;
            Calendar today = Calendar.getInstance();
            today.setTime(APIManager.getDefault().getCurrentDate());

            Calendar gamesDate = Calendar.getInstance();

            for (NLSGame game : nlsGames) {
                NLSGame.GameState state = game.getGameState();
                if (state == NLSGame.GameState.ARCHIVE || state == NLSGame.GameState.PENDING || state == NLSGame.GameState.UNAVAILABLE) {
                    continue;
                }
                // The stored time is GMT and parsed with the US locale, but the Calendar uses the
                // default time zone, so the day compared below is the local day of that instant.
                gamesDate.setTime(DateManager.NLDates.parse(game.getDateTimeGMT(), "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("GMT"), Locale.US));

                if (isNeedCheckGames(today, gamesDate)) {

                    switch (state) {
                        case UPCOMING:
                            if (upCommingGames == null) {
                                upCommingGames = new ArrayList<>();
                            }
                            upCommingGames.add(game.getId());
                            break;
                        case LIVE:
                            if (liveGames == null) {
                                liveGames = new ArrayList<>();
                            }
                            liveGames.add(game.getId());
                            break;
                        case LIVE_DVR:
                            if (liveDVRGames == null) {
                                liveDVRGames = new ArrayList<>();
                            }
                            liveDVRGames.add(game.getId());
                            break;

                    }

                }
            }
            checkGamesRequest.setPids(upCommingGames);
            checkGamesRequest.setLids(liveGames);
            checkGamesRequest.setOids(liveDVRGames);

        }

        return checkGamesRequest;
    }

    /**
     * True only when both dates fall in the same calendar year and the game's day of year is
     * today's or one less. Example: today is day 100; game day 99 gives 1 (true), and game day 101
     * gives -1 (false). January 1 against the previous December 31 differs in year and gives
     * false.
     */
    private static boolean isNeedCheckGames(Calendar today, Calendar gamesDate) {

        if (today.get(Calendar.YEAR) != gamesDate.get(Calendar.YEAR)) {
            return false;
        }

        int differDay = today.get(Calendar.DAY_OF_YEAR) - gamesDate.get(Calendar.DAY_OF_YEAR);

        return differDay == 0 || differDay == 1;
    }

    /**
     * Reads the schedule interval from config and multiplies it by 1000. With Integer.MAX_VALUE as
     * the fallback argument the product is 2147483647000, which fits because the arithmetic is
     * done in long.
     */
    private static long getRefreshInterval() {
        return ParseUtil.parseLong(ConfigurationManager.NLConfigurations.getParam("nl.service.interval", "schedule"), Integer.MAX_VALUE) * 1000;
    }

    /**
     * newRequest builds from the stored request and listener, so update must come before refresh;
     * destroy cancels first and then clears both.
     */
    private static class GamesScheduleHolder extends NLVolleyHolder {

        private GamesScheduleListener mListener;
        private NLSRequest mNLSRequest;

        public GamesScheduleHolder() {

        }

        public void destroy() {
            cancel();
            mNLSRequest = null;
            mListener = null;
        }

        public void update(NLSRequest request, GamesScheduleListener listener) {
            mNLSRequest = request;
            mListener = listener;
        }

        @Override
        public Request<?> newRequest() {
            return new BaseNLServiceRequest<>(mNLSRequest, mListener, mListener);
        }

        private OnCheckGamesListener checkGamesListener = new OnCheckGamesListener() {
            @Override
            public void onGamesRefresh(List<String> updates) {
                GamesScheduleHolder.this.refresh(getRefreshInterval());
            }
        };
    }

    private static class LiveStatsHolder extends NLVolleyHolder {

        private String mFeedUrl;
        private VolleyListener<V5GamesScoreboard> mListener;

        public LiveStatsHolder(String url, VolleyListener<V5GamesScoreboard> listener) {
            mFeedUrl = url;
            mListener = listener;
        }

        public void refresh() {
            // Uses the scoreboard interval, with 300 as the fallback argument, times 1000; the
            // fallback gives 300000.
            super.refresh(ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.service.interval", "scoreboard"), 300) * 1000);
        }

        @Override
        public Request<?> newRequest() {
            // Each poll parses the feed URL straight into V5GamesScoreboard, with the same
            // listener for success and error.
            return new NLParsableObjRequest<>(mFeedUrl, V5GamesScoreboard.class, mListener, mListener);
        }
    }
}
