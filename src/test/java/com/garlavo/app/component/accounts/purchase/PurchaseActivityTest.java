package com.garlavo.app.component.accounts.purchase;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.IapManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.AppLandingActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppPurchaseActivity;

import org.junit.AfterClass;
import org.junit.Before;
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
 * Purchase (J15): the first-run landing leads to the packages screen, which lists the stand-in
 * server's packages; with no app store on the device a purchase shows the app's own store message
 * and grants nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class PurchaseActivityTest {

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

        APIManager.getDefault().login("free@example.com", "watch-1234", null);
        idleUntil(() -> APIManager.getDefault().isAuthenticated());
    }

    @Test
    public void thePackagesAreListedAndAPurchaseWithoutStoreGrantsNothing() {
        // the first-run landing (as MainActivity opens it) offers the packages
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigationManager.linkToLandingActivity(host, "main", true, null, null);
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppLandingActivity.class.getName(), landing.getComponent().getClassName());
        AppLandingActivity offer = Robolectric.buildActivity(AppLandingActivity.class, landing).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView subscribe = offer.findViewById(R.id.landing_top_btn);
        assertEquals(NLLocalization.getString("nl.purchase.landing.purchase"), subscribe.getText().toString());
        subscribe.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppPurchaseActivity.class.getName(), intent.getComponent().getClassName());
        AppPurchaseActivity activity = Robolectric.buildActivity(AppPurchaseActivity.class, intent).setup().get();
        RecyclerView[] list = {null};
        idleUntil(() -> (list[0] = packageList(activity)) != null && text(list[0]).contains("Annual pass"));

        assertNotNull("no package page: " + screen(activity), list[0]);
        String rows = text(list[0]);
        assertTrue(rows, rows.contains("Monthly pass"));
        assertTrue(rows, rows.contains("Annual pass"));

        TextView buy = list[0].getChildAt(0).findViewById(R.id.purchase_button);
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no store message", dialog);
        assertEquals(activity.getString(com.garlavo.iap.google.R.string.nl_message_iap_google_accountnotlogin),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        assertFalse(IapManager.getDefault().hasValidReceipt());
        assertFalse(APIManager.getDefault().getNLSAuthenticationResponse().isHasSubscription());
    }

    /** The package list of the page the pager shows, once it is there. */
    private static RecyclerView packageList(Activity activity) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (!(f instanceof PurchaseMasterFragment)) continue;
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof PurchaseFragment && page.getView() != null) {
                    return page.getView().findViewById(R.id.paging_recyclerview);
                }
            }
        }
        return null;
    }

    private static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    /** The texts of the rows on screen. */
    private static String text(RecyclerView list) {
        if (list == null || list.getAdapter() == null) return "";
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        StringBuilder text = new StringBuilder();
        collect(list, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }
}
