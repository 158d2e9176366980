/*
 * Hosts VideoControllerFragment in a plain FragmentActivity under Robolectric and checks its views
 * and the open it starts. The leanback theme is set between buildActivity and setup, so it is in
 * effect when the activity and the fragment inflate their views. The fragment is added
 * synchronously with commitNow, and the looper is idled before requireView is read. openMedia must
 * hand the same request to the fragment's NLVideoView and leave its player preparing.
 */
package com.garlavo.media.tv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.util.MediaStateUtil;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * TV flavour: the leanback playback screen builds its controls, finds its video view and
 * error text, and opens the stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoControllerFragmentTest {

    @Test
    public void theTvPlaybackScreenBuildsItsControlsAndOpensTheStream() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        activity.setTheme(androidx.leanback.R.style.Theme_Leanback);
        controller.setup();
        VideoControllerFragment fragment = new VideoControllerFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View root = fragment.requireView();
        assertNotNull(root.findViewById(R.id.video_view));
        // The error text exists but is INVISIBLE before any error.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.error_message).getVisibility());

        MediaRequest request = new MediaRequest("http://127.0.0.1:8640/media/demo/index.m3u8");
        fragment.openMedia(request, "Game", "Live");

        NLVideoView videoView = root.findViewById(R.id.video_view);
        // assertSame checks that the view holds this very instance, not an equal one.
        assertSame(request, videoView.getMediaRequest());
        assertTrue(MediaStateUtil.isPreparing(videoView.getCurrentMediaPlayer()));
    }
}
