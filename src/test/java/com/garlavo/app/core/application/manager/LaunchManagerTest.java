package com.garlavo.app.core.application.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlavo.app.component.ComponentApplication;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The engine launch the splash screen starts (J1), against the stand-in server: the built-in
 * configuration's feed, then localization, PC config and menu; and its geo and failure results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComponentApplication.class)
public class LaunchManagerTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        server.reset();
    }

    @Test
    public void launchLoadsConfigurationLocalizationPcConfigAndMenu() {
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, launch());

        assertEquals(server.baseUrl() + "/app", NLConfigurations.getUrl("nl.service.app"));
        assertEquals("Device id", NLConfigurations.NLLocalization.getString("nl.appinfo.infodeviceid"));
        assertEquals("US", PCConfigManager.getDefault().getParams("pc.geo.country"));
        assertNotNull(DynamicMenu.Helper.find(MenuManager.getDefault().getMenu(), "kSchedule"));
    }

    @Test
    public void failedGeoEndsTheLaunchWithTheGeoResult() {
        server.setFailedGeo(true);

        assertEquals(LaunchManager.LAUNCH_RESULT_FAILED_GEO, launch());
    }

    @Test
    public void unreachableServerFailsTheLaunch() {
        server.setDown(true);

        assertEquals(LaunchManager.LAUNCH_RESULT_FAILED, launch());
    }

    /** Starts the splash-mode launch and runs the main looper (Volley's delivery thread) until it completes. */
    private static int launch() {
        int[] result = {-1};
        LaunchManager.getDefault().registerOnLaunchCompletedListener(r -> result[0] = r);
        LaunchManager.getDefault().startLaunchApplication(LaunchManager.LAUNCH_MODE_SPLASH);
        long deadline = System.currentTimeMillis() + 30_000;
        while (result[0] == -1 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return result[0];
    }
}
