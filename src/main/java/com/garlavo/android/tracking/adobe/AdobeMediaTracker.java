/*
 * Translates player lifecycle callbacks from the base media tracker into Adobe Media calls, in one
 * of two modes chosen by trackerType. With "MEDIA_PLUGIN", trackSessionStart sends an INIT script
 * request, and onJSResult creates the Adobe tracker when the result names a channel. trackPrepared
 * then sends START and chapter requests, and their results open the Adobe session and chapter.
 * Until the START result arrives, pause and resume calls are only recorded as pending and are
 * replayed afterwards, while a timer keeps pushing the playhead. With "MEDIA_BASE", lifecycle
 * events are forwarded to the script via trackMediaByJS instead.
 */
package com.garlavo.android.tracking.adobe;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.adobe.marketing.mobile.Media;
import com.adobe.marketing.mobile.MediaTracker;
import com.garlavo.android.tracking.core.NLPlayerInfoProvider;
import com.garlavo.android.tracking.core.assist.TrackingTimer;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.tracker.JSDispatcher;
import com.garlavo.android.tracking.core.tracker.JSRequest;
import com.garlavo.android.tracking.core.tracker.NLBaseMediaTracker;

import java.util.HashMap;
import java.util.Map;

class AdobeMediaTracker extends NLBaseMediaTracker implements JSDispatcher.JSResultDelivery {

    /**
     * Becomes true only when the START script result opens the Adobe session; playhead updates and
     * direct pause/play calls wait on it.
     */
    private boolean sessionStarted;
    /**
     * Set by trackComplete and cleared by trackPrepared; trackSessionEnd reports a chapter skip
     * only while this is false.
     */
    private boolean sessionCompleted;
    /**
     * Stays null until an INIT script result carries a channel, and can also be null if creation
     * times out; every Adobe call checks it first.
     */
    private MediaTracker adobeTracker;
    private final String trackerType;
    /**
     * Records pause and resume requests made before the session started, so the START result can
     * replay them in order.
     */
    private boolean pendingPlay;
    private boolean pendingPause;
    /**
     * Created only in "MEDIA_PLUGIN" mode and null otherwise; each tick refreshes the Adobe
     * playhead.
     */
    private final TrackingTimer timer;

    private NLPlayerInfoProvider playerInfo;
    private long startupTime;
    /**
     * Uptime in milliseconds captured at prepare time; for live streams the playhead is measured
     * from it.
     */
    private long playStartTime;

    /**
     * Last bitrate seen, used to skip repeated bitrate reports with the same value.
     */
    private int bitrate;

    private boolean isLiveStream;
    /**
     * True after a chapter start was sent and not reset until the next session start; it decides
     * whether complete or end also closes the chapter.
     */
    private boolean chapterActive;

    //region core
    AdobeMediaTracker(NLOATracker tracker, String trackerType) {
        super(tracker);
        this.startupTime = 0;
        this.bitrate = 0;
        this.sessionStarted = false;
        this.sessionCompleted = false;
        this.pendingPlay = false;
        this.pendingPause = false;

        this.trackerType = trackerType;
        // trackerType must be non-null because equals is called on it. For any type other than
        // "MEDIA_PLUGIN" no timer exists, so every timer call below is null-guarded.
        this.timer = trackerType.equals("MEDIA_PLUGIN")
                ? new TrackingTimer(new TrackingTimer.TimerEventCallBack() {
            @Override
            public void onInterval(int remainingTime) {
                updatePlayhead();
            }
        }, AdobeMediaTracker.class.getName()) : null;
    }

    private HashMap<String, Object> buildQoeObject(NLPlayerInfoProvider playerInfo) {
        long bitrate = playerInfo.getCurrentBitrate();
        long droppedFrames = playerInfo.getDropFrameCount();

        // startupTime is kept in milliseconds and converted to seconds here, so 1500 becomes 1.5.
        // The frame rate is passed as 0.
        return Media.createQoEObject(bitrate, startupTime / 1000d, 0, droppedFrames);
    }

    /**
     * Sends StateStart when started is true and StateEnd otherwise; it does nothing before the
     * Adobe tracker exists.
     */
    private void trackState(String stateName, boolean started) {
        if (adobeTracker != null) {
            HashMap<String, Object> stateData = Media.createStateObject(stateName);
            Media.Event stateEvent = started ? Media.Event.StateStart : Media.Event.StateEnd;

            adobeTracker.trackEvent(stateEvent, stateData, null);
        }
    }

    /**
     * Gates every direct Adobe call: only "MEDIA_PLUGIN" drives the Adobe tracker from this class.
     */
    private boolean trackPct() {
        return trackerType.equals("MEDIA_PLUGIN");
    }

    /**
     * Any tracker type other than the two checked here takes neither branch in the lifecycle
     * methods below.
     */
    private boolean isBaseTracker() {
        return trackerType.equals("MEDIA_BASE");
    }

    /**
     * Called by the timer and on session start. It reports whole seconds, and does nothing before
     * the session starts or, for video on demand, once playerInfo is cleared.
     */
    private void updatePlayhead() {
        if (!sessionStarted || adobeTracker == null) {
            return;
        }

        long currentPos;

        if (isLiveStream) {
            // A live stream has no fixed position, so time elapsed since trackPrepared stands in;
            // 65000 ms after prepare reports 65.
            currentPos = SystemClock.uptimeMillis() - playStartTime;
        } else if (playerInfo == null) {
            return;
        } else {
            currentPos = playerInfo.getCurrentPosition();
        }

        // Integer division truncates: 12345 ms is reported as 12 s.
        adobeTracker.updateCurrentPlayhead(currentPos / 1000);
    }

    private void updateQoeObject() {
        if (playerInfo == null || adobeTracker == null) {
            return;
        }

        adobeTracker.updateQoEObject(buildQoeObject(playerInfo));
    }

    /**
     * Maps a change category to the matching Adobe standard state name and its on/off flag. For
     * example, MUTE_CHANGE with isMute false sends StateEnd for "mute"; any other category is
     * ignored.
     */
    protected void handleStateChange(NLTrackingBasicParams param) {
        String state = "";
        boolean set = false;

        if (TextUtils.equals(param.getString("_trackCategory"), "FULLSCREEN_CHANGE")) {
            state = "fullscreen";
            set = param.getBoolean("isFullScreen");
        } else if (TextUtils.equals(param.getString("_trackCategory"), "PIP_CHANGE")) {
            state = "pictureInPicture";
            set = param.getBoolean("isPip");
        } else if (TextUtils.equals(param.getString("_trackCategory"), "SUBTITLE_CHANGE")) {
            state = "closedCaptioning";
            set = param.getBoolean("hasTextTrack");
        } else if (TextUtils.equals(param.getString("_trackCategory"), "MUTE_CHANGE")) {
            state = "mute";
            set = param.getBoolean("isMute");
        } else {
            return;
        }

        trackState(state, set);
    }
    //endregion

    //region tracker by js methods
    void getVodMilestones(Map<String, Object> params) {
        // Sends a plain media script request with this object as receiver, so the result returns
        // through onJSResult.
        mTracker.dispatchJS(JSRequest.newTrackMedia(mTracker.getJsPath(), params, this));
    }

    void isOverSeekMilestone(Map<String, Object> params) {
        // Uses the TrackRequest subclass, which only differs by its fixed priority; its result
        // also lands in onJSResult.
        AdobeTrackingUtils.TrackRequest request = new AdobeTrackingUtils.TrackRequest(mTracker.getJsPath(), params, this);
        mTracker.dispatchJS(request);
    }
    //endregion

    //region js result handle
    @Override
    public void onJSResult(JSRequest request, Map<String, String> data) {
        // Ignores non-media requests, empty results and any mode other than "MEDIA_PLUGIN", since
        // only that mode owns an Adobe tracker.
        if (!request.isMedia() || request.params == null || data == null || data.isEmpty() || !trackPct()) {
            return;
        }

        // A missing action becomes the text "null", which matches none of the branches below.
        String mediaAction = String.valueOf(request.params.get("_mediaAction"));
        if (TextUtils.equals("INIT", mediaAction)) { // init
            String channel = AdobeTrackingUtils.getAaChannel(data);
            // The tracker is created only when the result carries a non-empty channel.
            // createTrackerSync blocks for up to 500 ms and may still return null.
            if (channel != null) {
                //create the adobe tracker.
                adobeTracker = AdobeTrackingUtils.createTrackerSync(null);
            }
            return;
        }

        // Every later branch reports to the Adobe tracker, so results that arrive before INIT
        // succeeded are dropped.
        if (adobeTracker == null) {
            return;
        }


        String mediaType = String.valueOf(request.params.get("_mediaType"));
        // An ad result opens the ad break before the ad itself; trackMediaEvent later completes
        // them in reverse order. Missing numeric fields parse as 0.
        if (TextUtils.equals(mediaType, "AD")) {//begin send ad and ad break.
            //send ad break
            HashMap<String, Object> adBreakInfo = Media.createAdBreakObject(
                    data.get("adBreakObj.name"),
                    AdobeTrackingUtils.parseLong(data.get("adBreakObj.adPosition")),
                    AdobeTrackingUtils.parseDouble(data.get("adBreakObj.adStartTime"))
            );
            adobeTracker.trackEvent(Media.Event.AdBreakStart, adBreakInfo, null);

            HashMap<String, Object> adInfo = Media.createAdObject(data.get("adObj.name"),
                    data.get("adObj.adId"),
                    AdobeTrackingUtils.parseLong(data.get("adObj.position")),
                    AdobeTrackingUtils.parseDouble(data.get("adObj.length"))
            );
            HashMap<String, String> adMetadata = AdobeTrackingUtils.extractAdMetadata(data);
            adobeTracker.trackEvent(Media.Event.AdStart, adInfo, adMetadata);

            return;
        }
        // START opens the Adobe session with media info and merged customer/video metadata, then
        // pushes the current QoE values.
        if (TextUtils.equals("START", mediaAction)) { // Begin send Tracker start
            HashMap<String, Object> mediaInfo = AdobeTrackingUtils.buildMediaObject(data);
            HashMap<String, String> contextData = AdobeTrackingUtils.extractCustomerMetadata(data);
            adobeTracker.trackSessionStart(mediaInfo, contextData);

            updateQoeObject();
            updatePlayhead();


            // From here pause and play go straight to Adobe. Queued calls replay pause first, then
            // play, so a pause followed by a resume ends up playing.
            sessionStarted = true;
            if (pendingPause) {
                adobeTracker.trackPause();
                pendingPause = false;
            }
            if (pendingPlay) {
                adobeTracker.trackPlay();
                pendingPlay = false;
            }
            return;
        }

        if (TextUtils.equals(ChapterState.chapterStartAction, mediaAction)) {
            HashMap<String, Object> chapterInfo = AdobeTrackingUtils.buildChapterObject(data);
            // buildChapterObject returns null for an empty result or the two-entry
            // "EVENTUNDEFINED" error result, and in that case no chapter is opened or later
            // closed.
            chapterActive = chapterInfo != null;
            if (chapterActive) {
                adobeTracker.trackEvent(Media.Event.ChapterStart
                        , chapterInfo
                        , AdobeTrackingUtils.extractChapterMetadata(data));
            }

            return;
        }

    }
    //endregion

    //region override methods
    @Override
    public void release() {
        super.release();

        // Only the plugin mode starts a timer, so only it needs stopping here.
        if (trackPct() && timer != null) {
            timer.stop();
        }
    }

    @Override
    public void trackBitrateChanged(int newBitrate) {
        super.trackBitrateChanged(newBitrate);

        // The stored value is updated before the mode and tracker checks, so a repeated value is
        // skipped even if the first report was never sent.
        if (this.bitrate == newBitrate) {
            return;
        }

        this.bitrate = newBitrate;

        if (!trackPct() || adobeTracker == null || playerInfo == null) {
            return;
        }

        // Sends the change event carrying fresh QoE values, then also stores them as the session's
        // current QoE.
        adobeTracker.trackEvent(Media.Event.BitrateChange, buildQoeObject(playerInfo), null);
        this.updateQoeObject();
    }

    @Override
    public void trackBufferComplete(long duration) {
        super.trackBufferComplete(duration);

        if (!trackPct() || adobeTracker == null) {
            return;
        }

        adobeTracker.trackEvent(Media.Event.BufferComplete, null, null);
    }

    @Override
    public void trackBufferStart() {
        super.trackBufferStart();

        if (!trackPct() || adobeTracker == null) {
            return;
        }

        adobeTracker.trackEvent(Media.Event.BufferStart, null, null);
    }

    @Override
    public void trackComplete() {
        super.trackComplete();

        if (trackPct()) {
            if (timer != null) {
                timer.stop();
            }
            if (adobeTracker != null) {
                // An open chapter is completed before the session completes, because the chapter
                // belongs to that session.
                if (chapterActive) {
                    adobeTracker.trackEvent(Media.Event.ChapterComplete, null, null);
                }

                adobeTracker.trackComplete();
            }
        } else if (isBaseTracker()) {
            // Base mode hands the completion to the script with the pending track data instead.
            trackMediaByJS(getPendingTrackData());
        }

        // Set in both modes; trackSessionEnd reads it to avoid sending a chapter skip after a
        // completed playback.
        sessionCompleted = true;
    }

    @Override
    public void trackError(String errorId, String errorMessage) {
        super.trackError(errorId, errorMessage);

        if (trackPct()) {
            if (timer != null) {
                timer.stop();
            }

            if (adobeTracker != null) {
                // When both parts are empty the generic id "error" is sent; otherwise they are
                // joined, e.g. "404" and "Not Found" become "404|Not Found".
                if (TextUtils.isEmpty(errorId) && TextUtils.isEmpty(errorMessage)) {
                    adobeTracker.trackError("error");
                } else {
                    adobeTracker.trackError(errorId + "|" + errorMessage);
                }
            }
        }
    }

    @Override
    protected void trackMediaByJS(Map<String, Object> trackData) {
        // Data that canTrack rejects is dropped before any tagging or dispatch.
        if (!canTrack(trackData)) {
            return;
        }

        if (isBaseTracker()) {
            // Tags base-mode data so the script can tell it apart from plugin-mode requests, which
            // carry "MEDIA_PLUGIN".
            trackData.put("_mediaTrackType", "MEDIA_BASE");
        }

        mTracker.dispatchJSTrackMedia(trackData);
    }

    @Override
    public void trackMediaEvent(NLTrackingBasicParams param) {
        super.trackMediaEvent(param);

        if (!trackPct()) {
            return;
        }
        if (TextUtils.equals(param.getString("_mediaType"), "AD")) { // Ad
            // The pending data is merged with the event's fields, so the script sees both session
            // and ad details.
            Map<String, Object> trackParams = getPendingTrackData();
            trackParams.putAll(param.toMap());

            if (TextUtils.equals(param.getString("_mediaAction"), "START")) { // START
                trackParams.put("_mediaTrackType", "MEDIA_PLUGIN");
                // Ad start only asks the script for ad details; the AdBreakStart and AdStart
                // events are sent when the result comes back in onJSResult.
                isOverSeekMilestone(trackParams);
            } else if (TextUtils.equals(param.getString("_mediaAction"), "COMPLETE")) {
                if (adobeTracker != null) {
                    adobeTracker.trackEvent(Media.Event.AdComplete, null, null);
                    adobeTracker.trackEvent(Media.Event.AdBreakComplete, null, null);
                }
            }
        } else if (TextUtils.equals(param.getString("_mediaType"), "STATE")) { // State
            handleStateChange(param);
        }
    }

    @Override
    public void trackPause() {
        super.trackPause();

        if (trackPct()) {
            if (timer != null) {
                timer.pause();
            }

            if (adobeTracker != null) {
                // Before the START result opens the session, the pause is remembered and replayed
                // there. Without an Adobe tracker it is not remembered at all.
                if (sessionStarted) {
                    adobeTracker.trackPause();
                } else {
                    pendingPause = true;
                }
            }
        } else if (isBaseTracker()) {
            trackMediaByJS(getPendingTrackData());
        }
    }

    @Override
    public void trackPrepared(int startTime, String streamType, long videoLength) {
        super.trackPrepared(startTime, streamType, videoLength);

        // A new playback clears the completed flag so a later session end can again report a
        // skipped chapter.
        sessionCompleted = false;
        playStartTime = SystemClock.uptimeMillis();
        if (mCollector != null) {
            isLiveStream = mCollector.isLiveStream();
            startupTime = mCollector.getStartupTime();
        }

        if (trackPct()) {
            if (playerInfo != null) {
                bitrate = playerInfo.getCurrentBitrate();
            }

            if (timer != null) {
                // Starts the ticks that call updatePlayhead; release, complete, error and session
                // end stop them, while pause and reset only pause them.
                timer.start("0+,1", "REAL_WATCHED_TIME");
            }

            Map<String, Object> trackParams = getPendingTrackData();
            trackParams.put("_mediaTrackType", "MEDIA_PLUGIN");

            // Each request gets its own copy of the pending data, so setting START here cannot
            // overwrite the chapter action set below.
            Map<String, Object> vodParams = new ArrayMap<>();
            vodParams.putAll(trackParams);
            vodParams.put("_mediaAction", "START");
            isOverSeekMilestone(vodParams);

            // request chapter info
            vodParams = new ArrayMap<>();
            vodParams.putAll(trackParams);
            vodParams.put("_mediaAction", ChapterState.chapterStartAction);
            // Chapter data is requested after START. Its result opens a chapter through onJSResult
            // only if a chapter is defined.
            getVodMilestones(vodParams);
        } else if (isBaseTracker()) {
            trackMediaByJS(getPendingTrackData());
        }
    }

    @Override
    public void trackReset(Map<String, Object> trackData) {
        super.trackReset(trackData);

        if (!trackPct()) {
            return;
        }

        if (timer != null) {
            timer.pause();
        }

        // A reset only pauses the Adobe session, without the pending flag, so if it arrives before
        // the session starts nothing is replayed.
        if (adobeTracker != null) {
            adobeTracker.trackPause();
        }

    }

    @Override
    public void trackResume() {
        super.trackResume();

        if (!trackPct()) {
            return;
        }

        if (timer != null) {
            timer.resume();
        }

        if (adobeTracker != null) {
            // As with pause, a resume before the session starts is queued for the START result to
            // replay.
            if (sessionStarted) {
                adobeTracker.trackPlay();
            } else {
                pendingPlay = true;
            }
        }

    }

    @Override
    public void trackSeekCompleted() {
        super.trackSeekCompleted();

        if (!trackPct() || adobeTracker == null) {
            return;
        }

        adobeTracker.trackEvent(Media.Event.SeekComplete, null, null);
    }

    @Override
    public void trackSeekStart(long mSeekStartTime) {
        super.trackSeekStart(mSeekStartTime);

        if (!trackPct() || adobeTracker == null) {
            return;
        }

        adobeTracker.trackEvent(Media.Event.SeekStart, null, null);
    }

    @Override
    public void trackSessionEnd() {
        super.trackSessionEnd();

        if (trackPct()) {
            if (timer != null) {
                timer.stop();
            }

            if (adobeTracker != null) {
                // A chapter still open when the session ends without a completion is reported as
                // skipped rather than completed.
                if (chapterActive && !sessionCompleted) {
                    adobeTracker.trackEvent(Media.Event.ChapterSkip, null, null);
                }

                adobeTracker.trackSessionEnd();
            }
        }

        // Clearing playerInfo makes later video-on-demand playhead and QoE updates no-ops until
        // the next trackSessionStart provides a new one.
        bitrate = 0;
        sessionStarted = false;
        playerInfo = null;

    }

    @Override
    public void trackSessionStart(NLTrackingMediaParams mediaParams, NLPlayerInfoProvider playerInfoProvider) {
        super.trackSessionStart(mediaParams, playerInfoProvider);

        // Resets all per-session flags before the INIT request, so replays and chapter handling
        // cannot leak from the previous session.
        bitrate = 0;
        pendingPlay = false;
        pendingPause = false;
        sessionStarted = false;
        chapterActive = false;
        playerInfo = playerInfoProvider;
        if (trackPct()) {
            Map<String, Object> trackParams = getPendingTrackData();
            trackParams.put("_mediaTrackType", "MEDIA_PLUGIN");
            Map<String, Object> initParams = new ArrayMap<>();
            initParams.putAll(trackParams);
            initParams.put("_mediaAction", "INIT");
            // The Adobe tracker is created only when the INIT result returns; until then every
            // Adobe call is skipped or queued.
            isOverSeekMilestone(initParams);
        }
    }

    //endregion

    static class ChapterState {
        /**
         * Shared by the chapter request in trackPrepared and the result match in onJSResult, so
         * both must use this same value.
         */
        static String chapterStartAction = "CHAPTER_START";
    }

}
