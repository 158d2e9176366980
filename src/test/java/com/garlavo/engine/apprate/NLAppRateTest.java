/*
 * Drives the app-rating prompt through repeated MainActivity starts after one real launch, writing
 * the stored install date and launch count directly between starts. launch sets up the libraries
 * and runs AppLaunch.start so the served rating option is loaded. usage rewrites the RateHelper
 * preferences. startMain builds MainActivity and idles the looper so any prompt gets shown.
 * ratePrompts counts the shown dialogs with the rating title. Each step's expected count relies on
 * every start adding one launch to the stored count.
 */
package com.garlavo.engine.apprate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The app-rating prompt: MainActivity counts each launch and asks NLAppRate on start; the
 * prompt shows once both thresholds of the served nl.app.rating option (appOpens 10, daysUsed 7)
 * are met, not before, and not again on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class NLAppRateTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void promptShowsOnlyOnceLaunchesAndDaysAreReached() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch must come first so the rating thresholds are loaded before any start of
        // MainActivity asks about them.
        launch(app);

        // used for a day only, but opened often: the days threshold holds the prompt back
        usage(app, System.currentTimeMillis() - DAY, 20);
        startMain();
        assertEquals(0, ratePrompts());

        // installed 8 days ago, this is the 9th open
        usage(app, System.currentTimeMillis() - 8 * DAY, 8);
        startMain();
        assertEquals(0, ratePrompts());

        // the 10th open
        startMain();
        assertEquals(1, ratePrompts());

        // shown once: the next start within the remind interval asks nothing
        startMain();
        assertEquals(1, ratePrompts());
    }

    /** The rating prompts shown so far (other dialogs, such as the Play services one, aside). */
    private static int ratePrompts() {
        // ShadowDialog keeps every dialog shown during the test, so the count adds up across
        // starts and stays at 1 when no new prompt appears.
        int prompts = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The AppCompat alert title view is looked up. Dialogs without one give null and are
            // skipped.
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (title != null && "Rate the app".contentEquals(title.getText())) {
                prompts++;
            }
        }
        return prompts;
    }

    private static void usage(Application app, long installDate, int launches) {
        // commit writes synchronously, so the next MainActivity start reads the new install date.
        RateHelper.getPreferencesEditor(app).putLong("android_rate_install_date", installDate).commit();
        RateHelper.setLaunchTimes(app, launches);
    }

    private static void startMain() {
        // setup takes the activity through create, start and resume, so the rating check runs on
        // each build.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idling runs any posted work, so a prompt is shown before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launch the splash runs (libraries, then the served configuration). */
    private static void launch(Application app) {
        // Gives the device a fixed Android id before the libraries are set up.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ((EspnplayerApplication) app).initLibraries();
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }
}
