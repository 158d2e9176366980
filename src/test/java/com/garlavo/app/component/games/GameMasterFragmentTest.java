package com.garlavo.app.component.games;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.garlavo.app.component.User;
import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        MainActivity main = User.open("nlespn://schedule?tab=upcoming");
        View page = main.findViewById(R.id.fragment_page);

        User.shown(page, "Denver Peaks at Miami Waves");         // later today
        assertTrue(((RadioButton) page.findViewById(R.id.mUpcomingFilter)).isChecked());
    }

    private static void tapDay(MainActivity main, int arrow) {
        User.tap(main.findViewById(arrow));
        User.frames(main);
    }
}
