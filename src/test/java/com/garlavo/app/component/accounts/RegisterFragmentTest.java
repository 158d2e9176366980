package com.garlavo.app.component.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.AppAccountActivity;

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
 * Register (J14): the account screen the router opens for "register" sends the filled form to the
 * stand-in server, then signs the new account in and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class RegisterFragmentTest {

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
    public void aNewAccountRegistersSignsInAndClosesTheScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigationManager.linkToRegisterActivity(host, "test");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppAccountActivity.class.getName(), intent.getComponent().getClassName());
        AccountActivity activity = Robolectric.buildActivity(AppAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RegisterFragment page = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterFragment) page = (RegisterFragment) f;
        }

        page.mUserFirstName.setText("Nina");
        page.mUserLastName.setText("Park");
        page.mUserName.setText("nina@example.com");
        page.mEmailAddress.setText("nina@example.com");
        page.mPassword.setText("watch-5678");
        page.mConfirmPassword.setText("watch-5678");
        page.mMonth.setText("5");
        page.mDay.setText("14");
        page.mYear.setText("1990");
        page.mAgreeTerms.setChecked(true);
        page.mCreateAccount.performClick();
        await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertTrue(APIManager.getDefault().isAuthenticated());
        assertEquals("nina@example.com", APIManager.getDefault().getNLSAuthenticationResponse().getUsername());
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
