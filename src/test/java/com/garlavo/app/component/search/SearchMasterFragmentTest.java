package com.garlavo.app.component.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.diffrecycler.DiffRecyclerView;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.sectionlist.SectionListAdapter;
import com.garlavo.app.component.common.sectionlist.rowdata.RowData;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram;
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData;
import com.garlavo.app.component.common.widgets.LoadingLayout;
import com.garlavo.app.core.application.manager.LaunchManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Search (J11) against the stand-in server: a submitted query runs one Solr search per configured
 * section and shows the sections that found something, in the configured order.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMasterFragmentTest {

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
        int[] result = {-1};
        LaunchManager.getDefault().registerOnLaunchCompletedListener(r -> result[0] = r);
        LaunchManager.getDefault().startLaunchApplication(LaunchManager.LAUNCH_MODE_SPLASH);
        runUntil(() -> result[0] != -1);
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, result[0]);
    }

    @Test
    public void submittedQueryShowsTheSectionsThatFoundRows() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchMasterFragment master = (SearchMasterFragment) activity.getSupportFragmentManager().getFragments().get(0);

        master.getSearchView().setQuery("harbor", true);
        runUntil(() -> !sections(master).isEmpty());

        List<SectionData> sections = sections(master);
        List<String> titles = new ArrayList<>();
        for (SectionData section : sections) titles.add(section.getTitle());
        assertEquals("Videos", titles.get(0));
        assertTrue(titles.toString(), titles.contains("Games"));
        List<String> videos = new ArrayList<>();
        for (RowData row : sections.get(0).getRowData()) videos.add(((RowDataProgram) row).getTitle());
        assertTrue(videos.toString(), videos.contains("Harbor Lights"));
        assertTrue(videos.toString(), videos.contains("Falcons vs Harbors Highlights"));
    }

    @Test
    public void queryThatFindsNothingShowsTheNoResultsMessage() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchMasterFragment master = (SearchMasterFragment) activity.getSupportFragmentManager().getFragments().get(0);

        master.getSearchView().setQuery("zzzz", true);
        runUntil(() -> shownMessage(master) != null);

        assertEquals("No results", shownMessage(master));
        assertTrue(sections(master).isEmpty());
    }

    /** The message the results list's loading layout shows, or null while it shows none. */
    private static String shownMessage(SearchMasterFragment master) {
        SiteSearchFragment list = master.getSearchListFragment();
        if (list == null || list.getView() == null) return null;
        LoadingLayout loading = list.getView().findViewById(R.id.mLoadingLayout);
        ArrayList<View> texts = new ArrayList<>();
        loading.findViewsWithText(texts, "No results", View.FIND_VIEWS_WITH_TEXT);
        for (View text : texts) {
            if (text.isShown()) return ((TextView) text).getText().toString();
        }
        return null;
    }

    private static List<SectionData> sections(SearchMasterFragment master) {
        SiteSearchFragment list = master.getSearchListFragment();
        if (list == null || list.getView() == null) return new ArrayList<>();
        DiffRecyclerView recycler = list.getView().findViewById(R.id.mDiffRecyclerView);
        List<SectionData> data = ((SectionListAdapter) recycler.getAdapter()).getDataList();
        return data == null ? new ArrayList<>() : data;
    }

    /** Runs the main looper (Volley's delivery thread) until done or 30 s have passed. */
    private static void runUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
