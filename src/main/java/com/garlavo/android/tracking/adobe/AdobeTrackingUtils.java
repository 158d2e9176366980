/*
 * Helper methods that turn the flat dotted-key maps returned by the tracking script into Adobe
 * media, chapter and ad objects and metadata maps. Keys are read by fixed names, or by prefix with
 * the prefix removed. They also create an Adobe media tracker synchronously, parse numbers with
 * empty input read as zero, and provide a script request type with a fixed priority.
 */
package com.garlavo.android.tracking.adobe;

import android.text.TextUtils;
import android.util.Log;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Media;
import com.adobe.marketing.mobile.MediaTracker;
import com.garlavo.android.tracking.core.tracker.JSDispatcher;
import com.garlavo.android.tracking.core.tracker.JSRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class AdobeTrackingUtils {

    private static final String TAG = "c";

    /**
     * Blocks the calling thread for up to 500 ms waiting for the asynchronous creation callback.
     * It returns null if the callback has not run by then; the array lets the callback hand its
     * result out.
     */
    static MediaTracker createTrackerSync(Map<String, Object> playerSettings) {
        final CountDownLatch createTrackerLatch = new CountDownLatch(1);
        final MediaTracker[] trackerWrapper = new MediaTracker[]{null};
        long start = System.currentTimeMillis();
        Media.createTracker(playerSettings, new AdobeCallback<MediaTracker>() {
            @Override
            public void call(MediaTracker mediaTracker) {
                trackerWrapper[0] = mediaTracker;
                createTrackerLatch.countDown();
            }
        });
        try {
            // The await result is not checked, so the elapsed time is logged whether the callback
            // arrived or the wait timed out.
            createTrackerLatch.await(500, TimeUnit.MILLISECONDS);
            Log.i(TAG, "createAdobeMediaTracker spend: " + (System.currentTimeMillis() - start));
        } catch (InterruptedException e) {
            Log.e(TAG, "createAdobeMediaTracker failed in 500 millis.");
        }

        return trackerWrapper[0];
    }

    /**
     * Null or empty text yields 0.0; any other text goes to Double.valueOf, which throws
     * NumberFormatException when it is not numeric.
     */
    static Double parseDouble(String based10) {
        if (TextUtils.isEmpty(based10)) {
            return 0.0;
        }
        return Double.valueOf(based10);
    }

    /**
     * Same rule as parseDouble: null or empty text becomes 0, and non-numeric text throws
     * NumberFormatException.
     */
    static Long parseLong(String based10) {
        if (TextUtils.isEmpty(based10)) {
            return 0L;
        }
        return Long.valueOf(based10);
    }

    static HashMap<String, Object> buildChapterObject(Map<String, String> data) {
        if (data == null || data.size() <= 0) {
            return null;
        }
        // A result of exactly two entries whose errorCode is "EVENTUNDEFINED" means no chapter is
        // defined, so null is returned and no chapter starts.
        if (data.size() == 2) {
            String errCode = data.get("errorCode");
            if (!TextUtils.isEmpty(errCode) && "EVENTUNDEFINED".equals(errCode)) {
                return null;
            }
        }
        String chapterName = data.get(ChapterInfoKeys.chapterName);
        double startTime = parseDouble(data.get(ChapterInfoKeys.chapterStartTime));
        long startPosition = parseLong(data.get(ChapterInfoKeys.chapterPosition));
        double chapterLength = parseDouble(data.get(ChapterInfoKeys.chapterLength));
        // Adobe takes position before length and start time, in a different order from how the
        // values are read above; "30.5" as start time becomes 30.5.
        return Media.createChapterObject(chapterName, startPosition, chapterLength, startTime);
    }

    static HashMap<String, Object> buildMediaObject(Map<String, String> data) {
        if (data == null || data.size() <= 0) {
            return null;
        }
        String videoId = data.get(VideoInfoKeys.videoId);
        String name = data.get(VideoInfoKeys.videoName);

        String mediaPlayerName = data.get(VideoInfoKeys.playerName);

        String type = data.get(VideoInfoKeys.streamType);

        double playhead = parseDouble(data.get(VideoInfoKeys.playhead));
        double length = parseDouble(data.get(VideoInfoKeys.videoLength));
        // Builds the object from name, id, length and stream type only; the media type is always
        // Video.
        return Media.createMediaObject(name, videoId, length, type, Media.MediaType.Video);
    }

    /**
     * Collects keys under the ad metadata prefix with the prefix removed, so
     * "standardAdMetadata.a.media.ad.advertiser" becomes "advertiser". It returns null when no key
     * matches.
     */
    static HashMap<String, String> extractAdMetadata(Map<String, String> data) {
        HashMap<String, String> extra = null;
        String adPrefix = "standardAdMetadata.a.media.ad.";
        if (data != null && data.size() > 0) {
            Set<String> keys = data.keySet();
            for (String key : keys) {
                if (key.startsWith(adPrefix)) {
                    if (extra == null) {
                        extra = new HashMap<>(1);
                    }
                    String realKey = key.substring(adPrefix.length());
                    extra.put(realKey, data.get(key));
                }
            }
        }
        return extra;
    }

    ///aaPlugin.channel
    static String getAaChannel(Map<String, String> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        String channel = data.get("aaPlugin.channel");
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        return channel;
    }

    static HashMap<String, String> extractChapterMetadata(Map<String, String> data) {
        HashMap<String, String> extra = null;
        String adPrefix = "chapterMetadata.";
        if (data != null && data.size() > 0) {
            // Applies the same "EVENTUNDEFINED" two-entry check as buildChapterObject, so an
            // undefined chapter produces no metadata either.
            if (data.size() == 2) {
                String errCode = data.get("errorCode");
                if (!TextUtils.isEmpty(errCode) && "EVENTUNDEFINED".equals(errCode)) {
                    return null;
                }
            }
            Set<String> keys = data.keySet();
            for (String key : keys) {
                if (key.startsWith(adPrefix)) {
                    if (extra == null) {
                        extra = new HashMap<>(1);
                    }
                    String realKey = key.substring(adPrefix.length());
                    extra.put(realKey, data.get(key));
                }
            }
        }
        return extra;
    }

    private static HashMap<String, String> extractVideoMetadata(Map<String, String> data) {
        HashMap<String, String> extra = null;
        String adPrefix = "videoMetadata.";
        if (data != null && data.size() > 0) {
            Set<String> keys = data.keySet();
            for (String key : keys) {
                if (key.startsWith(adPrefix)) {
                    if (extra == null) {
                        extra = new HashMap<>(1);
                    }
                    String realKey = key.substring(adPrefix.length());
                    extra.put(realKey, data.get(key));
                }
            }
        }
        return extra;
    }

    /**
     * Merges entries under both the customer and the video metadata prefixes. On a shared key the
     * video entry wins because it is added last. It returns null only if neither prefix matches.
     */
    static HashMap<String, String> extractCustomerMetadata(Map<String, String> data) {
        HashMap<String, String> extra = null;
        String adPrefix = "videoCustomerMetadata.";
        if (data != null && data.size() > 0) {
            Set<String> keys = data.keySet();
            for (String key : keys) {
                if (key.startsWith(adPrefix)) {
                    if (extra == null) {
                        extra = new HashMap<>(1);
                    }
                    String realKey = key.substring(adPrefix.length());
                    extra.put(realKey, data.get(key));
                }
            }
        }
        HashMap<String, String> killer = extractVideoMetadata(data);
        if (killer != null && extra != null) {
            extra.putAll(killer);
        }
        // If only video metadata exists, that map is returned as is.
        return extra == null ? killer : extra;
    }

    /**
     * Key names under which the script result carries media information.
     */
    static class VideoInfoKeys {
        static String videoId = "videoInfo.videoId";
        static String videoName = "videoInfo.name";
        static String playerName = "videoInfo.playerName";
        static String videoLength = "videoInfo.length";
        static String playhead = "videoInfo.playhead";
        static String streamType = "videoInfo.streamType";
    }

    static class ChapterInfoKeys {
        static String chapterName = "chapterInfo.name";
        static String chapterLength = "chapterInfo.length";
        static String chapterPosition = "chapterInfo.position";
        static String chapterStartTime = "chapterInfo.startTime";
    }

    /**
     * A script request that differs from the base request only by a fixed priority of 999.
     */
    static class TrackRequest extends JSRequest {

        TrackRequest(String jsPath, Map<String, Object> params, JSDispatcher.JSResultDelivery delivery) {
            super(1, jsPath, params, delivery);
        }

        @Override
        protected int getPriority() {
            return 999;
        }


    }
}
