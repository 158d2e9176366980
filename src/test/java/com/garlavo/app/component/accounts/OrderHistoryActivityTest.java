/*
 * Checks the order history screen after a subscriber signs in. Setup launches the app, signs in
 * through APIManager and waits for authentication. The test opens the screen from a bare host
 * activity, finds its page fragment and waits until the list shows the subscriber's pass. text
 * lays the list out by hand on each poll and reads every TextView in it, so none of User's
 * on-screen checks are needed.
 */
package com.garlavo.app.component.accounts;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.R;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.IapManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Order history (screen side): the screen the router opens for "orderhistory" lists the pass
 * the server holds for a subscriber; the app store, absent here, adds no receipt of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class OrderHistoryActivityTest extends ServerTest {

    @Before
    public void launchAndSignIn() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ((EspnplayerApplication) RuntimeEnvironment.getApplication()).initLibraries();
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());

        APIManager.getDefault().login("subscriber@example.com", "watch-1234", null);
        idleUntil(() -> APIManager.getDefault().isAuthenticated());
        // The wait also ends at the 30 s deadline, so this assert is what fails setup when sign-in
        // did not go through.
        assertTrue(APIManager.getDefault().isAuthenticated());
    }

    @Test
    public void theSubscribersPassIsListed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigationManager.linkToOrderHistoryActivity(host, "test", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderHistoryActivity.class.getName(), intent.getComponent().getClassName());
        OrderHistoryActivity activity = Robolectric.buildActivity(OrderHistoryActivity.class, intent).setup().get();
        AccountOrderHistoryFragment page = null;
        // If more than one page fragment is attached, the loop keeps the last one; assertNotNull
        // fails the test when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountOrderHistoryFragment) page = (AccountOrderHistoryFragment) f;
        }
        assertNotNull(page);
        RecyclerView list = page.getView().findViewById(R.id.order_history_recyclerview);
        // RecyclerView binds its rows only during layout. Each poll therefore calls text, which
        // lays the list out again after the looper has delivered the server's answer.
        idleUntil(() -> list.getAdapter().getItemCount() > 0 && text(list).contains("Monthly pass"));

        assertTrue(text(list).contains("Monthly pass"));
        // The listed pass comes from the server alone: IapManager holds no valid receipt.
        assertFalse(IapManager.getDefault().hasValidReceipt());
    }

    /** The texts of the rows on screen. */
    private static String text(RecyclerView list) {
        // Fixed EXACTLY specs of 1080 by 4000 px give the list a size without a window, tall
        // enough for its rows to be bound. A shorter height would bind fewer rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        StringBuilder text = new StringBuilder();
        collect(list, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Every TextView's text is appended with a newline after it, whether visible or not.
        // contains then looks for the pass name in this joined string.
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }
}
