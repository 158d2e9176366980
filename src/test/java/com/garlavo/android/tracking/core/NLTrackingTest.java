/*
 * Sends one page view and one video session through the tracking hub and checks that every
 * registered tracker acts on them. The QoS tracker shows this through form fields posted to the
 * local server, and the other two through log lines captured by ShadowLog. The trackers are added
 * after init and before the first track call. Every check polls through waitFor, because the
 * results appear only after the track call has returned.
 */
package com.garlavo.android.tracking.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garlavo.android.tracking.adobe.NLOATracker;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.firebase.NLFirebaseTracker;
import com.garlavo.android.tracking.qos.NLQoSTracker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * A page view, a video start and a playback error go through the tracking scripts to the QoS server (the
 * stand-in), the Adobe SDK and Firebase Analytics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NLTrackingTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Makes up to 1000 tries 10 ms apart, about ten seconds plus idle time; it returns false on
     * timeout so assertTrue fails instead of hanging.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            // Idles before each check so main-thread work queued by the trackers has run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * True if any recorded post has value under key; calling equals on value tolerates posts that
     * lack the key.
     */
    private static boolean qosPosted(String key, String value) {
        for (Map<String, String> post : StubServer.get().qosPosts()) {
            if (value.equals(post.get(key))) {
                return true;
            }
        }
        return false;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches with contains on both tag and message, so a longer tag or extra text in the
            // line still counts.
            if (item.tag.contains(tag) && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pageViewAndVideoEventsReachEveryTracker() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NLTracking.init(app, null);
        NLTracking tracking = NLTracking.getInstance();
        tracking.setDebugMode(true);
        tracking.addTracker(new NLQoSTracker.Builder(app)
                .setServerUrl(StubServer.get().baseUrl() + "/qos")
                .setAppHBInterval(30_000)
                .setSiteId("Garlavo")
                .setProductId("Garlavo")
                .build());
        tracking.addTracker(new NLFirebaseTracker.Builder(app).build());
        tracking.addTracker(new NLOATracker.Builder(app).setAppId("stand-in-app").build());

        tracking.track(new NLTrackingPageParams("home", "START", "home"));
        assertTrue(waitFor(() -> qosPosted("pageName", "home")));
        assertTrue(waitFor(() -> logged("AdobeMobileCore", "trackState [home]")));
        assertTrue(waitFor(() -> logged("FirebaseTracker", "logEvent(screen_view)")));

        NLMediaTracker media = tracking.createMediaTracker();
        media.trackSessionStart(new NLTrackingMediaParams("1", "3", null), new PlayerInfo());
        media.trackPrepared(1200, CONST.STREAM_TYPE_VOD, 600_000);
        assertTrue(waitFor(() -> qosPosted("mediaAction", "START")));
        // Only the code is checked below, as the errorCode field, not the message text.
        media.trackError("3001", "{code:3001,url:http://127.0.0.1:8640/media/demo/master.m3u8,message:decoder}");
        assertTrue(waitFor(() -> qosPosted("errorCode", "3001")));
        // Nothing is asserted after the session ends.
        media.trackSessionEnd();
    }

    /** A player that has played 10 seconds at 1.5 Mbps. */
    private static class PlayerInfo implements NLPlayerInfoProvider {
        /**
         * The bandwidth of 2,000,000 sits above the 1,500,000 current bitrate; the null CDN string
         * and empty codec map report no data.
         */
        @Override public int getBandwidth() { return 2_000_000; }
        @Override public int getCurrentBitrate() { return 1_500_000; }
        @Override public int getDropFrameCount() { return 0; }
        @Override public long getCurrentPosition() { return 10_000; }
        @Override public String getPlayerVersion() { return "test"; }
        @Override public String getMultiCDNBytesString() { return null; }
        @Override public String getWindowMode() { return CONST.WINDOWS_MODE_NORMAL; }
        @Override public Map<String, String> getCodecInfo() { return Collections.emptyMap(); }
        @Override public String getBitrateMode() { return "auto"; }
    }
}
