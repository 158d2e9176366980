/*
 * Opens MediaRequests on an NLVideoView built on the test application and checks what the view
 * hands to its player, with StubServer running for the whole class. A listener added in setUp
 * records each onOpen request and each onError error, in order, into events, so tests read the
 * open at index 0 and any error at index 1. currentItem reaches through the current NLVideoPlayer
 * to its ExoPlayer's MediaItem, where the stream URI, licence URI and Authorization header are
 * read back. tearDown releases the view after every test.
 */
package com.garlavo.media.core.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.util.MediaStateUtil;
import com.garlavo.media.core.videoview.NLVideoView;
import com.google.android.exoplayer2.MediaItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The player view the app's player screens use opens a stream request. No decoder runs here;
 * the player's own steps (open event, state, stream URL and DRM licence header handed to
 * ExoPlayer) do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoPlaybackTest {
    /**
     * A fixed local address; the refused-stream test builds its URL from StubServer's base URL
     * instead.
     */
    private static final String STREAM = "http://127.0.0.1:8640/media/demo/master.m3u8";
    private static final String LICENSE = "http://127.0.0.1:8640/drm/wv";

    private NLVideoView videoView;
    /**
     * JUnit makes a new test instance per test, so this list starts empty each time; the view's
     * listener writes to it.
     */
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        videoView = new NLVideoView(RuntimeEnvironment.getApplication());
        videoView.addMediaEventListener(new IMediaEventListener.SimpleMediaEventListener() {
            @Override
            public void onOpen(MediaRequest request) {
                events.add(request);
            }

            @Override
            public void onError(NLMediaError error) {
                events.add(error);
            }
        });
    }

    @After
    public void tearDown() {
        videoView.release();
    }

    private MediaItem currentItem() {
        NLVideoPlayer player = (NLVideoPlayer) videoView.getCurrentMediaPlayer();
        // Reads the package-visible mNeuPlayer, which is null after a failed open, so this is
        // called only after an open that succeeds.
        return player.mNeuPlayer.player.getCurrentMediaItem();
    }

    @Test
    public void openingAStreamPreparesThePlayerWithTheUrlTheDrmTokenAndTheResumePosition() {
        MediaRequest request = new MediaRequest(STREAM);
        // With a non-empty token and a licence URL, the token is expected verbatim as the
        // Authorization request header.
        request.setDrmLicense(LICENSE, "bearer token-1");
        // The resume position is 42_000 ms, that is 42 s.
        request.setPosition(42_000L);

        videoView.open(request);

        // No looper is idled before this check, so the open event has arrived synchronously inside
        // open.
        assertEquals(1, events.size());
        assertSame(request, events.get(0));
        assertTrue(MediaStateUtil.isPreparing(videoView.getCurrentMediaPlayer()));
        MediaItem item = currentItem();
        assertEquals(Uri.parse(STREAM), item.playbackProperties.uri);
        assertEquals(Uri.parse(LICENSE), item.playbackProperties.drmConfiguration.licenseUri);
        assertEquals("bearer token-1",
                item.playbackProperties.drmConfiguration.requestHeaders.get("Authorization"));
        NLVideoPlayer player = (NLVideoPlayer) videoView.getCurrentMediaPlayer();
        // The ExoPlayer already reports 42000 as its position without any idling.
        assertEquals(42_000L, player.mNeuPlayer.player.getCurrentPosition());
    }

    @Test
    public void withoutADrmTokenNoLicenceRequestIsConfigured() {
        MediaRequest request = new MediaRequest(STREAM);
        // The licence URL is given here but the token is empty.
        request.setDrmLicense(LICENSE, "");

        videoView.open(request);

        MediaItem.DrmConfiguration drm = currentItem().playbackProperties.drmConfiguration;
        // Either no DRM configuration at all or one without a licence URI passes.
        assertTrue(drm == null || drm.licenseUri == null);
    }

    @Test
    public void aRequestWithoutStreamUrlEndsInTheErrorState() {
        videoView.open(new MediaRequest(null));

        // There are two events: the open, then the error.
        assertEquals(2, events.size());
        NLMediaError error = (NLMediaError) events.get(1);
        assertEquals(60000, error.code);
        assertNotNull(error.message);
        assertEquals(1025, videoView.getCurrentState());
        // With a null mNeuPlayer, no inner player was built for the missing URL.
        assertNull(((NLVideoPlayer) videoView.getCurrentMediaPlayer()).mNeuPlayer);
    }

    @Test
    public void aStreamTheServerRefusesEndsInThePlayersErrorWithTheHttpStatus() throws Exception {
        // A media URL without a grant from the publish point: the server answers 403.
        String refused = StubServer.get().baseUrl() + "/media/video/none/index.m3u8?t=none";
        videoView.open(new MediaRequest(refused));

        // Polls at most 100 times, each sleeping 50 ms of real time and advancing the looper 50
        // ms, about 5 s in all, because the refusal comes from a real HTTP request off the main
        // thread.
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        NLMediaError error = (NLMediaError) events.get(1);
        // httpCode carries the server's status, separate from the error's code.
        assertEquals(403, error.httpCode);
        assertEquals(1025, videoView.getCurrentState());
    }
}
