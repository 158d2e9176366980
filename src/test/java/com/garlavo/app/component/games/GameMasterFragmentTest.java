package com.garlavo.app.component.games;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.bean.NLCGame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * J6 (component side): the games screen loads today's schedule and its day page lists today's
 * games.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class GameMasterFragmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void todaysPageListsTodaysGames() {
        launch();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        GameMasterFragment master = new GameMasterFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, master).commitNow();

        List<String> games = new ArrayList<>();
        idleUntil(() -> {
            for (Fragment child : master.getChildFragmentManager().getFragments()) {
                if (child instanceof GameScheduleFragment && ((GameScheduleFragment) child).getRecyclerAdapter() != null) {
                    games.clear();
                    for (NLCGame game : ((GameScheduleFragment) child).getRecyclerAdapter().getMDataList()) {
                        games.add(game.getSeoName());
                    }
                    if (!games.isEmpty()) return true;
                }
            }
            return false;
        });

        assertTrue(games.toString(), games.contains("live-now-den-las"));
        assertTrue(games.toString(), games.contains("live-now-bos-chi"));
        assertTrue(games.toString(), games.stream().noneMatch(seo -> seo.startsWith("tomorrow") || seo.startsWith("yesterday")));
    }

    private static void launch() {
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }
}
