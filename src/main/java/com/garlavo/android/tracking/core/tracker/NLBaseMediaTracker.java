/*
 * Turns player lifecycle calls into percentage-milestone and heartbeat tracking records and sends
 * them through an NLCommonTracker. trackSessionStart stores the player provider and resets the
 * VideoPCTHelper. For non-live media, trackPrepared then starts a self-repeating 500 ms handler
 * message that asks the helper for a newly reached milestone, and it also starts the
 * TrackingTimer, whose onInterval callback emits heartbeats while the collector reports playing.
 * Both record kinds pass through trackMediaByJS, which drops them when they cannot be tracked.
 * Session end, completion, error and release cancel the polling and stop the timer, while pause
 * and reset only pause the timer. Each deprecated overload installs a caller map as pending data
 * around a call to the plain method, so that method can write into it.
 */
package com.garlavo.android.tracking.core.tracker;

import android.os.Handler;
import android.os.Message;

import com.garlavo.android.tracking.core.NLMediaTracker;
import com.garlavo.android.tracking.core.NLPlayerInfoProvider;
import com.garlavo.android.tracking.core.assist.BaseMediaCollector;
import com.garlavo.android.tracking.core.assist.MediaTrackerDataCollector;
import com.garlavo.android.tracking.core.assist.TrackingTimer;
import com.garlavo.android.tracking.core.assist.VideoPCTHelper;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;

import java.util.HashMap;
import java.util.Map;

public class NLBaseMediaTracker implements TrackingTimer.TimerEventCallBack, NLMediaTracker {

    /**
     * Each MSG_TRACK_PCT runs trackPct and then re-posts itself 500 ms later, so polling runs
     * until removeMessages cancels it. Handler(Callback) binds to the looper of the thread that
     * constructs this tracker, and that is where trackPct runs.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TRACK_PCT: {
                    trackPct();
                    mHandler.sendEmptyMessageDelayed(MSG_TRACK_PCT, 500);
                    return true;
                }
            }
            // Returning false leaves any other message code to the Handler's default handling.
            return false;
        }
    });


    private static final int MSG_TRACK_PCT = 1;
    private String mMediaType;
    private long mDuration;
    protected NLPlayerInfoProvider mProvider;
    private TrackingTimer mTimer;
    private VideoPCTHelper mPctHelper;
    protected MediaTrackerDataCollector mCollector;
    protected NLCommonTracker mTracker;
    /**
     * This is the runtime subclass's simple name, used as the log tag, the timer name and both
     * labels for parameter validation.
     */
    protected final String mTag = getClass().getSimpleName();

    /**
     * This map is set by setPendingTrackData, which the deprecated overloads call before
     * delegating. It is read back through getPendingTrackData, for example by trackPrepared to add
     * _heartbeatValue.
     */
    private Map<String, Object> mPendingTrackData;

    /**
     * These settings are taken from the tracker once, at construction, and supply the milestone
     * list, the over-seek flag, the live/VOD durations and the interval config.
     */
    protected Map<String, String> mJSSettings;

    public NLBaseMediaTracker(NLCommonTracker tracker) {
        mTracker = tracker;
        mJSSettings = mTracker.getJSSettings();
        mTimer = new TrackingTimer(this, mTag);
        // When there are no settings or no VOD_MILESTONES key, the helper gets "25,50,75".
        final String vodMilestones = getVodMilestones(mJSSettings);
        final boolean overSeekMilestone = isOverSeekMilestone(mJSSettings);
        mPctHelper = new VideoPCTHelper(vodMilestones, overSeekMilestone);
    }

    /**
     * Creates a tracker with the given timer and PCT helper.
     * @param tracker CommonTracker
     * @param timer Timer
     * @param pctHelper PCT helper
     */
    public NLBaseMediaTracker(NLCommonTracker tracker, TrackingTimer timer, VideoPCTHelper pctHelper) {
        // The settings are still read here, but the milestone keys are not, because the injected
        // helper keeps whatever configuration it was built with.
        mTracker = tracker;
        mJSSettings = mTracker.getJSSettings();
        mTimer = timer;
        mPctHelper = pctHelper;
    }

    /**
     * The setting is returned unparsed. A null map or a missing key both fall back to "25,50,75".
     */
    private String getVodMilestones(Map<String, String> settings) {
        if (settings == null) {
            return "25,50,75";
        }
        String value = settings.get("VOD_MILESTONES");
        if (value == null) {
            value = "25,50,75";
        }
        return value;
    }

    private boolean isOverSeekMilestone(Map<String, String> settings) {
        if (settings != null) {
            String value = settings.get("OVER_SEEK_MILESTONE");
            // Boolean.parseBoolean is true only for "true" in any letter case, so a missing key
            // (null) or any other text gives false.
            return Boolean.parseBoolean(value);
        } else {
            return false;
        }
    }

    /**
     * Called on every poll. mProvider must already have been set by trackSessionStart, because its
     * current position is read here. A helper result of -1 means nothing to report. Any other
     * value, for example 50, produces a record with _mediaAction "PCT" and _pctValue 50.
     */
    private void trackPct() {
        if (!NLTrackerUtil.NLTrackerParamUtil.isLive(mMediaType)) {
            // With no collector, the poll is skipped but the handler still reschedules. Reporting
            // therefore starts on the first poll after a collector is set.
            if (mCollector == null) {
                return;
            }
            final int pct = mPctHelper.update(mProvider.getCurrentPosition(), mDuration);
            if (pct != -1) {
                HashMap<String, Object> data = mCollector.collect();
                data.put("_mediaAction", "PCT");
                data.put("_pctValue", pct);
                NLTrackerLog.d(mTag, "trackVideoPCT:" + pct);
                trackVideoPCT(pct, data);
            }
        }
    }

    /**
     * check jsSettings and player.
     *
     * @param jsSettings settings
     * @param player     player
     * @return boolean
     */
    @Deprecated
    protected boolean checkMedia(Map<String, String> jsSettings, Map<String, Object> player) {
        return isMediaParamsValid(jsSettings, player);
    }

    protected boolean isMediaParamsValid(Map<String, String> jsSettings, Map<String, Object> player) {
        return NLTrackerUtil.NLTrackerParamUtil.checkParamsMapValid(mTag, mTag, jsSettings, player);
    }

    @Deprecated
    protected boolean checkCollectData(Map<String, Object> data) {
        return canTrack(data);
    }

    /**
     * The check fails when the tracker has no JS dispatcher attached, or when the data is null or
     * empty.
     */
    protected boolean canTrack(Map<String, Object> data) {
        return (mTracker.isEnabled() && data != null && !data.isEmpty());
    }

    protected Map<String, Object> getPendingTrackData() {
        return mPendingTrackData;
    }

    /**
     * This is the TrackingTimer callback. It sends only while the collector reports playing, and
     * stores the step as a string, so step 30 becomes "30".
     */
    @Override
    public void onInterval(final int step) {
        if (mCollector != null && mCollector.isInPlaying()) {
            HashMap<String, Object> data = mCollector.collect();
            data.put("_mediaAction", "HEARTBEAT");
            data.put("_heartbeatValue", String.valueOf(step));
            NLTrackerLog.d(mTag, "trackVideoHB");
            trackVideoHB(data);
        }
    }

    /**
     * This cancels any queued poll and stops the timer, which is the same teardown as
     * trackSessionEnd.
     */
    public void release() {
        mHandler.removeMessages(MSG_TRACK_PCT);
        mTimer.stop();
    }

    @Override
    @Deprecated
    public void updateParams(NLTrackingBasicParams extrasParams) {
        setExtrasParams(extrasParams);
    }

    @Override
    public void setExtrasParams(NLTrackingBasicParams extrasParams) {

    }

    @Deprecated
    public Map<String, Object> setMediaCollector(BaseMediaCollector collector) {
        return setMediaTrackerDataCollector(collector);
    }

    /**
     * The base version only stores the collector and always returns null.
     */
    public Map<String, Object> setMediaTrackerDataCollector(MediaTrackerDataCollector collector) {
        mCollector = collector;
        return null;
    }

    public void setPendingTrackData(Map<String, Object> pendingTrackData) {
        mPendingTrackData = pendingTrackData;
    }

    /**
     * The pattern shared by the deprecated overloads is: install the data, delegate, then reset it
     * to null so later calls do not see a stale map.
     */
    @Deprecated
    public void trackMediaEvent(NLTrackingBasicParams params, Map<String, Object> data) {
        setPendingTrackData(data);
        trackMediaEvent(params);
        setPendingTrackData(null);
    }

    @Override
    public void trackMediaEvent(NLTrackingBasicParams params) {

    }

    /**
     * Unlike the other deprecated overloads, this one leaves the pending data set after it
     * returns, until another call replaces or clears it.
     */
    @Deprecated
    public void trackSessionStart(NLTrackingMediaParams params, NLPlayerInfoProvider provider,
                                  Map<String, Object> data) {
        setPendingTrackData(data);
        trackSessionStart(params, provider);
    }

    /**
     * The provider stored here is what trackPct polls for the current position. The helper is
     * reset before every session.
     */
    @Override
    public void trackSessionStart(NLTrackingMediaParams params, NLPlayerInfoProvider provider) {
        mProvider = provider;
        mPctHelper.reset();
    }

    @Deprecated
    public void trackSessionEnd(Map<String, Object> data) {
        setPendingTrackData(data);
        trackSessionEnd();
        setPendingTrackData(null);
    }

    @Override
    public void trackSessionEnd() {
        mHandler.removeMessages(MSG_TRACK_PCT);
        mTimer.stop();
    }

    @Deprecated
    public void trackPrepared(String mediaType, long duration,
                              Map<String, Object> data) {
        setPendingTrackData(data);
        trackPrepared(0, mediaType, duration);
        setPendingTrackData(null);
    }

    /**
     * Removing before sending keeps a single polling chain, even when this method is called twice.
     * The defaults "0+,30" and "REAL_WATCHED_TIME" apply only when mJSSettings is null. A non-null
     * map replaces all three values, so an absent key yields null. Live media uses LIVE_DURATION
     * and VOD uses VOD_DURATION. The timer's returned interval is written as _heartbeatValue only
     * when a deprecated overload supplied pending data.
     */
    @Override
    public void trackPrepared(int reserved, String mediaType, long duration) {
        mMediaType = mediaType;
        mDuration = duration;

        if (!NLTrackerUtil.NLTrackerParamUtil.isLive(mediaType)) {
            mHandler.removeMessages(MSG_TRACK_PCT);
            mHandler.sendEmptyMessage(MSG_TRACK_PCT);
        }

        String liveDuration = "0+,30";
        String vodDuration = "0+,30";
        String config = "REAL_WATCHED_TIME";
        if (mJSSettings != null) {
            liveDuration = mJSSettings.get("LIVE_DURATION");
            vodDuration = mJSSettings.get("VOD_DURATION");
            config = mJSSettings.get("TIME_INTERVAL");
        }
        String duration1 = NLTrackerUtil.NLTrackerParamUtil.isLive(mMediaType) ? liveDuration : vodDuration;
        final int nextInterval = mTimer.start(duration1, config);
        Map<String, Object> data = getPendingTrackData();
        if (data != null) {
            data.put("_heartbeatValue", String.valueOf(nextInterval));
        }
    }

    @Deprecated
    public void trackError(String code, String description, Map<String, Object> data) {
        setPendingTrackData(data);
        trackError(code, description);
        setPendingTrackData(null);
    }

    /**
     * Error handling only stops the polling and the timer. The code and description are not used
     * here.
     */
    @Override
    public void trackError(String code, String description) {
        mHandler.removeMessages(MSG_TRACK_PCT);
        mTimer.stop();
    }

    @Deprecated
    public void trackWarning(String description, Map<String, Object> data) {
        setPendingTrackData(data);
        trackWarning(description);
        setPendingTrackData(null);
    }

    @Override
    public void trackWarning(String description) {

    }

    @Deprecated
    public void trackPause(Map<String, Object> data) {
        setPendingTrackData(data);
        trackPause();
        setPendingTrackData(null);
    }

    /**
     * Only the timer pauses here. A PCT polling chain that is already running keeps going.
     */
    @Override
    public void trackPause() {
        mTimer.pause();
    }

    @Deprecated
    public void trackResume(Map<String, Object> data) {
        setPendingTrackData(data);
        trackResume();
        setPendingTrackData(null);
    }

    @Override
    public void trackResume() {
        mTimer.resume();
    }

    @Deprecated
    public void trackSeekStart(long seekPosition, Map<String, Object> data) {
        setPendingTrackData(data);
        trackSeekStart(seekPosition);
        setPendingTrackData(null);
    }

    /**
     * The seek position goes to the helper, and trackSeekCompleted later passes mDuration, so
     * milestone state can follow the jump.
     */
    @Override
    public void trackSeekStart(long seekPosition) {
        mPctHelper.seek(seekPosition);
    }

    @Deprecated
    public void trackSeekCompleted(Map<String, Object> data) {
        setPendingTrackData(data);
        trackSeekCompleted();
        setPendingTrackData(null);
    }

    @Override
    public void trackSeekCompleted() {
        mPctHelper.seekCompleted(mDuration);
    }

    @Deprecated
    public void trackBufferStart(Map<String, Object> data) {
        setPendingTrackData(data);
        trackBufferStart();
        setPendingTrackData(null);
    }

    @Override
    public void trackBufferStart() {

    }

    @Deprecated
    public void trackBufferComplete(long bufferDuration, Map<String, Object> data) {
        setPendingTrackData(data);
        trackBufferComplete(bufferDuration);
        setPendingTrackData(null);
    }

    @Override
    public void trackBufferComplete(long bufferDuration) {

    }

    @Deprecated
    public void trackBitrateChanged(int bitrate, Map<String, Object> data) {
        setPendingTrackData(data);
        trackBitrateChanged(bitrate);
        setPendingTrackData(null);
    }

    @Override
    public void trackBitrateChanged(int bitrate) {

    }

    @Deprecated
    public void trackComplete(Map<String, Object> data) {
        setPendingTrackData(data);
        trackComplete();
        setPendingTrackData(null);
    }

    @Override
    public void trackComplete() {
        mHandler.removeMessages(MSG_TRACK_PCT);
        mTimer.stop();
    }

    /**
     * Unlike trackComplete, this pauses the timer instead of stopping it. The data argument is
     * ignored.
     */
    public void trackReset(Map<String, Object> data) {
        mHandler.removeMessages(MSG_TRACK_PCT);
        mTimer.pause();
    }

    public void trackVideoHB(Map<String, Object> data) {
        trackMediaByJS(data);
    }

    /**
     * The pct argument is unused here because data already carries it as _pctValue. Both this
     * method and trackVideoHB route to trackMediaByJS.
     */
    public void trackVideoPCT(int pct, Map<String, Object> data) {
        trackMediaByJS(data);
    }

    /**
     * Records that fail canTrack are dropped silently. The rest go to the tracker as a trackMedia
     * request.
     */
    protected void trackMediaByJS(Map<String, Object> data) {
        if (!canTrack(data))
            return;
        mTracker.dispatchJSTrackMedia(data);
    }
}
