/*
 * Sends VIEW intents for nlespn links to LaunchDispatcherActivity under Robolectric and reads the
 * intent it starts from the shadow application's queue of started activities. Before a launch, the
 * dispatcher hands the link to SplashActivity. Tests that first run AppLaunch.start and
 * notifySplashShown get the routed screen's intent straight back. Two tests call NLRouter
 * directly: one routes to a fragment and one navigates from the application.
 */
package com.garlavo.espnplayer.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.garlavo.android.nlrouter.api.NLRouter;
import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.MainLooper;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.espnplayer.android.ui.activity.LaunchDispatcherActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppCategoryDetailActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppGameChannelDetailActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppSearchActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Deep links: an nlespn://host/path intent to LaunchDispatcherActivity goes through the
 * splash launch against the stand-in server and lands on the router's screen for that host; once
 * launched, the dispatcher routes at once, unknown hosts land on the default screen and the
 * application's onPreRouting sends category_list links to category. A link to the schedule hands
 * on its menu title key, and a route with its own flags from the application starts in a new task.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRoutingTest extends ServerTest {

    /**
     * The Robolectric application, set in setUp for each test; its shadow collects the started
     * intents.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void deepLinkBeforeLaunchGoesThroughSplashAndLandsOnItsScreen() {
        Intent splash = dispatch("nlespn://game/live-now-den-las");
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash receives the link's URI unchanged as its data.
        assertEquals(Uri.parse("nlespn://game/live-now-den-las"), splash.getData());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The splash is built from the dispatcher's intent, so its launch carries the link through
        // to the router.
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent target = awaitStartedActivity();

        assertNotNull("the launch routed nowhere", target);
        assertEquals(AppGameChannelDetailActivity.class.getName(), target.getComponent().getClassName());
        // The router puts the link's path into NLRouter's path extra.
        assertEquals("live-now-den-las", target.getStringExtra(NLRouter.s_NLROUTER_BUNDLE_KEY_PATH));
    }

    @Test
    public void afterLaunchTheDispatcherRoutesHostsUnknownHostsAndRewrittenCategoryLists() {
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
        // Marking the splash as shown lets the dispatcher below route directly instead of going
        // through the splash.
        LaunchManager.getDefault().notifySplashShown();

        Intent game = dispatch("nlespn://channel/espn2?from=test");
        assertEquals(AppGameChannelDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("channel", game.getStringExtra(NLRouter.s_NLROUTER_BUNDLE_KEY_HOST));
        assertEquals("espn2", game.getStringExtra(NLRouter.s_NLROUTER_BUNDLE_KEY_PATH));
        // Query parameters become string extras of the same name.
        assertEquals("test", game.getStringExtra("from"));

        Intent unknown = dispatch("nlespn://no_such_screen/x");
        // An unknown host falls back to MainActivity.
        assertEquals(MainActivity.class.getName(), unknown.getComponent().getClassName());

        Intent category = dispatch("nlespn://category_list/football");
        assertEquals(AppCategoryDetailActivity.class.getName(), category.getComponent().getClassName());
        // category_list is rewritten to category before routing, and the started intent carries
        // the rewritten URI.
        assertEquals(Uri.parse("nlespn://category/football"), category.getData());
    }

    @Test
    public void anEncodedAmpersandOrEqualsSignStaysInItsQueryValue() {
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
        LaunchManager.getDefault().notifySplashShown();

        Intent channel = dispatch("nlespn://channel/espn2?from=news%26sports%3Dall");
        // The query value is decoded once, so %26 and %3D become & and = inside the value instead
        // of splitting it.
        assertEquals("news&sports=all", channel.getStringExtra("from"));
    }

    @Test
    public void aLinkToTheScheduleCarriesItsMenuTitleKey() {
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle[] routed = {null};
        NLRouter.linkToFragment(activity.getSupportFragmentManager(), Uri.parse("nlespn://schedule?tab=upcoming"),
                (fragmentClass, extras, fragment) -> (routed[0] = extras) != null, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("the schedule link was not routed", routed[0]);
        assertEquals("kSchedule", routed[0].getString(NLRouter.s_NLROUTER_KEY_MENU_TITLE_KEY));
    }

    @Test
    public void aRouteWithItsOwnFlagsFromTheApplicationStartsInANewTask() {
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());

        // navigation takes no context here and starts from the application; an activity start from
        // a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        NLRouter.getInstance().build("search").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(app).getNextStartedActivity();

        assertNotNull("nothing started for the search route", search);
        assertEquals(AppSearchActivity.class.getName(), search.getComponent().getClassName());
        // Masking with both flags ignores any others, so the value equals CLEAR_TOP | NEW_TASK
        // only when both are set; for example, CLEAR_TOP alone gives a masked value without
        // NEW_TASK and fails.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                search.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens the dispatcher with a VIEW intent for the uri and returns the activity it started. */
    private Intent dispatch(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClass(app, LaunchDispatcherActivity.class);
        // Only create is run; the dispatcher starts its target from there, and idling the looper
        // lets any posted start go through.
        Robolectric.buildActivity(LaunchDispatcherActivity.class, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the queue, so each dispatch reads its
        // own.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started for " + uri, started);
        return started;
    }

    /** Runs the main looper (Volley's delivery thread) until the splash starts its target. */
    private Intent awaitStartedActivity() {
        ShadowApplication shadow = shadowOf(app);
        Intent[] next = {null};
        // The intent is captured inside the condition because getNextStartedActivity consumes it,
        // and calling it again after the loop would miss it.
        MainLooper.idleUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }
}
