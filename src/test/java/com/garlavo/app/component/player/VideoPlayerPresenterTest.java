/*
 * Tests VideoPlayerPresenter alone, with an anonymous VideoPlayerPassiveView that records what
 * each callback receives and returns the next step. dispatchVideoPlayer loads the detail;
 * onDetailLoaded answers REQUEST_PPT, so the presenter asks getPublishPointRequest for the request
 * and passes the result to onPPTLoaded. Both ends, failure or media request, answer
 * REQUEST_FINISH. Each test idles the main looper until one of the recorded values changes, then
 * asserts on it.
 */
package com.garlavo.app.component.player;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.provider.Settings;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.player.passiveview.VideoPlayerPassiveView;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.util.NLPublishPointRequestUtil;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSPublishPointResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Playback steps of the player presenter against the stand-in server: the program detail
 * gives the access code (-2 for a paid program while signed out), and for a subscriber the
 * publish point gives the media request with the DRM licence and its token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class VideoPlayerPresenterTest extends ServerTest {

    /**
     * MIN_VALUE marks "onDetailFailed not called", since any real code, -2 included, differs from
     * it.
     */
    private final int[] failedCode = {Integer.MIN_VALUE};
    private final NLSProgram[] loaded = {null};
    private final MediaRequest[] media = {null};

    private final VideoPlayerPresenter presenter = new VideoPlayerPresenter(new VideoPlayerPassiveView() {
        @Override
        public int onDetailLoaded(NLSProgram detail, Bundle extra) {
            loaded[0] = detail;
            // REQUEST_PPT tells the presenter to go on from the detail to the publish point
            // request.
            return VideoPlayerPassiveView.REQUEST_PPT;
        }

        @Override
        public int onDetailFailed(NLSProgram detail, int code, Bundle extra) {
            failedCode[0] = code;
            // Finishing here ends the dispatch at a failed detail, so the wait sees the code and
            // nothing more.
            return VideoPlayerNextStep.REQUEST_FINISH;
        }

        @Override
        public NLSPublishPointRequest getPublishPointRequest(NLSProgram detail, Bundle extra) {
            // as the program player asks for it, for a program with DRM
            NLSPublishPointRequest request = NLPublishPointRequestUtil.generatePPT(RuntimeEnvironment.getApplication(), detail, true);
            // Asks the publish point for a DRM token too; the subscriber test checks that token on
            // the media request.
            request.setDRMToken(true);
            return request;
        }

        @Override
        public int onPPTLoaded(NLSPublishPointResponse response, MediaRequest mediaRequest, Bundle extra) {
            media[0] = mediaRequest;
            return VideoPlayerNextStep.REQUEST_FINISH;
        }
    });

    @Before
    public void launch() {
        // The fixed ANDROID_ID is set before the libraries start; initLibraries then runs before
        // AppLaunch.start, which must report success for any test to go on.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ((EspnplayerApplication) RuntimeEnvironment.getApplication()).initLibraries();
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }

    @Test
    public void aPaidProgramIsRefusedWhileSignedOut() {
        presenter.dispatchVideoPlayer(1, program("falcons-vs-harbors-highlights"));
        // The wait ends on either outcome, so a wrongly loaded detail also stops it and the assert
        // below reports the wrong result.
        idleUntil(() -> failedCode[0] != Integer.MIN_VALUE || loaded[0] != null);

        assertEquals(-2, failedCode[0]);
    }

    @Test
    public void aSubscriberGetsTheProgramsMediaRequest() {
        APIManager.getDefault().login("subscriber@example.com", "watch-1234", null);
        // The presenter reads the signed-in state, so the login must have finished before the
        // dispatch.
        idleUntil(() -> APIManager.getDefault().isAuthenticated());

        presenter.dispatchVideoPlayer(1, program("falcons-vs-harbors-highlights"));
        // Ends on the media request or on a failure code; the asserts then tell which one came.
        idleUntil(() -> media[0] != null || failedCode[0] != Integer.MIN_VALUE);

        assertNotNull(loaded[0]);
        assertNotNull(media[0]);
        // Only the prefix is compared: the path of the program's video under the server's base
        // URL.
        assertTrue(media[0].getDataSource().startsWith(server.baseUrl() + "/media/video/"));
        // the licence URL of pc.services.drmlp with the publish point's DRM token
        assertEquals(server.baseUrl() + "/drm/license", media[0].getDrmLicenseServer());
        // The token must be "bearer drm-" followed by at least one non-space character; the token
        // itself is the failure message.
        assertTrue(media[0].getDrmToken(), media[0].getDrmToken().matches("bearer drm-\\S+"));
    }

    /**
     * The extras name the kind of item and its seo name, the two values the dispatch is given to
     * load the detail.
     */
    private static Bundle program(String seoName) {
        Bundle extra = new Bundle();
        extra.putString("VideoType", "NLSProgram");
        extra.putString("VideoSeoName", seoName);
        return extra;
    }
}
