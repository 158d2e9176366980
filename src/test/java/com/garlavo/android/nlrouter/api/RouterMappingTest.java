/*
 * Drives the app's router through each route it maps and checks that each one starts the expected
 * activity, which must then reach RESUMED with content in its root view. The splash activity is
 * run first, and every activity it starts is drained, so later checks see only intents fired by
 * the route under test. A route is either a plain string, turned into a custom-scheme uri whose
 * host and path the router reads, or prebuilt router data carrying the extras that screen needs.
 * Failures are collected as text instead of thrown, so one run reports every broken route in a
 * single list comparison.
 */
package com.garlavo.android.nlrouter.api;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.garlavo.app.component.accounts.OrderHistoryActivity;
import com.garlavo.app.component.channel.ChannelDetailExpandActivity;
import com.garlavo.app.component.channel.ChannelsGuideActivity;
import com.garlavo.app.component.common.widgets.calendar.CalendarActivity;
import com.garlavo.app.component.common.widgets.filter.FilterActivity;
import com.garlavo.app.component.common.widgets.webview.WebViewActivity;
import com.garlavo.app.component.download.DownloadManagerActivity;
import com.garlavo.app.component.download.DownloadVideoPlayerActivity;
import com.garlavo.app.component.personal.FavoriteTeamActivity;
import com.garlavo.app.component.player.FullScreenPlayerActivity;
import com.garlavo.app.component.program.ProgramDetailActivity;
import com.garlavo.app.component.settings.SettingsActivity;
import com.garlavo.app.component.settings.appinfo.AppInfoActivity;
import com.garlavo.app.core.bean.NLCSearch;
import com.garlavo.app.core.bean.SolrCriteria;
import com.garlavo.espnplayer.android.ui.activity.impl.AppAccountActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppCategoryDetailActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppGameChannelDetailActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppLandingActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppNotificationAlertActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppPersonalizationActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppPurchaseActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppSearchActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppViewAllActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Each host of the app's router table, linked to after the launch, starts its activity,
 * which opens (RESUMED) with its layout; routes that name an item use one of the stand-in catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterMappingTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void everyRoutedActivityOpensWithItsLayout() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Peeks instead of getting, so the launch's first started intent stays queued for the
        // drain loop below.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Empties the started-activity queue so the first intent found after a route is the
        // route's own; otherwise open() would compare against a screen the launch opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the launch opened
        }

        // Insertion order keeps failures listed as the routes are written; keys are either
        // host/path strings or NLRouterData built with extras.
        Map<Object, Class<? extends Activity>> routes = new LinkedHashMap<>();
        routes.put("router_default_host", MainActivity.class);
        routes.put("search", AppSearchActivity.class);
        routes.put("category/football", AppCategoryDetailActivity.class);
        routes.put("channel/espn2", AppGameChannelDetailActivity.class);
        // Several keys share one expected activity, so the check is only on which class starts,
        // not on which item it shows.
        routes.put("game/live-now-den-las", AppGameChannelDetailActivity.class);
        routes.put("signIn", AppAccountActivity.class);
        routes.put("register", AppAccountActivity.class);
        routes.put("forgetpassword", AppAccountActivity.class);
        routes.put("watchlist", AppPersonalizationActivity.class);
        routes.put("watchhistory", AppPersonalizationActivity.class);
        routes.put("favorite", AppPersonalizationActivity.class);
        // As MainActivity opens it on the first launch (otherwise it hands on to packages at once).
        routes.put(NLRouter.getInstance().build("landing").withBoolean("com.garlavo.android.intent.LANDING_LAUNCH", true),
                AppLandingActivity.class);
        routes.put(NLRouter.getInstance().build("view_all").withSerializable("com.garlavo.android.intent.search", programSearch()),
                AppViewAllActivity.class);
        routes.put("packages", AppPurchaseActivity.class);
        routes.put("alert", AppNotificationAlertActivity.class);
        routes.put("favoriteteam", FavoriteTeamActivity.class);
        routes.put("appinfo", AppInfoActivity.class);
        routes.put("settings", SettingsActivity.class);
        routes.put("tvguide", ChannelsGuideActivity.class);
        routes.put("channeldetail/espn2", ChannelDetailExpandActivity.class);
        // One Date serves as both today and the selection; start and end lie seven days either
        // side, 7 * 86,400,000 ms = 604,800,000 ms.
        Date today = new Date();
        routes.put(NLRouter.getInstance().build("calendar")
                .withSerializable("com.garlavo.android.intent.INTENT_EXTRAS_TODAY_DATE", today)
                .withSerializable("com.garlavo.android.intent.INTENT_EXTRAS_SELECTED_DATE", today)
                .withSerializable("com.garlavo.android.intent.INTENT_EXTRAS_START_DATE", new Date(today.getTime() - 7 * 86_400_000L))
                .withSerializable("com.garlavo.android.intent.INTENT_EXTRAS_END_DATE", new Date(today.getTime() + 7 * 86_400_000L))
                .withString("com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_STYLE", CalendarActivity.CALENDAR_STYLE_VERTICAL)
                .withString("com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_TIME_ZONE", "US/Eastern"),
                CalendarActivity.class);
        routes.put("webview", WebViewActivity.class);
        routes.put("filter", FilterActivity.class);
        routes.put("orderhistory", OrderHistoryActivity.class);
        routes.put("download_manager", DownloadManagerActivity.class);
        routes.put("download_player", DownloadVideoPlayerActivity.class);
        routes.put("video/top-plays-of-the-week", ProgramDetailActivity.class);
        routes.put("fullscreen/live-now-den-las", FullScreenPlayerActivity.class);

        List<String> failed = new ArrayList<>();
        for (Map.Entry<Object, Class<? extends Activity>> route : routes.entrySet()) {
            // Router data keys have no route string, so their failures are named by the expected
            // class, e.g. "AppViewAllActivity: no layout".
            String name = route.getKey() instanceof NLRouterData ? route.getValue().getSimpleName() : (String) route.getKey();
            try {
                String problem = open(app, route.getKey(), route.getValue());
                if (problem != null) failed.add(name + ": " + problem);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        assertEquals(List.of(), failed);
    }

    /** Routes there (a uri's host/path, or the router's data); null when the expected activity opened with its layout. */
    private static String open(Application app, Object route, Class<? extends Activity> expected) {
        // Router data navigates with its own extras; a plain string goes through the uri link path
        // instead.
        if (route instanceof NLRouterData) {
            ((NLRouterData) route).navigation(app);
        } else {
            // The route is appended after the scheme, so "category/football" gives host "category"
            // and path "/football".
            NLRouter.linkToActivity(app, Uri.parse("nlespn://" + route), false);
        }
        // Runs queued main-thread work so an intent the router starts from a posted task is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Compared by the component's class name; an intent with no component throws here, and the
        // caller records that as this route's failure.
        if (started == null || !expected.getName().equals(started.getComponent().getClassName())) {
            return "started " + (started == null ? "nothing" : started.getComponent().getClassName());
        }
        // Built from the very intent the router started, so the activity sees the router's extras;
        // setup takes it through create, start and resume.
        Activity activity = Robolectric.buildActivity(expected, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Lifecycle.State state = ((AppCompatActivity) activity).getLifecycle().getCurrentState();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A screen that finishes itself during setup, or stops short of RESUMED, fails before its
        // layout is checked, e.g. "state CREATED, finishing".
        if (activity.isFinishing() || state != Lifecycle.State.RESUMED) return "state " + state + (activity.isFinishing() ? ", finishing" : "");
        // android.R.id.content holds what setContentView set, so no child means no layout was set.
        if (content == null || content.getChildCount() == 0) return "no layout";
        // Drained so an intent this screen fired while opening is not taken as the next route's
        // target.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the opened one handed on to
        }
        return null;
    }

    /** A "see all" of the search screen: programs matching a word. */
    private static NLCSearch programSearch() {
        NLCSearch search = new NLCSearch();
        search.setType("SOLRPROGRAM");
        search.setName("Programs");
        SolrCriteria criteria = new SolrCriteria();
        criteria.setQ("harbor");
        search.setSolrCriteria(criteria);
        return search;
    }
}
