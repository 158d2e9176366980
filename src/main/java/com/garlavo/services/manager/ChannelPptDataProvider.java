/*
 * start keeps the caller's channel request and listener, then runs a ChannelDetailTask that loads
 * EPGs if none are cached, rejects a geo-failed or blacked-out channel, and chooses between the
 * live channel and a program replacement. On success it posts a repeating EPG reload and a
 * repeating program check to a main-looper handler, and each check runs a PublishPointRefreshTask
 * that makes the same choice again. StreamUrlState carries the result across threads: update runs
 * inside doInBackground and fetches the publish point, and notifyIfChanged runs in onPostExecute
 * and calls the listener. release clears the listener and state and removes pending callbacks,
 * which stops further scheduling.
 */
package com.garlavo.services.manager;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garlavo.services.NLSException;
import com.garlavo.services.request.NLSChannelDetailRequest;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSChannelDetailResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.util.NLSLog;

import java.util.List;

/**
 * Loads the channel EPG feed and periodically checks the channel's current program.
 * When that program is geo-restricted or blacked out, the channel stream is replaced
 * by the program's own publish point and the listener is notified of the change.
 */

class ChannelPptDataProvider {

    private static final String TAG = "channelppt";

    /**
     * Bound to the main looper, so posted runnables call AsyncTask.execute on the main thread,
     * where AsyncTask expects it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private NLSSetting setting;
    private NLSClient client;

    private NLSStreamChangeListener streamChangeListener;
    private ChannelEpgLoadTask epgTask;
    private ChannelDetailTask detailsTask;
    /**
     * Cached EPG list. ChannelDetailTask fills it once when it is empty, each ChannelEpgLoadTask
     * that gets a list replaces it, and release clears it.
     */
    private List<ChannelEPG> channelEpgs;
    /**
     * Non-null only between start and release. Background steps check it for null, so a check that
     * finishes after release changes nothing.
     */
    private StreamUrlState lastEpgStatus;
    /**
     * The caller's original channel request; checks work on copies of it.
     */
    private NLSPublishPointRequest rawPPTRequest;

    public ChannelPptDataProvider(NLSClient client, NLSSetting setting) {
        this.client = client;
        this.setting = setting;
    }

    @Override
    public String toString() {
        return "ChannelPPTDP{" +
            "mHandler=" + handler +
            ", mSetting=" + setting +
            ", mClient=" + client +
            ", mStreamChangeListener=" + streamChangeListener +
            ", mChannelEPGsTask=" + epgTask +
            ", mChannelDetailsTask=" + detailsTask +
            ", mChannelEPGs=" + channelEpgs +
            ", mLastEPGStatus=" + lastEpgStatus +
            ", mRawPPTRequest=" + rawPPTRequest +
            ", mRefreshEPGsRunnable=" + refreshEpgsRunnable +
            ", mCheckProgIdRunnable=" + checkProgIdRunnable +
            '}';
    }

    private Runnable refreshEpgsRunnable = new Runnable() {
        @Override
        public void run() {
            // A new task is made each time, because an AsyncTask instance can be executed only
            // once.
            epgTask = new ChannelEpgLoadTask();
            epgTask.execute();
        }
    };
    private void scheduleEpgRefresh() {
        // Intervals are configured in seconds and converted to milliseconds, so the default of 30
        // * 60 seconds gives 1,800,000 ms.
        long interval = 30 * 60 * 1000;
        if (setting != null) {
            // The epgInterval parameter replaces the default, and 30 * 60 is passed as
            // getIntParam's fallback value.
            interval = setting.getIntParam("epgInterval", 30 * 60) * 1000;
        }
        // Removing the callback first keeps at most one refresh pending, even if this method is
        // called twice.
        handler.removeCallbacks(refreshEpgsRunnable);
        handler.postDelayed(refreshEpgsRunnable, interval);
        NLSLog.d(TAG, "Fetch channel EPG feed after " + interval);
    }

    public void release() {
        // The listener is cleared first, so a task that still finishes later notifies nobody.
        streamChangeListener = null;
        channelEpgs = null;
        lastEpgStatus = null;
        if (detailsTask != null) {
            // cancel(true) interrupts the running doInBackground and keeps onPostExecute from
            // running, so a cancelled task schedules nothing.
            detailsTask.cancel(true);
            detailsTask = null;
        }
        if (epgTask != null) {
            epgTask.cancel(true);
            epgTask = null;
        }
        handler.removeCallbacks(refreshEpgsRunnable);
        if (checkProgIdRunnable != null) {
            handler.removeCallbacks(checkProgIdRunnable);
        }
    }

    public void start(NLSPublishPointRequest request, NLSStreamChangeListener listener) {
        // Both arguments are required. If either is null, the call does nothing and no check is
        // scheduled.
        if (request == null || listener == null) return;
        this.rawPPTRequest = request;
        this.streamChangeListener = listener;
        // A fresh state starts at STATE_NONE, so the first decision always counts as a change and
        // is reported to the listener.
        lastEpgStatus = new StreamUrlState();
        detailsTask = new ChannelDetailTask();
        detailsTask.execute();
    }

    private Runnable checkProgIdRunnable;
    private void scheduleProgIdCheck() {
        // Only the latest runnable is tracked, so the pending one is removed before it is
        // replaced.
        if (checkProgIdRunnable != null) {
            handler.removeCallbacks(checkProgIdRunnable);
        }
        // Unlike in scheduleEpgRefresh, setting must be non-null here. timerInterval is in
        // seconds, and the fallback of 5 * 60 gives 300,000 ms.
        long interval = setting.getIntParam("timerInterval", 5 * 60) * 1000;
        checkProgIdRunnable = new Runnable() {
            @Override
            public void run() {
                new PublishPointRefreshTask().execute();
            }
        };
        handler.postDelayed(checkProgIdRunnable, interval);
        NLSLog.d(TAG, "Check epg progId after " + interval);
    }

    /**
     * Runs on a background thread from doInBackground and blocks on network calls. It finds the
     * EPG whose channel id equals the request's publish point id. It switches to the program
     * stream only when that EPG's current item has a program id whose details report a geo failure
     * or a blackout. Every other path ends in the live update at the bottom.
     */
    private void checkChannelEpg(NLSPublishPointRequest request) {
        if (channelEpgs != null) {
            ChannelEPG channelEpg = null;
            String progId = request.getPublishPointId();
            for (ChannelEPG epg : channelEpgs) {
                // TextUtils.equals treats two nulls as equal, so a null publish point id matches
                // an EPG whose channel id is null.
                if (TextUtils.equals(progId, epg.getChannelId())) {
                    channelEpg = epg;
                    break;
                }
            }
            if (channelEpg != null) {
                NLSLog.d(TAG, "Find the channel EPG " + channelEpg.getChannelId());
                ChannelEPGItem item = channelEpg.getCurrentItem();
                if (item != null && item.hasProgramId()) {
                    NLSLog.d(TAG, "The channel " + progId + "has progId: " + item.getProgramId());
                    NLSProgramDetailsResponse programDetailsResponse =
                        client.getProgramDetail(
                            new NLSProgramDetailsRequest(item.getProgramId()));
                    // A null detail response returns without calling update. On the very first
                    // check the initial changed flag is still true, so the listener then receives
                    // a null publish point.
                    if (programDetailsResponse == null) {
                        return;
                    }
                    if (programDetailsResponse.isFailedGeo() || programDetailsResponse.isBlackout()) {
                        NLSLog.d(TAG, "Replace Channel live by progId: " + item.getProgramId());
                        if (lastEpgStatus != null) {
                            // The replacement request is built before update runs, even when the
                            // state turns out unchanged and the request is never used.
                            lastEpgStatus.update(buildReplacementRequest(request, item.getProgramId()), StreamUrlState.STATE_REPLACED, item.getProgramId());
                        }
                        return;
                    }
                }
            } else {
                NLSLog.d(TAG, "Can not find the channel EPG by id: " + progId);
            }
        }
        // Reached when there are no EPGs, no matching channel, no current item or no program id,
        // or when the program is not blocked. The original request then serves as the live stream.
        if (lastEpgStatus != null) {
            lastEpgStatus.update(request, StreamUrlState.STATE_LIVE, null);
        }
    }

    /**
     * Copies the channel request's token and auth fields onto a VIDEO request for the program id.
     * The DRM token is set only when epgDrmToggle parses as true, ignoring case; any other value
     * gives false.
     */
    private NLSPublishPointRequest buildReplacementRequest(NLSPublishPointRequest request, String progId) {
        NLSPublishPointRequest reqForStreamUrl = new NLSPublishPointRequest(client.getContext(), NLSPublishPointRequest.Type.VIDEO, progId);
        reqForStreamUrl.setToken(request.getToken());
        reqForStreamUrl.setNt(request.getNt());
        reqForStreamUrl.setAprid(request.getAprid());
        reqForStreamUrl.setAptoken(request.getAptoken());
        reqForStreamUrl.setApridrss(request.getApridrss());
        if (Boolean.parseBoolean(setting.getParam("epgDrmToggle"))) {
            reqForStreamUrl.setDRMToken(true);
        }
        return reqForStreamUrl;
    }

    private class StreamUrlState {
        static final int STATE_NONE = -1;
        static final int STATE_LIVE = 0;
        static final int STATE_REPLACED = 1;
        int state = STATE_NONE;
        String currentProgId;
        private NLSPublishPointResponse publishPoint;
        /**
         * Starts true, so the first notifyIfChanged call reports even when update has not run.
         */
        boolean changed = true;

        /**
         * The change is judged against the previous state before that state is overwritten. Only a
         * change triggers getPublishPoint, so repeated checks in the same state make no network
         * call. A missing response or an empty path is stored as null, and that null is then
         * reported as the new stream.
         */
        public boolean update(NLSPublishPointRequest request, int newState, String progId) {
            changed = isChanged(newState, progId);
            state = newState;
            currentProgId = progId;
            if (changed) {
                NLSLog.d(TAG, "The stream Url changed");
                NLSPublishPointResponse publishPoint = client.getPublishPoint(request);
                if (publishPoint != null && !TextUtils.isEmpty(publishPoint.getPath())) {
                    this.publishPoint = publishPoint;
                } else {
                    this.publishPoint = null;
                }
            }
            return changed;
        }

        /**
         * Runs on the main thread from onPostExecute. Resetting changed after reporting means each
         * change reaches the listener once; a null publish point is passed on as is.
         */
        public void notifyIfChanged() {
            if (changed) {
                if (streamChangeListener != null) {
                    if (publishPoint != null) {
                        NLSLog.d(TAG, "Call onStreamUrlChanged with " + publishPoint.getPath());
                    }
                    streamChangeListener.onStreamChanged(publishPoint);
                }
                changed = false;
            }
        }

        // The stream changes on the first check, when switching between live and
        // replaced, or when the replacing program changes.
        private boolean isChanged(int newState, String progId) {
            if (state == STATE_NONE) {
                return true;
            }
            switch (state) {
                case STATE_LIVE:
                    return newState != STATE_LIVE;
                case STATE_REPLACED:
                    switch (newState) {
                        case STATE_LIVE:
                            return true;
                        case STATE_REPLACED:
                            // For example, REPLACED with program A followed by REPLACED with A
                            // gives false, while REPLACED with A followed by B gives true; LIVE
                            // followed by LIVE gives false.
                            return !TextUtils.equals(currentProgId, progId);
                    }
            }
            // Also reached when the previous state is REPLACED and newState is neither LIVE nor
            // REPLACED.
            return false;
        }
    }

    private class ChannelDetailTask extends AsyncTask<Void, Void, Boolean> {
        private boolean loadEpgs;

        public ChannelDetailTask() {
            // Decided at construction on the calling thread, so the EPG list is fetched only when
            // nothing is cached yet.
            this.loadEpgs = channelEpgs == null || channelEpgs.size() == 0;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (loadEpgs) {
                channelEpgs = EpgParser.fetchChannels(setting);
            }
            try {
                // A geo-failed or blacked-out channel, or an NLSException, returns false and no
                // update runs. The fresh state's initial change flag then reports a null publish
                // point to the listener, and no periodic checks are scheduled.
                NLSChannelDetailResponse channelDetailResponse =
                    client.execute(new NLSChannelDetailRequest(rawPPTRequest.getPublishPointId()));

                if (channelDetailResponse.isFailedGeo() || channelDetailResponse.isBlackout()) {
                    NLSLog.d(TAG, "Channel Blackout");
                    return false;
                }
                // Hands a copy of the stored request to the check rather than the request itself.
                checkChannelEpg(rawPPTRequest.copy());
                return true;
            } catch (NLSException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            // Periodic work starts only after a successful first check. The EPG refresh is
            // scheduled only by the task that loaded the list.
            if (res) {
                if (loadEpgs) {
                    scheduleEpgRefresh();
                }
                scheduleProgIdCheck();
            }
            if (lastEpgStatus != null) {
                lastEpgStatus.notifyIfChanged();
            }
            // Cleared once the task has finished, so release has nothing left to cancel.
            detailsTask = null;
        }
    }

    private class ChannelEpgLoadTask extends AsyncTask<Void, Void, List<ChannelEPG>> {

        @Override
        protected List<ChannelEPG> doInBackground(Void... voids) {
            return EpgParser.fetchChannels(setting);
        }

        @Override
        protected void onPostExecute(List<ChannelEPG> epgs) {
            // A fetch that returns null keeps the previous list. The next refresh is scheduled
            // either way, so reloading continues after errors.
            if (epgs != null) {
                channelEpgs = epgs;
            }
            scheduleEpgRefresh();
        }
    }

    /**
     * Not stored in a field, so release cannot cancel it. Its result is ignored once lastEpgStatus
     * is null.
     */
    private class PublishPointRefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            checkChannelEpg(rawPPTRequest.copy());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (lastEpgStatus != null) {
                lastEpgStatus.notifyIfChanged();
                // Rescheduling after each run keeps the checks going until release, which clears
                // lastEpgStatus, so a check still running then is not scheduled again.
                scheduleProgIdCheck();
            }
        }
    }
}
