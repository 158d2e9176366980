/*
 * Tests AppCategoryDetailActivity reached through the category route of LaunchDispatcherActivity.
 * StubServer runs once per class. Before each test, SplashActivity completes a launch and the
 * splash is marked shown, so open() routes a link directly. open() builds the detail from the
 * routed intent. programs() waits for the paging list and reads the program names from its inner
 * adapter. The paging test keeps laying out and scrolling the list until the second page has
 * arrived.
 */
package com.garlavo.espnplayer.android.ui.activity.impl;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.nlwidgetkit.customrecyclerview.NLHeaderRecyclerView;
import com.garlavo.app.component.common.base.BaseRecyclerAdapter;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.bean.NLCProgram;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.ui.activity.LaunchDispatcherActivity;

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
 * Categories, the category route: a category link opens the category detail with that
 * category's programs, another category shows its own, an empty one the screen's empty message;
 * a category longer than a page loads its next page at the end of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCategoryDetailActivityTest {

    private Application app;

    @BeforeClass
    public static void startServer() {
        // The server starts once for the whole class, and every test's launch and category
        // requests go to it.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The splash is built without an intent, so its launch ends on the default screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // getNextStartedActivity removes that start, so the queue is empty when open() later looks
        // for the routed screen.
        idleUntil(() -> shadowOf(app).getNextStartedActivity() != null);
        // as in DeepLinkRoutingTest: once the splash has been shown, the dispatcher routes at once
        LaunchManager.getDefault().notifySplashShown();
    }

    @Test
    public void aCategoryLinkShowsThatCategorysPrograms() {
        assertEquals(List.of("Falcons vs Harbors Highlights", "Football Tonight: Season Preview", "Harbor Lights"),
                programs(open("nlespn://category/football")));
        // The two categories return different program lists, so the screen reads the category from
        // the route instead of reusing one list.
        assertEquals(List.of("Hoops Hour: Trade Deadline", "Suns vs Waves Full Replay", "Peaks Rookie Diary", "Draft Night Live"),
                programs(open("nlespn://category/basketball")));
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyMessage() {
        AppCategoryDetailActivity empty = open("nlespn://category/classics");
        String noContent = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent");
        // The wait checks the text, not only the view, because loading_message exists before the
        // empty answer has arrived.
        idleUntil(() -> empty.findViewById(R.id.loading_message) != null
                && noContent.equals(((TextView) empty.findViewById(R.id.loading_message)).getText().toString()));

        TextView message = empty.findViewById(R.id.loading_message);
        assertEquals(noContent, message.getText().toString());
        assertTrue(message.isShown());
        // An empty category never creates the paging list, so the view is absent rather than
        // empty.
        assertNull(empty.findViewById(R.id.paging_recyclerview));
    }

    @Test
    public void aLongCategoryLoadsItsNextPageAtTheEndOfTheList() {
        AppCategoryDetailActivity archive = open("nlespn://category/archive");
        // The first answer holds 10 of the category's programs, one page.
        assertEquals(10, programs(archive).size());

        RecyclerView list = archive.findViewById(R.id.paging_recyclerview);
        idleUntil(() -> {
            // Each pass measures and lays out the list at 1080 by 1920 before scrolling, so the
            // large scroll can reach the list's end and ask for the next page.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.scrollBy(0, 100_000);
            // The loop stops when the adapter holds 12 items, the first page plus the 2 that
            // follow.
            return adapter(list).getItemCount() == 12;
        });
        List<String> names = programs(archive);
        assertEquals(12, names.size());
        assertEquals("Archive Replay 1", names.get(0));
        // The second page is appended after the first: the first and last names are both in place.
        assertEquals("Archive Replay 12", names.get(11));
    }

    /** Routes the link through the dispatcher and opens the screen it starts. */
    private AppCategoryDetailActivity open(String uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, LaunchDispatcherActivity.class);
        Robolectric.buildActivity(LaunchDispatcherActivity.class, view).create();
        shadowOf(Looper.getMainLooper()).idle();
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing routed for " + uri, routed);
        assertEquals(AppCategoryDetailActivity.class.getName(), routed.getComponent().getClassName());
        // setup() takes the detail through create, start and resume, which sends the category
        // request; programs() then waits for it.
        return Robolectric.buildActivity(AppCategoryDetailActivity.class, routed).setup().get();
    }

    /** The program names of the detail's list, once it has loaded. */
    @SuppressWarnings("unchecked")
    private static List<String> programs(AppCategoryDetailActivity activity) {
        // The list view may not exist yet, and may still be empty, so both must hold before the
        // names are read.
        idleUntil(() -> activity.findViewById(R.id.paging_recyclerview) != null
                && adapter(activity.findViewById(R.id.paging_recyclerview)).getItemCount() > 0);
        List<String> names = new ArrayList<>();
        // The items are cast to NLCProgram, so a list of any other type fails here with
        // ClassCastException.
        for (Object item : adapter(activity.findViewById(R.id.paging_recyclerview)).getMDataList()) names.add(((NLCProgram) item).getName());
        return names;
    }

    /** The list's own adapter, under the wrapper that adds its loading footer. */
    private static BaseRecyclerAdapter<?> adapter(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Lists wrapped by NLHeaderRecyclerView are unwrapped to their source adapter; any other
        // adapter is returned as it is.
        return (BaseRecyclerAdapter<?>) (adapter instanceof NLHeaderRecyclerView.HeaderAdapter
                ? ((NLHeaderRecyclerView.HeaderAdapter) adapter).getSourceAdapter() : adapter);
    }
}
