/*
 * Loads a game's detail by SEO name and keeps reloading it on a timer while the game is live, live
 * DVR or upcoming. Each response goes to the view along with its access level from
 * PPTPresenter.checkDetailAccess. If the game is still refreshable, refreshGameDetail schedules
 * one delayed reload whose runnable calls loadGameDetail again. That loop ends when the state
 * stops qualifying or the presenter cancels or is destroyed. mRefreshingDetail keeps a second
 * timer from being scheduled while one is pending.
 */
package com.garlavo.app.core.presenter;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.garlavo.android.nlwidgetkit.scheduler.NLScheduler;
import com.garlavo.android.nlwidgetkit.scheduler.NLSchedulerConfig;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.app.core.ui.passiveview.GameDetailPassiveView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.request.NLSGameDetailRequest;
import com.garlavo.services.response.NLSGameDetailResponse;
import com.garlavo.toolkit.util.ParseUtil;

public class GameDetailPresenter extends BasePresenter<GameDetailPassiveView> {

    private boolean mSupportRefreshGameState = true;
    /**
     * Milliseconds: the configured value is in seconds with a default of 300, giving 300000 ms.
     */
    private int mIntervalMillisecond;
    /**
     * True while a delayed reload is pending; cleared whenever the chain stops or requests are
     * cancelled.
     */
    private boolean mRefreshingDetail = false;

    public GameDetailPresenter(GameDetailPassiveView view) {
        super(view);
        mIntervalMillisecond = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.service.interval", "gameDetail"), 300) * 1000;
    }

    public GameDetailPresenter(GameDetailPassiveView view, boolean isSupportRefreshGameState) {
        this(view);
        mSupportRefreshGameState = isSupportRefreshGameState;
    }

    public GameDetailPresenter(GameDetailPassiveView view, boolean isSupportRefreshGameState, int gameDetailRefreshInterval) {
        this(view, isSupportRefreshGameState);
        // Replaces the configured value and is used directly as milliseconds; 0 or less makes
        // refreshable return false.
        mIntervalMillisecond = gameDetailRefreshInterval;
    }

    public void loadGameDetail(String seoName, final Bundle extra) {
        BaseRequestListener<NLSGameDetailResponse> listener = new BaseRequestListener<NLSGameDetailResponse>() {
            @Override
            public void onError(VolleyError error) {
                notifyError(error);
            }

            @Override
            public void onNoConnectionError(String message) {
                notifyNoConnectionError(message);
            }

            @Override
            public void onResponse(NLSGameDetailResponse response) {
                if (response != null) {
                    if (mView != null) {
                        mView.onDetailLoaded(response, PPTPresenter.checkDetailAccess(response), extra);
                    }
                    if (refreshable(response.getDetail())) {
                        refreshGameDetail(response.getDetail(), extra);
                    } else {
                        mRefreshingDetail = false;
                        NLScheduler.getInstance().cancelGroup(TAG);
                    }
                } else {
                    // A null response goes through this listener's own onError, reaching the view
                    // with no error object.
                    onError(null);
                }
            }
        };
        // The overridden cancelAllRequest also clears mRefreshingDetail and the timer group. So a
        // reload started by the timer arrives with the flag false, and its response can schedule
        // the next reload.
        cancelAllRequest();
        addRequestQueue(new BaseNLServiceRequest<>(new NLSGameDetailRequest(seoName), listener, listener));
    }

    private void refreshGameDetail(final NLSGame nlsGame, final Bundle extra) {
        // Keeps a response that arrives while a reload is pending from adding another timer.
        if (mRefreshingDetail) return;
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // This rechecks the game object captured when the timer was set; fresh state is
                // checked when the reload's own response arrives.
                if (refreshable(nlsGame)) {
                    loadGameDetail(nlsGame.getSeoName(), extra);
                } else {
                    mRefreshingDetail = false;
                    NLScheduler.getInstance().cancelGroup(TAG);
                }
            }

        };
        NLSchedulerConfig nlSchedulerConfig = new NLSchedulerConfig.Builder(runnable)
                .runInMainThread(false)
                .groupTag(TAG)
                .delayInMillis(mIntervalMillisecond).build();
        mRefreshingDetail = true;
        // The group tag is shared with BasePresenter's refresh, so this also drops any refresh
        // task scheduled there.
        NLScheduler.getInstance().cancelGroup(TAG);
        NLScheduler.getInstance().schedule(nlSchedulerConfig);
    }

    public boolean refreshable(NLSGame nlsGame) {
        // For example, an UPCOMING game with support on and 300000 ms gives true; any other state,
        // or an interval of 0, gives false.
        return mSupportRefreshGameState && (nlsGame.getGameState() == NLSGame.GameState.LIVE_DVR ||
                nlsGame.getGameState() == NLSGame.GameState.UPCOMING || nlsGame.getGameState() == NLSGame.GameState.LIVE) && mIntervalMillisecond > 0;
    }

    @Override
    public void cancelAllRequest() {
        // Every path that cancels requests, including base startRefresh and destroy, stops the
        // reload chain through this override.
        mRefreshingDetail = false;
        NLScheduler.getInstance().cancelGroup(TAG);
        super.cancelAllRequest();
    }

    @Override
    public void destroy() {
        mRefreshingDetail = false;
        NLScheduler.getInstance().cancelGroup(TAG);
        super.destroy();
    }
}
