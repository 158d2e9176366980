/*
 * Drives the schedule screen through the User helpers while a StubServer runs once for the whole
 * class. One test moves the replay calendar back some days and then switches to upcoming. One
 * opens the schedule from a link that names a tab. The last builds a vertical calendar directly
 * and records which months it asks game dates for. That test changes the JVM's default time zone
 * and always restores it in finally, so later tests in the same process see the device zone again.
 */
package com.garlavo.app.component.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioButton;

import com.garlavo.android.nlwidgetkit.calendar.NLCalendar;
import com.garlavo.android.nlwidgetkit.calendar.NLCalendarCommonParams;
import com.garlavo.android.nlwidgetkit.calendar.NLVerticalCalendarView;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.ICalendarOnScrollListener;
import com.garlavo.android.nlwidgetkit.horizoncalendar.AbsCalendarDate;
import com.garlavo.app.component.User;
import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import stubserver.StubServer;

/**
 * The schedule tab: after the user has gone back days on the replay tab, the upcoming tab's
 * pages are today's and tomorrow's and list their games; a schedule link with a tab opens the
 * schedule on that tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class, qualifiers = User.PHONE)
public class GameMasterFragmentTest {

    /**
     * Started once before any test and stopped after all of them, so every test here shares one
     * server and whatever it keeps between tests.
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
    public void upcomingAfterOtherDaysListsTodaysAndTomorrowsGames() {
        MainActivity main = User.start();
        // The tab is chosen by its position in the bottom bar, not by a label, so reordering the
        // bar's children changes which screen this tap opens.
        User.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar_container)).getChildAt(1));
        View page = main.findViewById(R.id.fragment_page);

        // Two previous-day steps move the replay calendar back two days, and the game shown next
        // confirms the move; the upcoming tab must then start again from today rather than keep
        // that offset.
        User.tap(page, "Replay");
        tapDay(main, R.id.mCalendarPreviousDay);
        tapDay(main, R.id.mCalendarPreviousDay);
        User.shown(page, "Boston Harbors at New York Falcons");   // two days ago
        User.tap(page, "Upcoming");

        User.shown(page, "Denver Peaks at Miami Waves");         // later today
        User.textsApart(page);
        // On the upcoming tab one next-day step moves to the following page, so tomorrow's game
        // appears without another tab switch.
        tapDay(main, R.id.mCalendarNextDay);
        User.shown(page, "Chicago Winds at New York Falcons");   // tomorrow
    }

    @Test
    public void theScheduleLinkWithATabOpensTheScheduleOnThatTab() {
        // The link is opened only after the app has started, and the MainActivity it returns is
        // the one hosting the schedule page.
        User.start();
        MainActivity main = User.open("nlespn://schedule?tab=upcoming");
        View page = main.findViewById(R.id.fragment_page);

        User.shown(page, "Denver Peaks at Miami Waves");         // later today
        // The link's tab parameter must leave the upcoming filter checked, not merely show
        // upcoming games.
        assertTrue(((RadioButton) page.findViewById(R.id.mUpcomingFilter)).isChecked());
    }

    @Test
    public void theScheduleCalendarAsksForTheMonthsOfItsOwnZone() {
        // The device zone is saved for the finally block, and the default is set to New York so
        // that the JVM default and the calendar's own Tokyo zone fall on different days at the
        // start instant.
        TimeZone device = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
            Calendar day = Calendar.getInstance(tokyo);
            // clear() zeroes every field, including the time of day, so start and end are both
            // midnights in Tokyo; set changes only the date fields afterwards.
            day.clear();
            day.set(2019, Calendar.MARCH, 1);   // still February 28 in New York
            Date start = day.getTime();
            day.set(2019, Calendar.JUNE, 30);
            Date end = day.getTime();
            List<String> months = new ArrayList<>();
            // A bare Activity is enough as the view's context; the calendar is built without any
            // of the app's screens.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NLVerticalCalendarView view = new NLVerticalCalendarView(activity);
            // Today, the selected day and the start are one instant, so the first month the
            // calendar loads is the start's month; the listener records each month string the
            // calendar asks game dates for.
            view.generateAndBuilder(new NLCalendarCommonParams()
                    .setICalendarDate(new AbsCalendarDate() {
                        @Override public Date todayDate() { return start; }
                        @Override public Date selecteDate() { return start; }
                        @Override public Date endTimeDate() { return end; }
                        @Override public Date startTimeDate() { return start; }
                    })
                    .setOnScrollListener(new ICalendarOnScrollListener() {
                        @Override public void onScrollStateChanged(AbsListView v, int state) { }
                        @Override public void onScroll(AbsListView v, int first, Date date, int visible, int total) { }
                        // Only month requests are kept; the scroll callbacks do nothing.
                        @Override public void onGameDatesLoad(String month) { months.add(month); }
                    })
                    .setDefaultTimeZoneForCalendarShowUi(tokyo));

            // Exactly one request, for the start's month as seen in Tokyo; a calendar that worked
            // in the JVM default zone would name the month before, and this comparison would fail.
            assertEquals(List.of("2019-03"), months);
            // The formatter also uses the Tokyo zone, so the child's month date is read in the
            // same zone the calendar was given.
            SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
            month.setTimeZone(tokyo);
            // the second row of the list is April
            assertEquals("2019-04", month.format(((NLCalendar) view.getChildAt(0)).getDateForCurrentMonth(1)));
        } finally {
            // Restored even when an assertion fails, because the default zone is process-wide and
            // the tests that run next would otherwise inherit New York.
            TimeZone.setDefault(device);
        }
    }

    /**
     * Taps a calendar arrow and then lets the activity's frames run before returning, so the next
     * check sees the page for the new day.
     */
    private static void tapDay(MainActivity main, int arrow) {
        User.tap(main.findViewById(arrow));
        User.frames(main);
    }
}
