package com.garlavo.app.component.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.garlavo.app.core.application.manager.APIManager;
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
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Sign out (J14): the sign-out dialog ends the signed-in session on the stand-in server, unlinks
 * the device and leaves the app with a new anonymous token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class AccountSignOutDialogFragmentTest {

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
    public void launchAndSignIn() {
        server.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ((EspnplayerApplication) RuntimeEnvironment.getApplication()).initLibraries();
        int[] result = {-1};
        LaunchManager.getDefault().registerOnLaunchCompletedListener(r -> result[0] = r);
        LaunchManager.getDefault().startLaunchApplication(LaunchManager.LAUNCH_MODE_SPLASH);
        await(() -> result[0] != -1);
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, result[0]);

        APIManager.getDefault().login("subscriber@example.com", "watch-1234", null);
        await(() -> APIManager.getDefault().isAuthenticated() && APIManager.getDefault().isDeviceLinked());
        assertTrue(APIManager.getDefault().isDeviceLinked());
    }

    @Test
    public void signingOutUnlinksAndReturnsToAnAnonymousToken() {
        String signedInToken = APIManager.getDefault().getAccessToken();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AccountSignOutDialogFragment dialog = AccountSignOutDialogFragment.newInstance();
        dialog.show(host.getSupportFragmentManager(), "signout");
        await(() -> !APIManager.getDefault().isAuthenticated() && !dialog.isAdded());

        assertFalse(APIManager.getDefault().isAuthenticated());
        assertFalse(APIManager.getDefault().isDeviceLinked());
        assertFalse(dialog.isAdded());
        String anonymous = APIManager.getDefault().getAccessToken();
        assertFalse(TextUtils.isEmpty(anonymous));
        assertNotEquals(signedInToken, anonymous);
    }

    /** Runs the main looper (Volley delivers there) until the condition holds or 30 s pass. */
    private static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
