/*
 * Tests sign-in along three paths: from the More tab of the main screen, from the first-start
 * landing screen, and directly on the sign-in page the router opens. The first two drive the real
 * screens through User, tapping shown texts, and read the main or landing screen again once the
 * account screen finishes. The third clicks the form's button directly and checks its field error
 * and the server's failure dialog. Setup gives the device a fixed id and launches the app through
 * AppLaunch before every test.
 */
package com.garlavo.app.component.accounts;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.User;
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.AppAccountActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppLandingActivity;
import com.garlavo.espnplayer.android.utils.SharePreferenceUtil;
import com.garlavo.services.util.NLSUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign in: the account screen More's "Sign in" opens sends the typed user name and password
 * to the stand-in server and closes once the account is signed in, its device linked and its
 * subscription known, and More then names the account; signed in from the first-start landing
 * screen, that screen drops its login offer; the form shows its own messages for an empty field and
 * a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class SignInFragmentTest extends ServerTest {

    @Before
    public void launch() {
        // a device has an id; the device link sends it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ((EspnplayerApplication) RuntimeEnvironment.getApplication()).initLibraries();
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }

    @Test
    @Config(qualifiers = User.PHONE)
    public void theAccountsPasswordSignsInFromMoreAndMoreNamesTheAccount() {
        // the program was started before: its first-start landing screen does not open
        SharePreferenceUtil.Companion.setShowLandingLaunch(RuntimeEnvironment.getApplication(), false);
        View more = User.start().getWindow().getDecorView();
        User.tap(more, "More");
        User.tap(more, "Sign in");
        // User.next consumes the intent the tap started, checks that it is the account screen, and
        // builds it.
        AccountActivity activity = User.next(AppAccountActivity.class);
        SignInFragment page = signInPage(activity);

        page.mSignInUserName.setText("subscriber@example.com");
        page.mSignInPassword.setText("watch-1234");
        User.tap(page.mSignIn);
        // Waits until the account screen finishes; the asserts after it rely on sign-in, the
        // device link and the subscription flag all being done by then.
        idleUntil(activity::isFinishing);

        assertTrue(APIManager.getDefault().isAuthenticated());
        // the device is linked and the account's subscription is known
        assertTrue(APIManager.getDefault().isDeviceLinked());
        assertTrue(APIManager.getDefault().getNLSAuthenticationResponse().isHasSubscription());
        // The subscriptions response is waited on separately, because it can arrive after the
        // account screen has finished.
        idleUntil(() -> APIManager.getDefault().getNLSSubscriptionsResponse() != null);
        // The first subscription in the list must be the monthly pass the StubServer holds for
        // this account.
        assertEquals("Monthly pass", APIManager.getDefault().getNLSSubscriptionsResponse().getSubs().get(0).getName());
        // More names the account and offers its personal pages and sign-out, no packages
        User.shown(more, "subscriber@example.com");
        User.shown(more, "Sign out");
        User.shown(more, "Watch list");
        // texts lists only views that are shown, so "Subscribe" must not be shown anywhere on
        // screen.
        assertFalse(User.texts(more).contains("Subscribe"));
    }

    @Test
    @Config(qualifiers = User.PHONE)
    public void signingInFromTheFirstStartLandingScreenTakesItsLoginOffer() {
        // User.start still ends on MainActivity; with the landing flag left at its default, the
        // landing screen opens next, and User.next takes it.
        User.start();
        View landing = User.next(AppLandingActivity.class).getWindow().getDecorView();
        User.tap(landing, "Login");
        AccountActivity activity = User.next(AppAccountActivity.class);
        SignInFragment page = signInPage(activity);

        page.mSignInUserName.setText("free@example.com");
        page.mSignInPassword.setText("watch-1234");
        User.tap(page.mSignIn);
        idleUntil(activity::isFinishing);

        // signed in without a pass: the landing screen offers the purchase, no more the login
        User.shown(landing, "Purchase");
        assertFalse(User.texts(landing).contains("Login"));
    }

    @Test
    public void anEmptyFieldAndAWrongPasswordShowTheFormsMessages() {
        AccountActivity activity = openSignIn();
        SignInFragment page = signInPage(activity);

        // An empty user name with a valid password tests the empty-field check on its own.
        page.mSignInUserName.setText("");
        page.mSignInPassword.setText("watch-1234");
        page.mSignIn.performClick();
        // the box the name is typed in is labelled, and the message shows at it
        assertEquals(NLLocalization.getString("nl.login.username"), String.valueOf(field(page.mSignInUserName).getHint()));
        // The error is read right after performClick without waiting, so the empty-name check runs
        // within the click, before any request.
        assertEquals(NLLocalization.getString("nl.login.validate.usernameempty"),
                String.valueOf(field(page.mSignInUserName).getError()));

        page.mSignInUserName.setText("free@example.com");
        // A known user name with a wrong password gets past the form to the server, whose login
        // failure comes back in a dialog.
        page.mSignInPassword.setText("wrong-pass");
        page.mSignIn.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        // The wrapper's error from the empty name must be cleared by this second attempt.
        assertNull(page.mSignInUserNameWrapper.getError());
        // Compared with NLSUtil's message for the authentication loginfailed code, so the test
        // follows the app's own mapping.
        assertEquals(NLSUtil.getResultMsg("authentication", "loginfailed"), dialogMessage());
        assertFalse(activity.isFinishing());
        assertFalse(APIManager.getDefault().isAuthenticated());
    }

    /** The account screen the router opens for "signIn". */
    private static AccountActivity openSignIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigationManager.linkToLoginActivity(host, "test");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppAccountActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppAccountActivity.class, intent).setup().get();
    }

    private static SignInFragment signInPage(AccountActivity activity) {
        // Idles so that fragments added while the screen was created are attached before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SignInFragment) return (SignInFragment) f;
        }
        throw new AssertionError("the sign-in page is not shown");
    }

    private static String dialogMessage() {
        // A dialog must already be shown; callers wait for one first, since getLatestDialog would
        // otherwise be null here.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** The labelled field (TextInputLayout) that holds the box the user types in. */
    private static TextInputLayout field(View box) {
        // Climbs every ancestor, since TextInputLayout wraps the box in an inner frame rather than
        // being its direct parent.
        for (ViewParent parent = box.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TextInputLayout) return (TextInputLayout) parent;
        }
        throw new AssertionError("the box stands outside its labelled field");
    }
}
