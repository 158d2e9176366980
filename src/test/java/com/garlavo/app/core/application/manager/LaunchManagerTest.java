/*
 * Runs the engine launch through AppLaunch.start against the ServerTest endpoints and checks both
 * the result code and what the launch leaves in the shared managers. The success test reads back
 * state the launch set: the app service URL from the configuration, a localized string, a PC
 * config parameter and the kSchedule menu item. The failure tests set a server flag before
 * starting, so the same entry point returns the geo code or the generic failure code instead.
 */
package com.garlavo.app.core.application.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.ComponentApplication;
import com.garlavo.app.component.ServerTest;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The engine launch the splash screen starts, against the stand-in server: the built-in
 * configuration's feed, then localization, PC config and menu; and its geo and failure results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComponentApplication.class)
public class LaunchManagerTest extends ServerTest {

    @Test
    public void launchLoadsConfigurationLocalizationPcConfigAndMenu() {
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());

        // The app service URL is the server's base URL plus /app, so the configuration must have
        // been loaded from this server.
        assertEquals(server.baseUrl() + "/app", NLConfigurations.getUrl("nl.service.app"));
        assertEquals("Device id", NLConfigurations.NLLocalization.getString("nl.appinfo.infodeviceid"));
        assertEquals("US", PCConfigManager.getDefault().getParams("pc.geo.country"));
        assertNotNull(DynamicMenu.Helper.find(MenuManager.getDefault().getMenu(), "kSchedule"));
    }

    @Test
    public void aListenerUnregisteringItselfLeavesTheOthersNotified() {
        // The listener removes itself from inside its own callback. The launch must still report
        // success, so listeners that change the list during notification must not break the
        // notification loop.
        LaunchManager.getDefault().registerOnLaunchCompletedListener(new LaunchManager.OnLaunchCompletedListener() {
            @Override
            public void onLaunchCompleted(int result) {
                LaunchManager.getDefault().unregisterOnLaunchCompletedListener(this);
            }
        });

        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }

    @Test
    public void failedGeoEndsTheLaunchWithTheGeoResult() {
        // The flag is set before the launch starts, so its geo check is answered as failed.
        server.setFailedGeo(true);

        assertEquals(LaunchManager.LAUNCH_RESULT_FAILED_GEO, AppLaunch.start());
    }

    @Test
    public void unreachableServerFailsTheLaunch() {
        // With the server down none of the launch's loads can succeed, and the result is the
        // generic failure code rather than the geo one.
        server.setDown(true);

        assertEquals(LaunchManager.LAUNCH_RESULT_FAILED, AppLaunch.start());
    }
}
