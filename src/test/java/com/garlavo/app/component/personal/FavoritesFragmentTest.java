package com.garlavo.app.component.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.PersonalManager;
import com.garlavo.app.core.bean.PersonalChangeInfo;

import com.android.volley.VolleyError;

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
 * Personal lists (J12): a program the signed-in account adds to its favourites shows in the
 * favourites screen, with the program's details from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class FavoritesFragmentTest {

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
        int[] result = {-1};
        LaunchManager.getDefault().registerOnLaunchCompletedListener(r -> result[0] = r);
        LaunchManager.getDefault().startLaunchApplication(LaunchManager.LAUNCH_MODE_SPLASH);
        await(() -> result[0] != -1);
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, result[0]);

        APIManager.getDefault().login("subscriber@example.com", "watch-1234", null);
        await(() -> APIManager.getDefault().isAuthenticated());
        assertTrue(APIManager.getDefault().isAuthenticated());
    }

    @Test
    public void aProgramAddedToTheFavouritesIsListed() {
        boolean[] added = {false};
        PersonalManager.getDefault().registerPersonalChangeCallback(new PersonalManager.PersonalChangedCallback() {
            @Override
            public void onPersonalChangeSuccess(PersonalChangeInfo changeInfo) {
                added[0] = true;
            }

            @Override
            public void onPersonalChangeFailed(PersonalChangeInfo changeInfo, VolleyError error) {
            }
        });
        PersonalManager.getDefault().addFavorite("p1", "program", true);
        await(() -> added[0]);
        assertTrue(added[0]);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalizationActivity.class)
                .putExtra("router_host", "favorite");
        PersonalizationActivity activity = Robolectric.buildActivity(PersonalizationActivity.class, intent).setup().get();
        FavoritesFragment list = (FavoritesFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FavoritesFragment).findFirst().get();
        await(() -> !list.getMProgramList().isEmpty());

        assertEquals(1, list.getMProgramList().size());
        assertEquals("p1", list.getMProgramList().get(0).getId());
        assertEquals(1, list.getRecyclerAdapter().getItemCount());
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
