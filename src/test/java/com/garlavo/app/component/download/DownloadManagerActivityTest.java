package com.garlavo.app.component.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garlavo.app.component.R;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Downloads (J13): the download manager screen lists what the download engine holds; with nothing
 * downloaded it says so and hides the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class DownloadManagerActivityTest {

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
        ((EspnplayerApplication) RuntimeEnvironment.getApplication()).initLibraries();
        int[] result = {-1};
        LaunchManager.getDefault().registerOnLaunchCompletedListener(r -> result[0] = r);
        LaunchManager.getDefault().startLaunchApplication(LaunchManager.LAUNCH_MODE_SPLASH);
        long deadline = System.currentTimeMillis() + 30_000;
        while (result[0] == -1 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, result[0]);
    }

    @Test
    public void withNothingDownloadedTheScreenSaysSo() {
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView empty = activity.findViewById(R.id.download_empty_list);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No data", empty.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.download_manage_list).getVisibility());
    }
}
