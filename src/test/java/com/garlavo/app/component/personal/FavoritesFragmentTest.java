package com.garlavo.app.component.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.PersonalManager;
import com.garlavo.app.component.R;
import com.garlavo.app.core.bean.NLCProgram;
import com.garlavo.app.core.bean.PersonalChangeInfo;
import com.garlavo.espnplayer.android.ui.activity.impl.AppPersonalizationActivity;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Personal lists (J12): the favourites route shows what the signed-in account has set, with the
 * programs' details from the stand-in server, and follows what it adds and removes; signed out
 * the screen asks for nothing and shows its empty state.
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

    private static void signIn() {
        APIManager.getDefault().login("subscriber@example.com", "watch-1234", null);
        await(() -> APIManager.getDefault().isAuthenticated());
        assertTrue(APIManager.getDefault().isAuthenticated());
    }

    @Test
    public void theFavouritesListFollowsWhatTheAccountAddsAndRemoves() {
        signIn();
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

        FavoritesFragment list = showFavorites();
        await(() -> !list.getMProgramList().isEmpty());

        assertEquals(List.of("p1"), ids(list));
        assertEquals(1, list.getRecyclerAdapter().getItemCount());

        // the screen reloads on each change the manager reports
        PersonalManager.getDefault().addFavorite("p7", "program", true);
        await(() -> ids(list).size() == 2);
        assertEquals(Set.of("p1", "p7"), Set.copyOf(ids(list)));
        list.deleteFavorite("p1");
        await(() -> ids(list).size() == 1);
        assertEquals(List.of("p7"), ids(list));
        assertEquals(1, list.getRecyclerAdapter().getItemCount());
        list.deleteFavorite("p7");
        await(() -> "No content".equals(shownMessage(list)));
        assertEquals("No content", shownMessage(list));
    }

    @Test
    public void signedOutTheFavouritesScreenShowsItsEmptyState() {
        FavoritesFragment list = showFavorites();
        await(() -> shownMessage(list) != null);

        assertEquals("No content", shownMessage(list));
        assertTrue(list.getMProgramList().isEmpty());
    }

    private static FavoritesFragment showFavorites() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppPersonalizationActivity.class)
                .putExtra("router_host", "favorite");
        AppPersonalizationActivity activity = Robolectric.buildActivity(AppPersonalizationActivity.class, intent).setup().get();
        return (FavoritesFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FavoritesFragment).findFirst().get();
    }

    private static List<String> ids(FavoritesFragment list) {
        List<String> ids = new ArrayList<>();
        for (NLCProgram program : list.getMProgramList()) ids.add(program.getId());
        return ids;
    }

    /** The loading layout's message while it is shown, else null. */
    private static String shownMessage(FavoritesFragment list) {
        TextView message = list.requireView().findViewById(R.id.loading_message);
        return message != null && message.isShown() ? message.getText().toString() : null;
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
