/*
 * Drives the app's launch under Robolectric against the inherited `server`, whose flags are set
 * before SplashActivity is built so that the first launch already sees them. Each test builds the
 * splash screen and then pumps the main looper through awaitStartedActivity or awaitDialog until
 * the launch either starts another activity or shows an AlertDialog. Both helpers share idle,
 * which advances the looper's clock and then sleeps briefly so that work on other threads can post
 * its results back. The first test instead goes through User.start and checks the main screen's
 * bottom bar.
 */
package com.garlavo.espnplayer.android.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.User;
import com.garlavo.app.component.common.base.AppGeoActivity;
import com.garlavo.app.component.common.widgets.MenuImageView;
import com.garlavo.espnplayer.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * App side: the splash screen launches the engine against the stand-in server and hands on to
 * MainActivity with its bottom tabs, each showing its title and icon; a failed geo check opens the geo screen; an unreachable
 * server shows the splash screen's error dialog, whose retry launches again; a forced upgrade
 * stops the launch at its dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = User.PHONE)
public class SplashActivityTest extends ServerTest {

    /**
     * Runs before every test, so each launch begins with the notification permission already held.
     */
    @Before
    public void setUp() {
        // Granted up front, so the splash screen goes straight to its network start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void splashLeadsToMainActivityWithItsTabs() {
        // User.start returns the MainActivity the launch ends on, and every assertion below reads
        // that one activity's views.
        MainActivity main = User.start();

        View bar = main.findViewById(R.id.main_bottom_bar_container);
        // Each tab label is looked up inside the bar container rather than the whole window.
        for (String tab : new String[] {"Home", "Schedule", "Videos", "More"}) {
            User.shown(bar, tab);
        }
        List<MenuImageView> icons = User.shownViews(bar, MenuImageView.class);
        // There are four icons, one per label; below, index 0 is taken as Home and index 2 as
        // Videos, so this order matters.
        assertEquals(4, icons.size());
        for (MenuImageView icon : icons) {
            assertNotNull(icon.getDrawable());
        }
        // the selected tab's icon is drawn otherwise than the rest: Home's, then Videos' once tapped
        Drawable home = icons.get(0).getDrawable().getCurrent();
        // The current drawables are captured before the tap, so the comparison is between one
        // icon's state before and after selection, not between two icons.
        Drawable videos = icons.get(2).getDrawable().getCurrent();
        User.tap(bar, "Videos");
        // assertNotSame compares identity, so both the previously selected icon and the newly
        // selected one must now draw a different current drawable.
        assertNotSame(home, icons.get(0).getDrawable().getCurrent());
        assertNotSame(videos, icons.get(2).getDrawable().getCurrent());
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_page));
    }

    @Test
    public void failedGeoOpensTheGeoScreen() {
        // Set before buildActivity so the very first launch request gets the failed geo answer.
        server.setFailedGeo(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Only the target's class name is compared, taken from the started intent's component.
        Intent next = awaitStartedActivity(splash);
        assertEquals(AppGeoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unreachableServerShowsTheErrorDialogWhoseRetryLaunchesAgain() {
        server.setDown(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog dialog = awaitDialog();
        assertTrue(dialog.isShowing());
        // peekNextStartedActivity does not consume the intent; null here means the launch stopped
        // at the dialog without starting anything.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        // The server is brought back before the retry click, so the repeated launch succeeds and
        // reaches MainActivity.
        server.setDown(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = awaitStartedActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forcedUpgradeBlocksTheLaunchWithItsDialog() {
        server.setForceUpgrade(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog dialog = awaitDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // One more second of looper time lets any delayed hand-off fire, so the following null
        // shows that the dialog really blocks the launch.
        idle(Duration.ofSeconds(1));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
    }

    /** Runs the main looper (Volley's delivery thread, the coroutines' main dispatcher) until the activity starts another. */
    private static Intent awaitStartedActivity(Activity activity) {
        // The 30-second deadline is wall-clock because the awaited work runs on real threads; each
        // round sleeps 20 ms, so at most about 1,500 rounds run, advancing the looper by up to
        // about 150 seconds.
        long deadline = System.currentTimeMillis() + 30_000;
        // getNextStartedActivity removes the intent it returns, so the result is kept here and is
        // not read again.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next == null && System.currentTimeMillis() < deadline) {
            idle(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("no activity started", next);
        return next;
    }

    private static AlertDialog awaitDialog() {
        long deadline = System.currentTimeMillis() + 30_000;
        // getLatestDialog is the last dialog shown anywhere in the test, not tied to this
        // activity; the instanceof check also covers null before any dialog exists.
        while (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) && System.currentTimeMillis() < deadline) {
            idle(Duration.ofMillis(100));
        }
        assertTrue("no dialog shown", ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void idle(Duration duration) {
        // idleFor moves the paused main looper's clock forward and runs the tasks that fall due,
        // so posted delays up to that length fire.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interrupt flag is restored rather than swallowed; the waiting loop carries on
            // regardless.
            Thread.currentThread().interrupt();
        }
    }
}
