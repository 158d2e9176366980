/*
 * Runs one sign-out end to end against the StubServer. The app starts on its main screen and signs
 * in through APIManager directly, waiting for both authentication and the device link. It then
 * signs out through the More tab. The access token is compared before and after, to show that a
 * new, non-empty token replaced the signed-in one.
 */
package com.garlavo.app.component.accounts;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.User;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Sign out: the More tab's "Sign out", tapped, opens the sign-out dialog, which ends the
 * signed-in session on the stand-in server, unlinks the device and leaves the app with a new
 * anonymous token; More offers sign-in again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class, qualifiers = User.PHONE)
public class AccountSignOutDialogFragmentTest extends ServerTest {

    @Before
    public void setUp() {
        // Gives the device a fixed ANDROID_ID before the app reads it, so every run sends the same
        // device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // the program was started before: its first-start landing screen does not open
        SharePreferenceUtil.Companion.setShowLandingLaunch(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void signingOutFromTheMoreTabUnlinksAndReturnsToAnAnonymousToken() {
        View more = User.start().getWindow().getDecorView();
        // Signs in through the API rather than the form, so only sign-out goes through the
        // screens.
        APIManager.getDefault().login("subscriber@example.com", "watch-1234", null);
        idleUntil(() -> APIManager.getDefault().isAuthenticated() && APIManager.getDefault().isDeviceLinked());
        // The token is read only after the wait, so it is the signed-in token and not the one from
        // launch.
        String signedInToken = APIManager.getDefault().getAccessToken();
        User.tap(more, "More");

        User.tap(more, "Sign out");
        idleUntil(() -> !APIManager.getDefault().isAuthenticated());

        // The device link is asserted without its own wait, so it must already be cleared once
        // authentication has ended.
        assertFalse(APIManager.getDefault().isDeviceLinked());
        String anonymous = APIManager.getDefault().getAccessToken();
        assertFalse(TextUtils.isEmpty(anonymous));
        assertNotEquals(signedInToken, anonymous);
        // More offers sign-in again
        User.shown(more, "Sign in");
        assertFalse(User.texts(more).contains("Sign out"));
    }
}
