/*
 * Runs one scenario: a launch through SplashActivity, the download manager started, a sign-in with
 * the free account, then the download button of a paid program's detail pressed. Three results are
 * checked: the no-access alert's message, no DownloadOptionDialogFragment under the detail's
 * fragments, and no download items.
 */
package com.garlavo.app.component.program;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.garlavo.app.component.R;
import com.garlavo.app.component.download.DownloadOptionDialogFragment;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.VideoDownloadManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import stubserver.StubServer;

/**
 * Downloads: a signed-in account without access to a program gets the no-access alert from
 * the detail screen's download button, and no bitrate choice and no download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class ProgramInfoDownloadTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aProgramTheAccountMayNotWatchIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so the device id read from Settings.Secure is the same in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The started activity is never built; its intent only marks that the launch has finished.
        idleUntil(() -> shadowOf(app).getNextStartedActivity() != null);
        // Started before anything is downloaded, so any item found at the end could only come from
        // the button press.
        VideoDownloadManager.getDefault().startAllDownload();
        APIManager.getDefault().login("free@example.com", "watch-1234", null);
        idleUntil(() -> APIManager.getDefault().isAuthenticated());

        Intent intent = new Intent(app, ProgramDetailActivity.class).putExtra("router_path", "falcons-vs-harbors-highlights");
        ProgramDetailActivity detail = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get();
        View button = detail.findViewById(R.id.program_download);
        // The download button shows only after the detail has loaded the program.
        idleUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // The click's dialog appears only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Your account can't download this video.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The bitrate choice would be a child fragment; only children one level below the
        // activity's fragments are searched.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                assertTrue(!(child instanceof DownloadOptionDialogFragment));
            }
        }
        // Null, not an empty list: the manager holds no download items at all.
        assertNull(VideoDownloadManager.getDefault().geAllDownloadItems());
    }
}
