/*
 * Starts the whole program under Robolectric against a StubServer that runs once per class: first
 * the splash, then MainActivity built from the intent the splash started, waiting until the
 * channel and two live schedule entries are loaded. Tests then either route links through
 * LaunchDispatcherActivity and build the AppGameChannelDetailActivity it starts, or tap rows on
 * home through User. Results are read from the detail screen's views, from its related list
 * adapter, and from the QoS posts StubServer recorded.
 */
package com.garlavo.espnplayer.android.ui.activity.impl;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import com.garlavo.android.diffrecycler.DataSectionAdapter;
import com.garlavo.app.component.User;
import com.garlavo.app.component.player.NLCommonController;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.application.manager.AppManager;
import com.garlavo.espnplayer.android.application.manager.ScheduleManager;
import com.garlavo.espnplayer.android.bean.UISchedule;
import com.garlavo.espnplayer.android.ui.activity.LaunchDispatcherActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Game and channel detail: a game or channel link, routed as the program routes it, opens the
 * detail screen with the stand-in catalog's game or channel and the related list (channels, then
 * live games); what the player offers follows the game's state; an unknown name ends in the
 * screen's detail error. From home, a channel's detail lays out its related rows, a tapped row
 * opens its channel, and a game's detail shows its texts apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = User.PHONE)
public class AppGameChannelDetailActivityTest {

    private Application app;
    /**
     * The decor view of the main screen built in startProgram, which the home taps search.
     */
    private View home;

    @BeforeClass
    public static void startServer() {
        // One StubServer serves all tests of the class and is started before any launch reaches
        // it.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The program's start: the splash launch, then the main screen (schedule polling, channels). */
    @Before
    public void startProgram() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // peekNextStartedActivity leaves the splash's intent in the queue, so the next line can
        // take it and build MainActivity from it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        home = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .getWindow().getDecorView();
        // Home counts as ready when the NLS channel is loaded and the live schedule holds exactly
        // two entries.
        idleUntil(() -> AppManager.Companion.getDefault().getNLSChannel() != null
                && ScheduleManager.Companion.getDefault().getLiveSchedule().size() == 2);
        // Intents started while home loaded are dropped, so open reads only the one that its own
        // dispatch starts.
        shadowOf(app).clearNextStartedActivities();
        // as in DeepLinkRoutingTest: once the splash has been shown, the dispatcher routes at once
        LaunchManager.getDefault().notifySplashShown();
    }

    @Test
    public void aRoutedGameOrChannelShowsItsDetailAndTheRelatedList() {
        AppGameChannelDetailActivity game = open("nlespn://game/live-now-den-las");
        TextView description = game.findViewById(R.id.mDescription);
        // The description fills in once the game loads, as the away team at the home team.
        idleUntil(() -> description.getText().length() > 0);

        assertEquals("Los Angeles Suns at Denver Peaks", description.getText().toString());
        assertTrue(text(game, R.id.mDate).endsWith("ET"));
        // In the related list the four channels come first, followed by the two live games.
        assertEquals(List.of("ESPN", "ESPN2", "ESPN Deportes", "ESPN News",
                "Chicago Winds at Boston Harbors", "Los Angeles Suns at Denver Peaks"), related(game));

        AppGameChannelDetailActivity channel = open("nlespn://channel/espn2");
        idleUntil(() -> text(channel, R.id.mTitle).length() > 0);
        assertEquals("ESPN2", text(channel, R.id.mTitle));
    }

    @Test
    public void aChannelOnHomeShowsTheRelatedRowsAndATappedRowOpensItsChannel() {
        User.tap(home, "ESPN");
        View channel = User.next(AppGameChannelDetailActivity.class).getWindow().getDecorView();
        // the related rows (channels, then live games) laid out under the detail; the second is ESPN2
        User.tap(channel.findViewById(R.id.mDiffRecyclerView), "ESPN2");
        View opened = User.next(AppGameChannelDetailActivity.class).getWindow().getDecorView();
        User.shown(opened.findViewById(R.id.mTitle), "ESPN2");
    }

    @Test
    public void aGameOnHomeShowsItsDetailWithItsTextsApart() {
        User.tap(home, "Chicago Winds at Boston Harbors");
        View game = User.next(AppGameChannelDetailActivity.class).getWindow().getDecorView();
        User.shown(game.findViewById(R.id.mDescription), "Chicago Winds at Boston Harbors");

        User.textsApart(game);
    }

    @Test
    public void thePlayerOffersACountdownBeforeTheGameAndTheStreamOnceLiveOrArchived() {
        // The player checks run for a signed-in account.
        APIManager.getDefault().login("subscriber@example.com", "watch-1234", null);
        idleUntil(() -> APIManager.getDefault().isAuthenticated());

        AppGameChannelDetailActivity upcoming = open("nlespn://game/later-today-mia-den");
        // An upcoming game shows the countdown layout with its timer and no open button, and its
        // stream must not be opened.
        idleUntil(() -> visible(upcoming, R.id.common_cover_view_upcoming_layout));
        assertTrue(visible(upcoming, R.id.comp_cover_upcoming_composed_timer));
        assertFalse(visible(upcoming, R.id.comp_cover_open_btn));
        assertFalse(streamOpened(upcoming));

        // One live game and one past game: both must open the stream and hide the countdown
        // layout.
        for (String seo : new String[]{"live-now-den-las", "yesterday-las-mia"}) {
            AppGameChannelDetailActivity playable = open("nlespn://game/" + seo);
            idleUntil(() -> streamOpened(playable));
            assertTrue(seo, streamOpened(playable));
            assertFalse(seo, visible(playable, R.id.common_cover_view_upcoming_layout));
        }
    }

    @Test
    public void anUnknownGameShowsTheDetailError() {
        AppGameChannelDetailActivity unknown = open("nlespn://game/no-such-game");
        // The error text is read from the controller's ${errorText} placeholder, which stays null
        // until the error is set.
        NLCommonController controller = unknown.findViewById(R.id.video_controller);
        String expected = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.useroverlay.message.error.detail");
        idleUntil(() -> controller.editTexts().getText("${errorText}") != null);

        assertEquals(expected, String.valueOf(controller.editTexts().getText("${errorText}")));
        assertTrue(visible(unknown, R.id.m_controller_video_cover));
        // No detail was loaded, so the description stays empty.
        assertEquals("", text(unknown, R.id.mDescription));
    }

    @Test
    public void aLoadedGameOrChannelTracksItsDetailPage() {
        APIManager.getDefault().login("subscriber@example.com", "watch-1234", null);
        idleUntil(() -> APIManager.getDefault().isAuthenticated());

        open("nlespn://game/live-now-den-las");
        // Each load posts a QoS START for its page name, and the wait polls StubServer's recorded
        // posts.
        idleUntil(() -> pageStarted("gameDetail"));
        assertTrue(StubServer.get().qosPosts().toString(), pageStarted("gameDetail"));

        open("nlespn://channel/espn2");
        idleUntil(() -> pageStarted("channelDetail"));
        assertTrue(StubServer.get().qosPosts().toString(), pageStarted("channelDetail"));
    }

    /** Whether the QoS stand-in got the page's start. */
    private static boolean pageStarted(String pageName) {
        // Returns true when any recorded post has the given pageName and trackAction START.
        for (Map<String, String> post : StubServer.get().qosPosts()) {
            if (pageName.equals(post.get("pageName")) && "START".equals(post.get("trackAction"))) return true;
        }
        return false;
    }

    /** Routes the link through the dispatcher and opens the screen it starts. */
    private AppGameChannelDetailActivity open(String uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, LaunchDispatcherActivity.class);
        // Only create runs for the dispatcher, and the started intent must target the detail
        // screen before it is built with setup.
        Robolectric.buildActivity(LaunchDispatcherActivity.class, view).create();
        shadowOf(Looper.getMainLooper()).idle();
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing routed for " + uri, routed);
        assertEquals(AppGameChannelDetailActivity.class.getName(), routed.getComponent().getClassName());
        return Robolectric.buildActivity(AppGameChannelDetailActivity.class, routed).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static List<String> related(AppGameChannelDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.mDiffRecyclerView);
        // The cast is unchecked and takes the adapter to hold UISchedule items; titles are read by
        // position, in list order.
        DataSectionAdapter<UISchedule> adapter = (DataSectionAdapter<UISchedule>) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) titles.add(adapter.getItem(i).getTitle());
        return titles;
    }

    /** The player's openMedia hides the cover; a refused or failed stream keeps it up with its message. */
    private static boolean streamOpened(AppGameChannelDetailActivity activity) {
        // The description check keeps a screen whose detail has not loaded yet from counting as
        // opened while its cover is still hidden.
        return text(activity, R.id.mDescription).length() > 0 && !visible(activity, R.id.m_controller_video_cover);
    }

    private static String text(AppGameChannelDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean visible(AppGameChannelDetailActivity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view counts as not visible, and isShown also needs every ancestor to be
        // visible.
        return view != null && view.isShown();
    }
}
