/*
 * Holds one playback session's state, changed by the media* calls, and turns it into one flat map
 * in collect(). Watched time is summed from playing stretches timed with elapsedRealtime:
 * startPlaying opens a stretch and stopPlaying adds it to watchedTime. Buffer times and CDN byte
 * counts are held between reports and handed out as deltas, so reading them through getBufferTime
 * and getCNDBytes changes state. The public state methods are synchronized on the instance, so
 * calls from different threads see one consistent state.
 */
package com.garlavo.android.tracking.core.assist;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.CONST;
import com.garlavo.android.tracking.core.NLPlayerInfoProvider;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.tracker.NLTrackerUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the state of one playback session (prepared, playing, paused, buffering, errors)
 * and builds the data map that every media tracker receives with each event.
 */
public class MediaTrackerDataCollector {

    private final Context context;
    private NLTrackingMediaParams sessionParams;
    private NLTrackingBasicParams extrasParams;
    private NLPlayerInfoProvider infoProvider;

    /** The last playback action (OPEN, START, PAUSE, RESUME, COMPLETE, ERROR, STOP), sent as _mediaAction. */
    private String mediaAction;
    private String streamType;
    private long duration;
    private int startupTime;
    private boolean prepared;
    private boolean playing;
    private boolean completed;

    /** Start of the current playing stretch, 0 while not playing. */
    private long playStartedAt;
    /** Watched time before the current playing stretch. */
    private long watchedTime;
    /** Buffer times not yet reported, joined with "|". */
    private final StringBuilder bufferTimes = new StringBuilder();
    private String lastCdnBytes;
    private String errorCode;
    private String errorMessage;

    public MediaTrackerDataCollector(Context context) {
        // Only the application context is kept, so the collector does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Splits an error text of the form "{code:1,url:http...,message:text}" into errorCode,
     * errorUrl and errorMsg; a text without that form gives only errorMsg.
     */
    public static Map<String, Object> parseErrorMsg(String error) {
        Map<String, Object> result = new HashMap<>();
        if (TextUtils.isEmpty(error)) {
            return result;
        }
        if (error.startsWith("{") && error.endsWith("}")) {
            String[] fields = error.substring(1, error.length() - 1).split(",");
            for (String field : fields) {
                int split = field.indexOf(':');
                // A field with no colon or an empty key is skipped.
                if (split <= 0) {
                    continue;
                }
                String key = field.substring(0, split).trim();
                String value = field.substring(split + 1).trim();
                // Keys are matched by substring and tested in the order code, message, url, so a
                // key such as errorCode also counts as code.
                if (key.contains("code")) {
                    result.put(CONST.Key.errorCode, value);
                } else if (key.contains("message")) {
                    result.put(CONST.Key.errorMsg, value);
                } else if (key.contains("url")) {
                    result.put(CONST.Key.errorUrl, value);
                }
            }
        } else {
            // Text not wrapped in braces is kept whole as the message.
            result.put(CONST.Key.errorMsg, error);
        }
        return result;
    }

    public synchronized void setExtrasParams(NLTrackingBasicParams params) {
        // null clears the extras, so collect() adds none.
        extrasParams = params == null ? null : new NLTrackingBasicParams(params);
    }

    public synchronized void mediaOpened(NLTrackingMediaParams params, NLPlayerInfoProvider provider) {
        // Every session starts from a clean state, so counters from the previous media do not
        // carry into the new one.
        mediaReset();
        sessionParams = params;
        infoProvider = provider;
        mediaAction = "OPEN";
    }

    public synchronized void mediaPrepared(int startupTime, String streamType, long duration) {
        this.startupTime = startupTime;
        this.streamType = streamType;
        this.duration = duration;
        prepared = true;
        completed = false;
        mediaAction = "START";
        // Preparing starts the first playing stretch. Startup time, stream type and length are
        // reported only after this call.
        startPlaying();
    }

    public synchronized void mediaPaused() {
        stopPlaying();
        mediaAction = "PAUSE";
    }

    public synchronized void mediaResume() {
        // A resume before prepare or after complete is ignored, so no playing time is counted and
        // the action stays as it was.
        if (prepared && !completed) {
            startPlaying();
            mediaAction = "RESUME";
        }
    }

    public synchronized void mediaComplete() {
        stopPlaying();
        // completed blocks mediaResume until the next mediaPrepared or mediaReset.
        completed = true;
        mediaAction = "COMPLETE";
    }

    public synchronized void mediaError(String code, String description) {
        stopPlaying();
        // The error is sent in every later collect() until mediaReset, which mediaOpened also
        // calls.
        errorCode = code;
        errorMessage = description;
        mediaAction = "ERROR";
    }

    public synchronized void mediaRelease() {
        stopPlaying();
        mediaAction = "STOP";
    }

    /**
     * sessionParams, infoProvider and extrasParams are left set; only mediaOpened replaces the
     * first two.
     */
    public synchronized void mediaReset() {
        playing = false;
        prepared = false;
        completed = false;
        playStartedAt = 0;
        watchedTime = 0;
        startupTime = 0;
        duration = 0;
        mediaAction = null;
        streamType = null;
        errorCode = null;
        errorMessage = null;
        lastCdnBytes = null;
        bufferTimes.setLength(0);
    }

    public synchronized void addMediaBufferTime(long bufferTime) {
        // The separator goes only between times: 120 then 80 give 120, the separator, then 80.
        if (bufferTimes.length() > 0) {
            bufferTimes.append(CONST.SEPERATOR_DATA);
        }
        bufferTimes.append(bufferTime);
    }

    public synchronized boolean isInPlaying() {
        return playing;
    }

    public synchronized boolean isLiveStream() {
        return NLTrackerUtil.NLTrackerParamUtil.isLive(streamType);
    }

    public synchronized long getStartupTime() {
        return startupTime;
    }

    /**
     * Buffer times collected since the last call, joined with "|"; empty when there were none.
     */
    public synchronized String getBufferTime() {
        String value = bufferTimes.toString();
        bufferTimes.setLength(0);
        return value;
    }

    /**
     * CDN names and bytes loaded per CDN from the player's "name:bytes|name:bytes" string, with
     * the bytes loaded since the previous call.
     */
    public synchronized HashMap<String, String> getCNDBytes() {
        HashMap<String, String> params = new HashMap<>();
        if (infoProvider == null) {
            return params;
        }
        // With no provider or no current string, the previous baseline is kept, so the next delta
        // still counts from it.
        String current = infoProvider.getMultiCDNBytesString();
        if (TextUtils.isEmpty(current)) {
            return params;
        }
        // For example, a previous "a:100|b:50" and a current "a:300|c:20" give names a and c,
        // loaded 300 and 20, and deltas 200 and 20. A new CDN counts from 0, and one that is no
        // longer listed is dropped.
        Map<String, Long> previous = parseCdnBytes(lastCdnBytes);
        Map<String, Long> now = parseCdnBytes(current);
        StringBuilder names = new StringBuilder();
        StringBuilder loaded = new StringBuilder();
        StringBuilder delta = new StringBuilder();
        for (Map.Entry<String, Long> entry : now.entrySet()) {
            if (names.length() > 0) {
                names.append(CONST.SEPERATOR_DATA);
                loaded.append(CONST.SEPERATOR_DATA);
                delta.append(CONST.SEPERATOR_DATA);
            }
            Long before = previous.get(entry.getKey());
            names.append(entry.getKey());
            loaded.append(entry.getValue());
            delta.append(entry.getValue() - (before == null ? 0 : before));
        }
        // The raw string becomes the baseline for the next call, so each call reports the bytes
        // loaded since the one before.
        lastCdnBytes = current;
        params.put(CONST.Key._cdnName, names.toString());
        params.put(CONST.Key._bytesLoaded, loaded.toString());
        params.put(CONST.Key._bytesLoadedDelta, delta.toString());
        return params;
    }

    private static Map<String, Long> parseCdnBytes(String value) {
        // The insertion order keeps the player's CDN order, so the three joined outputs line up
        // entry by entry.
        Map<String, Long> result = new java.util.LinkedHashMap<>();
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        for (String item : value.split("\\|")) {
            // The split is at the last colon, so in "a:b:100" the name is "a:b" and the byte count
            // is 100. Entries with no name are skipped.
            int split = item.lastIndexOf(':');
            if (split <= 0) {
                continue;
            }
            try {
                result.put(item.substring(0, split), Long.parseLong(item.substring(split + 1).trim()));
            } catch (NumberFormatException ignored) {
                // an entry without a byte count is left out
            }
        }
        return result;
    }

    /**
     * A new map with the session and extra params and the current player values.
     */
    public synchronized HashMap<String, Object> collect() {
        // Extras go in first and session params after them, so a key present in both takes the
        // session value. Player values and the error, added later, override both.
        HashMap<String, Object> data = new HashMap<>();
        if (extrasParams != null) {
            data.putAll(extrasParams.toMap());
        }
        if (sessionParams != null) {
            data.putAll(sessionParams.toMap());
        }
        if (mediaAction != null) {
            data.put(CONST.Key._mediaAction, mediaAction);
        }
        data.put(CONST.Key._networkType, NLTrackerUtil.getNetworkType(context));
        data.put(CONST.Key._watchedTime, getWatchedTime());
        // These are sent only after mediaPrepared, so a session that is not yet prepared reports
        // no zero values for them.
        if (prepared) {
            data.put(CONST.Key._startupTime, startupTime);
            data.put(CONST.Key.streamType, streamType);
            data.put(CONST.Key._streamLength, duration);
        }
        if (infoProvider != null) {
            data.put(CONST.Key._bandwidth, infoProvider.getBandwidth());
            data.put(CONST.Key._bitrate, infoProvider.getCurrentBitrate());
            data.put(CONST.Key._dropFrameCount, infoProvider.getDropFrameCount());
            data.put(CONST.Key._playTime, infoProvider.getCurrentPosition());
            data.put(CONST.Key.playerVersion, infoProvider.getPlayerVersion());
            data.put(CONST.Key._windowMode, infoProvider.getWindowMode());
        }
        if (errorCode != null) {
            data.put(CONST.Key.errorCode, errorCode);
            data.put(CONST.Key.errorMessage, errorMessage);
        }
        return data;
    }

    /**
     * Adds the open stretch without ending it, so collect() can run during playback. For example,
     * 40 000 ms stored plus a stretch begun 5 s ago gives 45 000 ms.
     */
    private long getWatchedTime() {
        long time = watchedTime;
        if (playing && playStartedAt > 0) {
            time += SystemClock.elapsedRealtime() - playStartedAt;
        }
        return time;
    }

    private void startPlaying() {
        // Repeated starts keep the first timestamp, so a resume during a running stretch does not
        // restart it.
        if (!playing) {
            playing = true;
            playStartedAt = SystemClock.elapsedRealtime();
        }
    }

    private void stopPlaying() {
        // Only a running stretch is added, so pausing twice does not count the same time twice.
        if (playing) {
            watchedTime += SystemClock.elapsedRealtime() - playStartedAt;
            playing = false;
            playStartedAt = 0;
        }
    }
}
