/*
 * Loads a program's details for a ProgramDetailPassiveView and, while the program is DVR, upcoming
 * or live, keeps reloading them on a timer. loadProgramDetail queues the request; on success it
 * notifies the view and then either schedules a delayed reload through NLScheduler or cancels the
 * reload group. cancelAllRequest and destroy clear the refreshing flag and the scheduled reloads
 * together, and every new load starts with cancelAllRequest.
 */
package com.garlavo.app.core.presenter;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.garlavo.android.nlwidgetkit.scheduler.NLScheduler;
import com.garlavo.android.nlwidgetkit.scheduler.NLSchedulerConfig;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.app.core.ui.passiveview.ProgramDetailPassiveView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSVideoDetailRequest;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.toolkit.util.ParseUtil;

public class ProgramDetailPresenter extends BasePresenter<ProgramDetailPassiveView> {

    /**
     * When false, refreshable always returns false, so no reload is ever scheduled.
     */
    private boolean mSupportRefreshProgramState = true;
    private int mIntervalMillisecond;
    private boolean mRefreshingDetail = false;

    public ProgramDetailPresenter(ProgramDetailPassiveView view) {
        super(view);
        // The configured interval is read in seconds, with 300 as the default, and multiplied by
        // 1000: a value of 60 gives 60000 ms, the default gives 300000 ms.
        mIntervalMillisecond = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.service.interval", "programDetail"), 300) * 1000;
    }

    public ProgramDetailPresenter(ProgramDetailPassiveView view, boolean supportRefreshProgramState) {
        this(view);
        mSupportRefreshProgramState = supportRefreshProgramState;
    }

    /**
     * This interval is in milliseconds and replaces the configured one; zero or less disables
     * reloads.
     */
    public ProgramDetailPresenter(ProgramDetailPassiveView view, boolean supportRefreshProgramState, int intervalMillisecond){
        this(view,supportRefreshProgramState);
        mIntervalMillisecond = intervalMillisecond;
    }

    public void loadProgramDetail(final String programId, final Bundle extra){
        BaseRequestListener<NLSProgramDetailsResponse> listener = new BaseRequestListener<NLSProgramDetailsResponse>() {
            @Override
            public void onResponse(NLSProgramDetailsResponse response) {
                if (response != null)
                {
                    if (mView != null)
                        mView.onDetailLoaded(response, PPTPresenter.checkDetailAccess(response), extra);
                    // The reload decision is remade from the fresh detail on each successful load,
                    // so a program that is no longer DVR, upcoming or live stops the cycle.
                    if (refreshable(response.getDetail()))
                        refreshProgramDetail(response.getDetail(), extra);
                    else {
                        mRefreshingDetail = false;
                        NLScheduler.getInstance().cancelGroup(TAG);
                    }
                } else
                {
                    onError(null);
                }
            }

            @Override
            public void onError(VolleyError error) {
                notifyError(error);
            }

            @Override
            public void onNoConnectionError(String s) {
                notifyNoConnectionError(s);
            }
        };

        // Cancelling first also clears mRefreshingDetail, so the response to this load is free to
        // schedule the next reload.
        cancelAllRequest();
        addRequestQueue(new BaseNLServiceRequest<NLSProgramDetailsResponse>(new NLSVideoDetailRequest(programId), listener, listener));
    }

    private void refreshProgramDetail(final NLSProgram nlsProgram, final Bundle extra){
        // Prevents a second reload from being scheduled while one is already pending.
        if (mRefreshingDetail) return;

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Checks the program captured when the reload was scheduled; the reload requests
                // by the program's SEO name rather than the original programId.
                if (refreshable(nlsProgram))
                    loadProgramDetail(nlsProgram.getSeoName(), extra);
                else {
                    mRefreshingDetail = false;
                    NLScheduler.getInstance().cancelGroup(TAG);
                }
            }
        };

        // The task runs off the main thread, so loadProgramDetail is re-entered from a background
        // thread.
        NLSchedulerConfig config = new NLSchedulerConfig.Builder(task)
                .runInMainThread(false)
                .groupTag(TAG)
                .delayInMillis(mIntervalMillisecond)
                .build();

        mRefreshingDetail = true;
        NLScheduler.getInstance().cancelGroup(TAG);
        NLScheduler.getInstance().schedule(config);
    }

    /**
     * Requires a non-null program; refresh support, a qualifying program state and a positive
     * interval must all hold.
     */
    public boolean refreshable(NLSProgram program){
        return mSupportRefreshProgramState && ( program.isDVR() || program.isUpcoming() || program.isLive()) && mIntervalMillisecond > 0;
    }

    @Override
    public void cancelAllRequest() {
        mRefreshingDetail = false;
        NLScheduler.getInstance().cancelGroup(TAG);
        super.cancelAllRequest();
    }

    @Override
    public void destroy() {
        mRefreshingDetail=false;
        NLScheduler.getInstance().cancelGroup(TAG);
        super.destroy();
    }
}
