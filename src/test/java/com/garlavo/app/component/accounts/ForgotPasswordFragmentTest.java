/*
 * Tests the forgot-password page of the account screen that ActivityNavigationManager starts. Each
 * test launches the app through AppLaunch and opens the page from a bare host activity. It then
 * fills the account box, taps OK and waits for the dialog that carries the StubServer's answer. A
 * known account leads to the sent message and, after the positive button, to the account screen
 * finishing. An unknown account leads to the not-found message. Messages are compared with
 * NLLocalization strings, so the tests follow the app's own wording.
 */
package com.garlavo.app.component.accounts;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.User;
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.AppAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Forgot password: the account screen the router opens for "forgetpassword" asks the
 * stand-in server to send a reset for the typed account and closes once the user has read so; an
 * unknown account is told in words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class, qualifiers = User.PHONE)
public class ForgotPasswordFragmentTest extends ServerTest {

    @Before
    public void launch() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ((EspnplayerApplication) RuntimeEnvironment.getApplication()).initLibraries();
        // initLibraries runs before AppLaunch.start, and the launch must report success for any
        // test to go on.
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }

    @Test
    public void aResetIsSentForTheAccountAndTheScreenClosesOnOk() {
        AccountActivity activity = openForgotPassword();
        ForgotPasswordFragment page = page(activity);

        page.mUserName.setText("free@example.com");
        // User.tap needs the button laid out on screen with a size, which the class's PHONE screen
        // provides.
        User.tap(page.mOkButton);
        // Robolectric clears its latest dialog between tests, so the first dialog shown after the
        // tap ends the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(NLLocalization.getString("nl.core.resetpassword.resetpasswordsent"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        User.tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        // isFinishing is checked right after the tap, because User.tap idles the looper and the
        // positive button's work runs in that idle.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownAccountIsToldInWords() {
        ForgotPasswordFragment page = page(openForgotPassword());
        // the box the account is typed in is labelled
        assertEquals(NLLocalization.getString("nl.forgot.email"), String.valueOf(field(page.mUserName).getHint()));

        page.mUserName.setText("nobody@example.com");
        User.tap(page.mOkButton);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertEquals(NLLocalization.getString("nl.core.resetpassword.notfound"), message);
        // The message must be the localized text and not the lookup key itself.
        assertNotEquals("nl.core.resetpassword.notfound", message);
    }

    /** The account screen the router opens for "forgetpassword". */
    private static AccountActivity openForgotPassword() {
        // A plain Activity serves as the context that the navigation call starts from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigationManager.linkToForgetPasswordActivity(host, "test");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppAccountActivity.class.getName(), intent.getComponent().getClassName());
        // The account screen is built from the very intent the router started, so whatever that
        // intent carries reaches the screen.
        AccountActivity activity = Robolectric.buildActivity(AppAccountActivity.class, intent).setup().get();
        // Idles so that fragments added during creation are attached before page searches for
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ForgotPasswordFragment page(AccountActivity activity) {
        // Scans only the activity's top-level fragments. A page nested inside another fragment
        // would not be found, and the AssertionError would fail the test.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForgotPasswordFragment) return (ForgotPasswordFragment) f;
        }
        throw new AssertionError("the forgot-password page is not shown");
    }

    /** The labelled field (TextInputLayout) that holds the box the user types in. */
    private static TextInputLayout field(View box) {
        // Walks up through all parents, because TextInputLayout holds the box inside an inner
        // frame rather than as its direct parent.
        for (ViewParent parent = box.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TextInputLayout) return (TextInputLayout) parent;
        }
        throw new AssertionError("the box stands outside its labelled field");
    }
}
