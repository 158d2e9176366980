/*
 * Stand-in for the Adobe Experience Platform mobile SDK (com.adobe.marketing.mobile), which no
 * public registry serves. Written from the app's calls only; it keeps the SDK state in memory
 * and writes each hit to the log instead of sending it to Adobe.
 */
package com.adobe.marketing.mobile;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Media {

    public enum MediaType {
        Video,
        Audio
    }

    public enum Event {
        AdBreakStart,
        AdBreakComplete,
        AdStart,
        AdComplete,
        AdSkip,
        ChapterStart,
        ChapterComplete,
        ChapterSkip,
        SeekStart,
        SeekComplete,
        BufferStart,
        BufferComplete,
        BitrateChange,
        StateStart,
        StateEnd
    }

    private Media() {
    }

    public static void registerExtension() throws InvalidInitException {
        Extensions.register("Media");
    }

    /** Gives a new tracker, or null when the Media extension was not registered. */
    public static void createTracker(Map<String, Object> config, AdobeCallback<MediaTracker> callback) {
        callback.call(Extensions.isRegistered("Media") ? new SessionTracker(config) : null);
    }

    public static HashMap<String, Object> createMediaObject(String name, String id, double length,
                                                            String streamType, MediaType mediaType) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("media.name", name);
        info.put("media.id", id);
        info.put("media.length", length);
        info.put("media.streamType", streamType);
        info.put("media.type", mediaType == null ? null : mediaType.name().toLowerCase());
        return info;
    }

    public static HashMap<String, Object> createChapterObject(String name, long position, double length,
                                                              double startTime) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("chapter.name", name);
        info.put("chapter.position", position);
        info.put("chapter.length", length);
        info.put("chapter.offset", startTime);
        return info;
    }

    public static HashMap<String, Object> createAdBreakObject(String name, long position, double startTime) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("adbreak.name", name);
        info.put("adbreak.position", position);
        info.put("adbreak.starttime", startTime);
        return info;
    }

    public static HashMap<String, Object> createAdObject(String name, String id, long position, double length) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("ad.name", name);
        info.put("ad.id", id);
        info.put("ad.position", position);
        info.put("ad.length", length);
        return info;
    }

    public static HashMap<String, Object> createQoEObject(long bitrate, double startupTime, double fps,
                                                          long droppedFrames) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("qoe.bitrate", bitrate);
        info.put("qoe.startuptime", startupTime);
        info.put("qoe.fps", fps);
        info.put("qoe.droppedframes", droppedFrames);
        return info;
    }

    public static HashMap<String, Object> createStateObject(String stateName) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("state.name", stateName);
        return info;
    }

    /** One media session at a time; events outside a session are ignored, as the SDK does. */
    private static final class SessionTracker implements MediaTracker {
        private final Map<String, Object> config;
        private Map<String, Object> mediaInfo;
        private double playhead;
        private Map<String, Object> qoe;

        SessionTracker(Map<String, Object> config) {
            this.config = config == null ? new HashMap<String, Object>() : new HashMap<>(config);
        }

        private synchronized void log(String event) {
            if (mediaInfo == null) {
                return;
            }
            Log.i(MobileCore.LOG_TAG, "media " + event + " [" + mediaInfo.get("media.name") + "] playhead="
                    + playhead);
        }

        @Override
        public synchronized void trackSessionStart(Map<String, Object> info, Map<String, String> contextData) {
            if (info == null) {
                return;
            }
            // contextData is ignored here, whereas the Adobe SDK sends it along with the session
            // start.
            mediaInfo = new HashMap<>(info);
            playhead = 0;
            log("sessionStart " + config);
        }

        @Override
        public void trackPlay() {
            log("play");
        }

        @Override
        public void trackPause() {
            log("pause");
        }

        @Override
        public void trackComplete() {
            log("complete");
            endSession();
        }

        @Override
        public void trackSessionEnd() {
            log("sessionEnd");
            endSession();
        }

        private synchronized void endSession() {
            mediaInfo = null;
        }

        @Override
        public void trackError(String errorId) {
            log("error " + errorId);
        }

        @Override
        public void trackEvent(Event event, Map<String, Object> info, Map<String, String> data) {
            // Only the event name is logged here. The info and data maps are ignored, whereas the
            // Adobe SDK attaches them, such as the ad or chapter details, to the event.
            log(String.valueOf(event));
        }

        @Override
        public synchronized void updateCurrentPlayhead(double time) {
            playhead = time;
        }

        @Override
        public synchronized void updateQoEObject(Map<String, Object> qoeObject) {
            qoe = qoeObject == null ? null : new HashMap<>(qoeObject);
        }
    }
}
