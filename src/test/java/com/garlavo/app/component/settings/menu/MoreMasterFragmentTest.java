package com.garlavo.app.component.settings.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;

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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The More tab (J16): the children of the served kMore menu, where personal pages need a signed-in
 * account and the packages page is left out for an account that has a subscription.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class MoreMasterFragmentTest {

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
    public void signedOutTheMenuOffersPackagesButNoPersonalPages() {
        List<String> titles = titles(openMore());

        assertTrue(titles.contains("Subscribe"));
        assertTrue(titles.contains("App info"));
        assertFalse(titles.contains("Watch list"));
        assertFalse(titles.contains("Order history"));
    }

    @Test
    public void aSubscriberSeesThePersonalPagesAndNoPackages() {
        APIManager.getDefault().login("subscriber@example.com", "watch-1234", null);
        await(() -> APIManager.getDefault().isAuthenticated());

        List<String> titles = titles(openMore());

        assertTrue(titles.contains("Watch list"));
        assertTrue(titles.contains("Order history"));
        assertFalse(titles.contains("Subscribe"));
    }

    private static MoreMasterFragment openMore() {
        Bundle args = new Bundle();
        args.putSerializable("com.garlavo.android.intent.Menu",
                DynamicMenu.Helper.find(MenuManager.getDefault().getMenu(), "kMore"));
        MoreMasterFragment more = MoreMasterFragment.Companion.newInstance(args);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return more;
    }

    private static List<String> titles(MoreMasterFragment more) {
        List<String> titles = new ArrayList<>();
        for (MoreMenuBindingData row : more.getMAdapter().getDataList()) {
            titles.add(row.getTitle());
        }
        return titles;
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
