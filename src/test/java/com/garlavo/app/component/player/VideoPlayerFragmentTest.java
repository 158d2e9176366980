package com.garlavo.app.component.player;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.garlavo.app.component.R;
import com.garlavo.app.component.program.ProgramDetailActivity;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.PCMManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.AppGameChannelDetailActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.player.NLVideoPlayer;
import com.google.android.exoplayer2.Player;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import stubserver.StubServer;

/**
 * J10 from the screens: the player of a program or game/channel detail screen runs detail,
 * personalization and publish point (for channels and games also the stream-token exchange) on the
 * stand-in server and opens the stream in its video view; the player's events start the PCM
 * session and report the position. Without access the cover shows the sign-in or purchase view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class VideoPlayerFragmentTest {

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
    public void launch() {
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil(() -> shadowOf(app).getNextStartedActivity() != null);
    }

    @Test
    public void aSubscriberPlaysAProgramStartsPcmAndReportsThePosition() {
        signIn("subscriber@example.com");
        NLCommonController controller = open(ProgramDetailActivity.class, "video", "falcons-vs-harbors-highlights");
        idleUntil(() -> controller.getVideoView().getMediaRequest() != null);

        MediaRequest request = controller.getVideoView().getMediaRequest();
        assertTrue(request.getDataSource(), request.getDataSource().startsWith(server.baseUrl() + "/media/video/p2/index.m3u8?t="));
        assertEquals(View.VISIBLE, ((View) controller.getParent().getParent()).getVisibility());

        // ExoPlayer can't decode here: the player gets the READY its ExoPlayer reports for a playable stream
        ((NLVideoPlayer) controller.getVideoView().getCurrentMediaPlayer()).onPlayerStateChanged(true, Player.STATE_READY);
        idleUntil(() -> PCMManager.getDefault().checkPcmAvailable());
        assertTrue(PCMManager.getDefault().checkPcmAvailable());

        controller.onPositionUpdate(95_000L);
        controller.releaseMedia();
        assertFalse(PCMManager.getDefault().checkPcmAvailable());
        idleUntil(() -> !server.personalCalls().isEmpty());
        String call = server.personalCalls().get(0);
        assertTrue(call, call.startsWith("/watchhistory/set subscriber@example.com"));
        assertTrue(call, call.contains("id=p2") && call.contains("position=95"));
    }

    @Test
    public void aChannelPlaysTheStreamItsTokenIsExchangedFor() {
        signIn("subscriber@example.com");
        NLCommonController controller = open(AppGameChannelDetailActivity.class, "channel", "espn-news");
        idleUntil(() -> controller.getVideoView().getMediaRequest() != null);

        String url = controller.getVideoView().getMediaRequest().getDataSource();
        assertTrue(url, url.startsWith(server.baseUrl() + "/media/channel/4/index.m3u8?t="));
    }

    @Test
    public void signedOutAPaidProgramShowsTheSignInView() {
        View cover = cover(open(ProgramDetailActivity.class, "video", "falcons-vs-harbors-highlights"));

        assertEquals(View.VISIBLE, cover.findViewById(R.id.comp_cover_permission_view).getVisibility());
        assertTrue(cover.findViewById(R.id.comp_cover_sign_btn).getVisibility() == View.VISIBLE
                || cover.findViewById(R.id.comp_cover_purchase_sign_btn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFreeAccountOnAPaidProgramGetsThePurchaseView() {
        signIn("free@example.com");
        View cover = cover(open(ProgramDetailActivity.class, "video", "falcons-vs-harbors-highlights"));

        assertEquals(View.VISIBLE, cover.findViewById(R.id.comp_cover_permission_view).getVisibility());
        assertEquals(View.GONE, cover.findViewById(R.id.comp_cover_sign_btn).getVisibility());
        assertEquals(View.GONE, cover.findViewById(R.id.comp_cover_purchase_sign_btn).getVisibility());
    }

    private static void signIn(String username) {
        APIManager.getDefault().login(username, "watch-1234", null);
        idleUntil(() -> APIManager.getDefault().isAuthenticated());
    }

    /** Opens a detail screen as the router does (host and seo name) and returns its player's controller. */
    private static NLCommonController open(Class<? extends Activity> screen, String host, String seoName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("router_host", host).putExtra("router_path", seoName);
        return Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.video_controller);
    }

    private static View cover(NLCommonController controller) {
        View permission = controller.findViewById(R.id.comp_cover_permission_view);
        idleUntil(() -> permission.getVisibility() == View.VISIBLE);
        return controller.findViewById(R.id.m_controller_video_cover);
    }
}
