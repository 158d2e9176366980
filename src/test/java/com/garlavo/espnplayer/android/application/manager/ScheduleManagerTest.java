/*
 * Tests ScheduleManager against ServerTest's server after a full AppLaunch, using the manager's
 * shared default instance. The live tests call init and then run the main looper until a callback
 * or response arrives. The day test never calls init, so the day it asks for goes through the
 * fetch path and then the cache. day() names a service day from the server's current date in the
 * service time zone. ids() reduces UISchedule lists to their ids, so a check covers both
 * membership and order. Each test pauses the manager at the end.
 */
package com.garlavo.espnplayer.android.application.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.MainLooper;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.espnplayer.android.assit.passiveview.SchedulePassiveViewImp;
import com.garlavo.espnplayer.android.bean.GameSchedule;
import com.garlavo.espnplayer.android.bean.UISchedule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The schedule managers against the stand-in server: the live manager polls yesterday, today
 * and tomorrow and collects the live games; a day's request is split into live, upcoming and
 * replay; a day outside that window is fetched, then served from the cache, and fails with the
 * localized message when the server can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleManagerTest extends ServerTest {

    /**
     * The instance comes from Companion.getDefault(), so it is the same object across tests;
     * tearDown pauses it each time.
     */
    private ScheduleManager manager;

    @Before
    public void setUp() {
        // The managers depend on the launch, for example for APIManager's current date, which
        // day() also reads.
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
        manager = ScheduleManager.Companion.getDefault();
    }

    @After
    public void tearDown() {
        // The manager is shared, so pausing it after each test keeps work started in one test from
        // running on into the next.
        manager.pause();
    }

    @Test
    public void livePollingCollectsTheLiveGamesOfYesterdayTodayAndTomorrow() {
        boolean[] changed = {false};
        // The callback is registered before init, so the first change reported by the polling is
        // not missed.
        manager.registerCallback(() -> changed[0] = true);
        manager.init();

        assertTrue("no schedule change reported", runUntil(() -> changed[0]));
        // sorted by group; these share one, so the server's start-time order stays
        assertEquals(List.of("g5", "g4"), ids(manager.getLiveSchedule()));
        // The full list covers yesterday, today and tomorrow.
        List<String> all = ids(manager.getScheduleList());
        assertTrue(all.toString(), all.containsAll(List.of("g2", "g3", "g4", "g5", "g6", "g7")));
        // With six distinct ids required and a size of six, the list holds exactly those games,
        // each once.
        assertEquals(6, all.size());
    }

    @Test
    public void todaysScheduleIsSplitIntoLiveUpcomingAndReplay() {
        // init puts today inside the live window, so the request is answered from the polled days.
        manager.init();
        View view = new View();
        manager.requestSchedule(day(0), view, false);

        // The wait ends on either callback, so a failure surfaces as an error below rather than as
        // a timeout.
        assertTrue("no answer", runUntil(() -> view.schedule != null || view.error != null));
        // The error text is the assertion message, so a failed request shows why it failed.
        assertNotNull(view.error, view.schedule);
        assertEquals(day(0), view.schedule.getDay());
        // Live games come in the same order as getLiveSchedule in the first test.
        assertEquals(List.of("g5", "g4"), ids(view.schedule.getLiveNow()));
        assertEquals(List.of("g6"), ids(view.schedule.getUpcoming()));
        assertEquals(List.of("g3"), ids(view.schedule.getReplay()));
    }

    @Test
    public void dayOutsideTheLiveWindowIsCachedAndFailsWhenTheServerIsDown() {
        View view = new View();
        // Two days ahead lies past tomorrow, outside the polled window, so this request is fetched
        // on its own.
        manager.requestSchedule(day(2), view, false);
        assertTrue("no answer", runUntil(() -> view.schedule != null || view.error != null));
        GameSchedule fetched = view.schedule;
        assertEquals(List.of("g8"), ids(fetched.getUpcoming()));

        // setDown comes from ServerTest and makes the server unreachable for the requests that
        // follow.
        server.setDown(true);
        view.schedule = null;
        manager.requestSchedule(day(2), view, false);
        // This is checked without running the looper and compared by identity, so the second
        // answer must be delivered at once from the cache, as the same object.
        assertSame(fetched, view.schedule);

        // With the cache cleared, the request has to reach the server, which is down, so the
        // failure path runs.
        manager.clearCache();
        view.schedule = null;
        manager.requestSchedule(day(2), view, false);
        assertTrue("no error", runUntil(() -> view.error != null));
        assertNull(view.schedule);
        // The error must carry non-empty text, not just exist.
        assertFalse(view.error.isEmpty());
    }

    /**
     * Keeps the last response and the last error the manager delivered; the tests reset schedule
     * to null between requests.
     */
    private static class View extends SchedulePassiveViewImp {
        GameSchedule schedule;
        String error;

        @Override
        public void onPassiveViewResponse(GameSchedule result) {
            schedule = result;
        }

        @Override
        public void onPassiveViewError(String errorMsg) {
            error = errorMsg;
        }
    }

    /** The service day offset days from the server's current date, as the managers name it. */
    private static String day(int offset) {
        // The formatter and the calendar share the service time zone, so the date is the service
        // day, not the device's. For example, offset -1 is the service day before the server's
        // current date.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        formatter.setTimeZone(DateManager.getDefault().getServiceTimeZone());
        Calendar calendar = Calendar.getInstance(DateManager.getDefault().getServiceTimeZone(), Locale.US);
        calendar.setTime(APIManager.getDefault().getCurrentDate());
        calendar.add(Calendar.DATE, offset);
        return formatter.format(calendar.getTime());
    }

    private static List<String> ids(List<UISchedule> schedules) {
        // The ids keep the list's order, so an equality check also checks how the manager sorted
        // the games.
        List<String> ids = new ArrayList<>();
        for (UISchedule schedule : schedules) {
            ids.add(schedule.getId());
        }
        return ids;
    }

    /** Runs the main looper (Volley's delivery thread) until the condition holds or 30 s pass. */
    private static boolean runUntil(BooleanSupplier condition) {
        MainLooper.idleUntil(condition);
        // The condition is evaluated again after the loop, so the result is false if the wait
        // timed out before it held.
        return condition.getAsBoolean();
    }
}
