/*
 * Drives the app's real screens under Robolectric against the server that ServerTest provides,
 * waiting on the main looper with idleUntil wherever work finishes asynchronously. The first test
 * walks from the main screen through two program details and signs in on the account screen. It
 * then acts as the device: it feeds ExoPlayer's READY and ENDED states, creates the surface and
 * seeks. It checks the PCM session, the QoS post, the logged Adobe session and the watch-history
 * call, then replays the program. The other tests sign in through APIManager, open a detail with
 * open() as the router would, and read the player's cover.
 */
package com.garlavo.app.component.player;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.nlrouter.api.NLRouter;
import com.garlavo.app.component.R;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.User;
import com.garlavo.app.component.program.ProgramDetailActivity;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.PCMManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.AppAccountActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppGameChannelDetailActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppPersonalizationActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.player.NLVideoPlayer;
import com.garlavo.media.core.videoview.NLVideoView;
import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.Map;

/**
 * Playback from the screens: the player of a program or game/channel detail screen runs detail,
 * personalization and publish point (for channels and games also the stream-token exchange) on the
 * stand-in server and opens the stream in its video view, shown over the detail's anchor; the
 * player's events start the PCM session and the QoS and Adobe media tracking and report the
 * position, and at the end the cover's play control plays the program again. Signed out, the
 * cover's sign-in leads to the sign-in screen; without a pass, the cover offers the purchase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class, qualifiers = User.PHONE)
public class VideoPlayerFragmentTest extends ServerTest {

    @Before
    public void resetServer() {
        // Gives the device a fixed ANDROID_ID before each test, so code that reads the device id
        // from Settings.Secure gets the same value in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @Test
    public void aSubscriberSignsInOnTheCoverAndTheProgramPlaysInItsDetail() {
        // A one-second personalization interval in the server's configuration lets the
        // watch-history call that the wait below expects be sent soon after playback starts.
        server.setConfigParam("nl.service.personalization", "updateIntervalSec", "1");
        MainActivity main = User.start();
        User.tap(main.getWindow().getDecorView(), "Top Plays of the Week");
        // The first detail is only a way in: its related list holds the paid program that the rest
        // of the test plays.
        View related = User.next(ProgramDetailActivity.class).getWindow().getDecorView();
        User.tap(related, "Falcons vs Harbors Highlights");
        ProgramDetailActivity detail = User.next(ProgramDetailActivity.class);
        View screen = detail.getWindow().getDecorView();

        // signed out, the paid program's cover offers the sign-in screen
        User.tap(screen, "Sign in");
        View signIn = User.next(AppAccountActivity.class).getWindow().getDecorView();
        ((TextView) signIn.findViewById(R.id.login_username)).setText("subscriber@example.com");
        ((TextView) signIn.findViewById(R.id.login_password)).setText("watch-1234");
        // No further tap follows: signing in alone must bring the detail's player to a media
        // request.
        User.tap(signIn.findViewById(R.id.login_in_button));

        NLCommonController controller = detail.findViewById(R.id.video_controller);
        // The detail, personalization and publish point calls all finish before the video view
        // gets its MediaRequest, so the test idles until it is set.
        idleUntil(() -> controller.getVideoView().getMediaRequest() != null);
        String url = controller.getVideoView().getMediaRequest().getDataSource();
        // Only the prefix up to "t=" is compared, so the token's value does not matter; the URL is
        // also the failure message.
        assertTrue(url, url.startsWith(server.baseUrl() + "/media/video/p2/index.m3u8?t="));
        List<NLVideoView> players = User.shownViews(screen, NLVideoView.class);
        assertEquals(1, players.size());
        int[] player = new int[2];
        int[] anchor = new int[2];
        players.get(0).getLocationInWindow(player);
        detail.findViewById(R.id.primary_placeholder_id).getLocationInWindow(anchor);
        // getLocationInWindow fills {x, y}, so equal arrays mean the player's top-left corner lies
        // exactly on the anchor's.
        assertArrayEquals(anchor, player);

        // No device here: the test plays its part. The window gives the shown video view its
        // surface; ExoPlayer, which decodes nothing here, reports the READY of a playable stream;
        // a seek stands in for the 95 s its decoding would play.
        NLVideoPlayer exo = (NLVideoPlayer) controller.getVideoView().getCurrentMediaPlayer();
        // playWhenReady is true with STATE_READY, the state a playable stream reaches before it
        // plays.
        exo.onPlayerStateChanged(true, Player.STATE_READY);
        // Robolectric's ShadowSurfaceView keeps a fake holder for the first shown SurfaceView;
        // every callback registered on it is told surfaceCreated, as a real window would do.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(User.shownViews(screen, SurfaceView.class).get(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        // 95 000 ms is the 95 s that the watch-history call must report as position=95.
        controller.getVideoView().seek(95_000L);
        // The three effects arrive independently, so the wait covers all of them; the asserts
        // below repeat each one, with the QoS posts or the call as message, to show which was
        // missing.
        idleUntil(() -> PCMManager.getDefault().checkPcmAvailable() && mediaStarted() && !server.personalCalls().isEmpty());

        assertTrue(PCMManager.getDefault().checkPcmAvailable());
        assertTrue(server.qosPosts().toString(), mediaStarted());
        // Only the first personalization call is checked: it must be the watch-history set for the
        // signed-in user, with the program id p2 and the position in whole seconds.
        String call = server.personalCalls().get(0);
        assertTrue(call, call.startsWith("/watchhistory/set subscriber@example.com"));
        assertTrue(call, call.contains("id=p2") && call.contains("position=95"));

        // played to its end (ExoPlayer's ENDED), the cover's play control plays the program again
        MediaRequest played = controller.getVideoView().getMediaRequest();
        exo.onPlayerStateChanged(true, Player.STATE_ENDED);
        View play = controller.findViewById(R.id.comp_cover_open_btn);
        // The play control shows only once the ENDED state has been handled, so the tap waits for
        // it.
        idleUntil(() -> User.isShown(play));
        User.tap(play);
        // A non-null request is not enough: it must be a different object from the one that
        // played, or the old request would pass.
        idleUntil(() -> controller.getVideoView().getMediaRequest() != null && controller.getVideoView().getMediaRequest() != played);
        assertTrue(controller.getVideoView().getMediaRequest().getDataSource().startsWith(server.baseUrl() + "/media/video/p2/index.m3u8?t="));

        // the program played shows in the account's watch history
        NLRouter.linkToActivity(detail, Uri.parse("nlespn://watchhistory"), false);
        User.shown(User.next(AppPersonalizationActivity.class).getWindow().getDecorView(), "Falcons vs Harbors Highlights");
    }

    /** The QoS post and the Adobe media session of the program's playback. */
    private static boolean mediaStarted() {
        // QoS side: true when any post, in any order, has eventType MEDIA, id p2 and mediaAction
        // START; the |= keeps one match across later posts.
        boolean qos = false;
        for (Map<String, String> post : server.qosPosts()) {
            qos |= "MEDIA".equals(post.get("eventType")) && "p2".equals(post.get("id")) && "START".equals(post.get("mediaAction"));
        }
        boolean adobe = false;
        // Adobe side is read from Robolectric's captured log: a line starting "media sessionStart"
        // that names the title in brackets.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            adobe |= item.msg.startsWith("media sessionStart") && item.msg.contains("[Falcons vs Harbors Highlights]");
        }
        return qos && adobe;
    }

    @Test
    public void aChannelPlaysTheStreamItsTokenIsExchangedFor() {
        // The app is launched first; signIn then logs in through APIManager directly, without the
        // sign-in screen.
        User.start();
        signIn("subscriber@example.com");
        // The channel is opened by its seo name "espn-news", yet the URL expected is channel 4's:
        // the id comes from the server's data, not from the name.
        NLCommonController controller = open(AppGameChannelDetailActivity.class, "channel", "espn-news");
        idleUntil(() -> controller.getVideoView().getMediaRequest() != null);

        String url = controller.getVideoView().getMediaRequest().getDataSource();
        assertTrue(url, url.startsWith(server.baseUrl() + "/media/channel/4/index.m3u8?t="));
    }

    @Test
    public void aFreeAccountOnAPaidProgramGetsThePurchaseView() {
        User.start();
        signIn("free@example.com");
        // cover() waits for the permission view, then returns the whole cover, whose shown texts
        // must be exactly the hint and the button, in that order.
        View cover = cover(open(ProgramDetailActivity.class, "video", "falcons-vs-harbors-highlights"));

        // the permission view alone, with its hint and its purchase button
        assertEquals(List.of("Buy to watch", "Purchase"), User.texts(cover));
    }

    private static void signIn(String username) {
        // Every account in these tests shares this password; login finishes asynchronously, so the
        // wait polls isAuthenticated.
        APIManager.getDefault().login(username, "watch-1234", null);
        idleUntil(() -> APIManager.getDefault().isAuthenticated());
    }

    /** Opens a detail screen as the router does (host and seo name) and returns its player's controller. */
    private static NLCommonController open(Class<? extends Activity> screen, String host, String seoName) {
        // The router's extras: router_host picks the kind of item, router_path its seo name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("router_host", host).putExtra("router_path", seoName);
        // setup() takes the activity through create, start and resume; the controller returns
        // before any playback call has answered, so callers wait themselves.
        return Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.video_controller);
    }

    private static View cover(NLCommonController controller) {
        // The permission view becomes visible only after the detail's access check answers; until
        // then the cover's texts would not be final.
        View permission = controller.findViewById(R.id.comp_cover_permission_view);
        idleUntil(() -> permission.getVisibility() == View.VISIBLE);
        return controller.findViewById(R.id.m_controller_video_cover);
    }
}
