package com.garlavo.app.component.accounts;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.fragment.impl.AppMoreFragment;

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
 * Sign out (J14): the More tab's sign-out opens the sign-out dialog, which ends the signed-in
 * session on the stand-in server, unlinks the device and leaves the app with a new anonymous token.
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
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());

        APIManager.getDefault().login("subscriber@example.com", "watch-1234", null);
        idleUntil(() -> APIManager.getDefault().isAuthenticated() && APIManager.getDefault().isDeviceLinked());
        assertTrue(APIManager.getDefault().isDeviceLinked());
    }

    @Test
    public void signingOutFromTheMoreTabUnlinksAndReturnsToAnAnonymousToken() {
        String signedInToken = APIManager.getDefault().getAccessToken();
        Bundle args = new Bundle();
        args.putSerializable("com.garlavo.android.intent.Menu",
                DynamicMenu.Helper.find(MenuManager.getDefault().getMenu(), "kMore"));
        AppMoreFragment more = new AppMoreFragment();
        more.setArguments(args);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
        // the More tab's sign-out action (its footer's click handler)
        more.logout();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = more.getChildFragmentManager().findFragmentByTag("sign_out");
        assertTrue(dialog instanceof AccountSignOutDialogFragment);
        idleUntil(() -> !APIManager.getDefault().isAuthenticated() && !dialog.isAdded());

        assertFalse(APIManager.getDefault().isAuthenticated());
        assertFalse(APIManager.getDefault().isDeviceLinked());
        assertFalse(dialog.isAdded());
        String anonymous = APIManager.getDefault().getAccessToken();
        assertFalse(TextUtils.isEmpty(anonymous));
        assertNotEquals(signedInToken, anonymous);
    }
}
