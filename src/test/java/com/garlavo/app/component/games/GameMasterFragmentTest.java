package com.garlavo.app.component.games;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.garlavo.app.component.User;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.LaunchDispatcherActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * J6, the schedule tab: after the user has gone back days on the replay tab, the upcoming tab's
 * pages are today's and tomorrow's and list their games; a schedule link with a tab opens the
 * schedule on that tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class, qualifiers = User.PHONE)
public class GameMasterFragmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void upcomingAfterOtherDaysListsTodaysAndTomorrowsGames() {
        MainActivity main = User.start();
        User.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar_container)).getChildAt(1));
        View page = main.findViewById(R.id.fragment_page);

        User.tap(page, "Replay");
        tapDay(main, R.id.mCalendarPreviousDay);
        tapDay(main, R.id.mCalendarPreviousDay);
        User.shown(page, "Boston Harbors at New York Falcons");   // two days ago
        User.tap(page, "Upcoming");

        User.shown(page, "Denver Peaks at Miami Waves");         // later today
        User.textsApart(page);
        tapDay(main, R.id.mCalendarNextDay);
        User.shown(page, "Chicago Winds at New York Falcons");   // tomorrow
    }

    @Test
    public void theScheduleLinkWithATabOpensTheScheduleOnThatTab() {
        User.start();
        MainActivity main = open("nlespn://schedule?tab=upcoming");
        View page = main.findViewById(R.id.fragment_page);

        User.shown(page, "Denver Peaks at Miami Waves");         // later today
        assertTrue(((RadioButton) page.findViewById(R.id.mUpcomingFilter)).isChecked());
    }

    /** Opens the link as a tap on it does (through the dispatcher) and the screen it routes to. */
    private static MainActivity open(String uri) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();   // the first launch's landing page, left aside
        LaunchManager.getDefault().notifySplashShown();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, LaunchDispatcherActivity.class);
        Robolectric.buildActivity(LaunchDispatcherActivity.class, link).create();
        return User.next(MainActivity.class);
    }

    private static void tapDay(MainActivity main, int arrow) {
        User.tap(main.findViewById(arrow));
        User.frames(main);
    }
}
