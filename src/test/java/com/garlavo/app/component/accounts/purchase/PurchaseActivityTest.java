/*
 * Drives the app through Robolectric as a user would, on top of the server that ServerTest
 * provides: it launches the program, signs in from the landing screen, then taps the landing's
 * purchase entry and checks the packages screen. The landing's window is kept across the sign-in
 * and tapped again afterwards, so both taps land on the same landing. The test waits until
 * APIManager reports an authenticated session before tapping purchase, so the packages screen
 * opens for a signed-in user. It then reads the layout by view id and checks the dialog raised by
 * the Google billing module. Finally it checks that neither IapManager nor the authentication
 * response gained a receipt or subscription.
 */
package com.garlavo.app.component.accounts.purchase;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.garlavo.app.component.R;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.User;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.IapManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.AppAccountActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppLandingActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppPurchaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase: from the program's start, the first-run landing's "Purchase" (once signed in
 * there) opens the packages screen, which lays out the stand-in server's packages with their
 * names, prices and buy buttons; with no app store on the device a buy shows the app's own store
 * message and grants nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class, qualifiers = User.PHONE)
public class PurchaseActivityTest extends ServerTest {

    /**
     * Runs before each test so that every sign-in sends the same fixed ANDROID_ID, whatever an
     * earlier test left in the settings.
     */
    @Before
    public void resetServer() {
        // the device's id, which signing in sends
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @Test
    public void theLandingsPurchaseLaysOutThePackagesAndABuyWithoutStoreGrantsNothing() {
        // User.next returns the next activity started, so the landing must be the first screen the
        // launch opens.
        User.start();
        AppLandingActivity landing = User.next(AppLandingActivity.class);
        // Kept as offer and reused after sign-in: the purchase tap later goes to this same landing
        // window, not to a new one.
        View offer = landing.getWindow().getDecorView();
        User.tap(offer, NLLocalization.getString("nl.purchase.landing.login"));
        // The login tap starts the account screen, and its fields are filled by setting their text
        // directly rather than by typing.
        View signIn = User.next(AppAccountActivity.class).getWindow().getDecorView();
        ((TextView) signIn.findViewById(R.id.login_username)).setText("free@example.com");
        ((TextView) signIn.findViewById(R.id.login_password)).setText("watch-1234");
        User.tap(signIn.findViewById(R.id.login_in_button));
        // Sign-in is asynchronous, so idleUntil runs the main looper until the manager is
        // authenticated; without this wait, the purchase tap would be made while still signed out.
        idleUntil(() -> APIManager.getDefault().isAuthenticated());

        User.tap(offer, NLLocalization.getString("nl.purchase.landing.purchase"));
        AppPurchaseActivity packages = User.next(AppPurchaseActivity.class);
        View screen = packages.getWindow().getDecorView();
        User.shown(screen, "Annual pass");
        User.shown(screen, "Monthly pass");
        // each package with its price and its buy button
        assertEquals(2, shown(screen, R.id.package_price).size());
        // There must be one buy button per package named above; the tap below takes the first
        // button found.
        List<View> buy = shown(screen, R.id.purchase_button);
        assertEquals(2, buy.size());

        // With no app store on the device, the buy ends in a dialog whose message is the billing
        // module's not-logged-in string. ShadowDialog.getLatestDialog returns the most recently
        // shown dialog.
        User.tap(buy.get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no store message", dialog);
        assertEquals(packages.getString(com.garlavo.iap.google.R.string.nl_message_iap_google_accountnotlogin),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The packages screen stays open, and neither the local receipt check nor the server's
        // authentication response reports a subscription.
        assertFalse(packages.isFinishing());
        assertFalse(IapManager.getDefault().hasValidReceipt());
        assertFalse(APIManager.getDefault().getNLSAuthenticationResponse().isHasSubscription());
    }

    /** The views with the given id laid out on screen under root. */
    private static List<View> shown(View root, int id) {
        List<View> views = new ArrayList<>();
        for (View view : User.shownViews(root, View.class)) {
            if (view.getId() == id) views.add(view);
        }
        return views;
    }
}
