/*
 * Tests the registration page of the account screen that ActivityNavigationManager starts for
 * register. Each test launches the app through AppLaunch, opens the page, fills every field
 * through fill and clicks create. Success shows as the screen finishing with APIManager signed in
 * under the new user name. Failure shows as a field error or as a dialog with the StubServer's
 * refusal. The birthday test replaces fill's birth date with one computed from the page's minimum
 * age at run time.
 */
package com.garlavo.app.component.accounts;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.AppAccountActivity;
import com.garlavo.services.util.NLSUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * Register: the account screen the router opens for "register" sends the filled form to the
 * stand-in server, then signs the new account in and closes; a mismatched confirmation stops at
 * the form and a name the server already holds comes back as the server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class RegisterFragmentTest extends ServerTest {

    @Before
    public void launch() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ((EspnplayerApplication) RuntimeEnvironment.getApplication()).initLibraries();
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }

    @Test
    public void aNewAccountRegistersSignsInAndClosesTheScreen() {
        AccountActivity activity = openRegister();
        RegisterFragment page = registerPage(activity);

        fill(page, "nina@example.com", "watch-5678");
        // performClick calls the click listener directly and needs no layout, which suits this
        // class since it runs without the PHONE screen.
        page.mCreateAccount.performClick();
        // Registration and the sign-in after it must both have run on the looper by the time the
        // screen finishes, since the asserts below read their results.
        idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertTrue(APIManager.getDefault().isAuthenticated());
        // The expected user name is the address that fill typed into both the user name and the
        // email fields.
        assertEquals("nina@example.com", APIManager.getDefault().getNLSAuthenticationResponse().getUsername());
    }

    @Test
    public void aMismatchedConfirmationAndATakenNameStopTheRegistration() {
        AccountActivity activity = openRegister();
        RegisterFragment page = registerPage(activity);

        fill(page, "free@example.com", "watch-5678");
        // Only the confirmation differs from the password, so any error comes from this mismatch
        // alone.
        page.mConfirmPassword.setText("watch-0000");
        page.mCreateAccount.performClick();
        // the confirmation's box is labelled, and the message shows at it
        assertEquals(NLLocalization.getString("nl.register.confirmpassword"), String.valueOf(field(page.mConfirmPassword).getHint()));
        assertEquals(NLLocalization.getString("nl.register.validate.confirmpasswordinvalid"),
                String.valueOf(field(page.mConfirmPassword).getError()));

        // With the confirmation fixed, the form goes on to the server, which already holds this
        // name and sends back its refusal in a dialog.
        page.mConfirmPassword.setText("watch-5678");
        page.mCreateAccount.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // NLSUtil.getResultMsg maps the server's register result code to its message, so the test
        // follows the app's own mapping.
        assertEquals(NLSUtil.getResultMsg("register", "useralreadyexists"), message.getText().toString());
        assertFalse(activity.isFinishing());
        // The refusal leaves the screen open and APIManager still not authenticated.
        assertFalse(APIManager.getDefault().isAuthenticated());
    }

    @Test
    public void someoneWhoseBirthdayPassedWeeksAgoIsOldEnoughToRegister() {
        AccountActivity activity = openRegister();
        RegisterFragment page = registerPage(activity);

        fill(page, "lena@example.com", "watch-5678");
        // the first age accepted (one over the minimum), reached three weeks ago
        LocalDate born = LocalDate.now().minusYears(page.mUserMinAge + 1).minusDays(21);
        // These three fields overwrite fill's fixed birth date. The month is written without a
        // leading zero, since getMonthValue gives 1 to 12.
        page.mMonth.setText(String.valueOf(born.getMonthValue()));
        page.mDay.setText(String.valueOf(born.getDayOfMonth()));
        page.mYear.setText(String.valueOf(born.getYear()));
        page.mCreateAccount.performClick();
        idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("lena@example.com", APIManager.getDefault().getNLSAuthenticationResponse().getUsername());
    }

    /** The account screen the router opens for "register". */
    private static AccountActivity openRegister() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigationManager.linkToRegisterActivity(host, "test");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppAccountActivity.class.getName(), intent.getComponent().getClassName());
        // Unlike the forgot-password test, this one does not idle here; registerPage idles just
        // before it searches the fragments.
        return Robolectric.buildActivity(AppAccountActivity.class, intent).setup().get();
    }

    private static RegisterFragment registerPage(AccountActivity activity) {
        // Idles first so that fragments added while the screen was created are attached before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterFragment) return (RegisterFragment) f;
        }
        throw new AssertionError("the register page is not shown");
    }

    /**
     * Fills every field the form checks with valid values and ticks the terms box, so each test
     * changes only what it examines. The given address goes into both the user name and the email
     * fields.
     */
    private static void fill(RegisterFragment page, String email, String password) {
        page.mUserFirstName.setText("Nina");
        page.mUserLastName.setText("Park");
        page.mUserName.setText(email);
        page.mEmailAddress.setText(email);
        page.mPassword.setText(password);
        page.mConfirmPassword.setText(password);
        page.mMonth.setText("5");
        page.mDay.setText("14");
        page.mYear.setText("1990");
        page.mAgreeTerms.setChecked(true);
    }

    /** The labelled field (TextInputLayout) that holds the box the user types in. */
    private static TextInputLayout field(View box) {
        // Climbs all ancestors, because TextInputLayout keeps the box inside an inner frame rather
        // than as its direct parent.
        for (ViewParent parent = box.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TextInputLayout) return (TextInputLayout) parent;
        }
        throw new AssertionError("the box stands outside its labelled field");
    }
}
