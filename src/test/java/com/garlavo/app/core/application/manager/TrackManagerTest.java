/*
 * Starts the program from SplashActivity against StubServer, waits until the splash hands on to
 * its next screen, and then opens the search screen and waits for its page view to reach three
 * trackers. Evidence comes from two places: the QoS bodies StubServer records, and Robolectric's
 * ShadowLog, which holds the trackers' calls once debug mode is on. Every wait goes through
 * idleUntil, because results arrive from other threads and are delivered on the main looper.
 */
package com.garlavo.app.core.application.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.espnplayer.android.ui.activity.impl.AppSearchActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Tracking from the program's start: the trackers the launch sets up from the stand-in's configuration
 * get the page view of a screen that tracks its page (search): the QoS script posts it to the
 * stand-in's /qos, and the Adobe and Firebase trackers are called.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackManagerTest {

    /**
     * One server serves the whole class and must be up before the splash activity makes its first
     * request.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aScreensPageViewReachesQosAdobeAndFirebase() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash starts its next activity only after its launch work is done, so this wait
        // marks the end of the launch. The started intent itself is thrown away.
        idleUntil(() -> shadowOf(app).getNextStartedActivity() != null);

        NLTracking.getInstance().setDebugMode(true); // the trackers log their calls
        // Debug mode is switched on before the search screen is built, so its page-view calls are
        // the ones logged.
        Robolectric.buildActivity(AppSearchActivity.class).setup();

        // On failure the message prints every recorded QoS post.
        assertTrue(StubServer.get().qosPosts().toString(), idleUntil(() -> qosPosted("pageName", "search")));
        assertTrue(idleUntil(() -> logged("AdobeMobileCore", "trackState [search]")));
        assertTrue(idleUntil(() -> logged("FirebaseTracker", "logEvent(screen_view)")));
    }

    private static boolean qosPosted(String key, String value) {
        // Any post whose value under the key equals the expected value counts. A post without the
        // key gives null, which equals returns false for.
        for (Map<String, String> post : StubServer.get().qosPosts()) {
            if (value.equals(post.get(key))) return true;
        }
        return false;
    }

    private static boolean logged(String tag, String text) {
        // Tag and message are matched by substring, so a longer tag that contains the given one
        // also counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.contains(tag) && item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Runs the main looper (Volley's delivery thread) until the condition holds or 30 s pass. */
    private static boolean idleUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each round moves the looper clock 100 ms ahead and then
        // sleeps 20 ms of real time so request threads can progress.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the loop keeps running until the condition
                // holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more, so a condition that became true during the last
        // round still counts as met.
        return condition.getAsBoolean();
    }
}
