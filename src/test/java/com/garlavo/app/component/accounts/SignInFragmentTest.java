package com.garlavo.app.component.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;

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
 * Sign in (J14): the account screen opened on its "signIn" page sends the typed user name and
 * password to the stand-in server and closes once the account is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class SignInFragmentTest {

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
        // a device has an id; the device link sends it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ((EspnplayerApplication) RuntimeEnvironment.getApplication()).initLibraries();
        int[] result = {-1};
        LaunchManager.getDefault().registerOnLaunchCompletedListener(r -> result[0] = r);
        LaunchManager.getDefault().startLaunchApplication(LaunchManager.LAUNCH_MODE_SPLASH);
        await(() -> result[0] != -1);
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, result[0]);
    }

    @Test
    public void theAccountsPasswordSignsInAndClosesTheScreen() {
        AccountActivity activity = openSignIn();
        SignInFragment page = signInPage(activity);

        page.mSignInUserName.setText("subscriber@example.com");
        page.mSignInPassword.setText("watch-1234");
        page.mSignIn.performClick();
        await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertTrue(APIManager.getDefault().isAuthenticated());
    }

    private static AccountActivity openSignIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)
                .putExtra(AccountActivity.ARG_ACCOUNT_PAGE, "signIn");
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    private static SignInFragment signInPage(AccountActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SignInFragment) return (SignInFragment) f;
        }
        throw new AssertionError("the sign-in page is not shown");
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
