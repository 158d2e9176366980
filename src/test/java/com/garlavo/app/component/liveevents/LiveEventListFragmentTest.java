package com.garlavo.app.component.liveevents;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.R;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.bean.NLCProgram;
import com.garlavo.espnplayer.android.application.ApplicationInitLibrariesListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Live events (J7) against the stand-in server: the list shows the programs of the live-events
 * category, one page of them; a category without programs shows the list's empty state; the list
 * reloads on its configured interval.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveEventListFragmentTest {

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
        // as the splash screen does before it starts the engine: push (live event alerts) is set up here
        ((ApplicationInitLibrariesListener) RuntimeEnvironment.getApplication()).initLibraries();
        launch();
    }

    private static void launch() {
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }

    @Test
    public void listShowsTheProgramsOfTheLiveEventsCategory() {
        LiveEventListFragment list = show(LiveEventListFragment.newInstance("live-events"));

        List<String> names = new ArrayList<>();
        for (NLCProgram program : list.getRecyclerAdapter().getMDataList()) names.add(program.getName());
        assertEquals(List.of("City Marathon Live", "Draft Night Live"), names);
    }

    @Test
    public void aCategoryWithoutProgramsShowsTheEmptyState() {
        LiveEventListFragment list = show(LiveEventListFragment.newInstance("live-replays"));

        assertEquals("No content", shownMessage(list));
        assertEquals(0, list.getRecyclerAdapter().getItemCount());
    }

    @Test
    public void theListReloadsOnItsIntervalAndShowsTheEmptyStateOnceTheEventsAreGone() {
        server.setConfigParam("nl.service.interval", "liveEvents", "1");
        launch();
        LiveEventListFragment list = show(LiveEventListFragment.newInstance("live-events"));
        server.emptyCatalog("programs");

        idleUntil(() -> shownMessage(list) != null);
        assertEquals("No content", shownMessage(list));
        assertEquals(0, list.getRecyclerAdapter().getItemCount());
    }

    private static LiveEventListFragment show(LiveEventListFragment list) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        idleUntil(() -> list.getRecyclerAdapter() != null && list.getRecyclerAdapter().getItemCount() > 0
                || shownMessage(list) != null);
        return list;
    }

    /** The loading layout's message while it is shown, else null. */
    private static String shownMessage(LiveEventListFragment list) {
        TextView message = list.requireView().findViewById(R.id.loading_message);
        return message != null && message.isShown() ? message.getText().toString() : null;
    }
}
