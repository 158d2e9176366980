package com.garlavo.app.component.personal;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.app.component.AppLaunch;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/**
 * Personal lists (J12): the favourites route shows what the signed-in account has set, with the
 * programs' details from the stand-in server, and follows what it adds and removes; signed out
 * the screen asks for nothing and shows its empty state. The favourite-teams screen offers the
 * team sports feed's teams, and a picked team joins the account's own.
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
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }

    private static void signIn() {
        APIManager.getDefault().login("subscriber@example.com", "watch-1234", null);
        idleUntil(() -> APIManager.getDefault().isAuthenticated());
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
        idleUntil(() -> added[0]);
        assertTrue(added[0]);

        FavoritesFragment list = showFavorites();
        idleUntil(() -> !list.getMProgramList().isEmpty());

        assertEquals(List.of("p1"), ids(list));
        assertEquals(1, list.getRecyclerAdapter().getItemCount());

        // the screen reloads on each change the manager reports
        PersonalManager.getDefault().addFavorite("p7", "program", true);
        idleUntil(() -> ids(list).size() == 2);
        assertEquals(Set.of("p1", "p7"), Set.copyOf(ids(list)));
        list.deleteFavorite("p1");
        idleUntil(() -> ids(list).size() == 1);
        assertEquals(List.of("p7"), ids(list));
        assertEquals(1, list.getRecyclerAdapter().getItemCount());
        list.deleteFavorite("p7");
        idleUntil(() -> "No content".equals(shownMessage(list)));
        assertEquals("No content", shownMessage(list));
    }

    @Test
    public void signedOutTheFavouritesScreenShowsItsEmptyState() {
        FavoritesFragment list = showFavorites();
        idleUntil(() -> shownMessage(list) != null);

        assertEquals("No content", shownMessage(list));
        assertTrue(list.getMProgramList().isEmpty());
    }

    @Test
    public void favouriteTeamsOfferTheTeamSportsFeedsTeamsAndAPickedOneBecomesMine() {
        FavoriteTeamActivity activity = Robolectric.buildActivity(FavoriteTeamActivity.class).setup().get();
        RecyclerView all = activity.findViewById(R.id.all_team_recycler_view);
        RecyclerView mine = activity.findViewById(R.id.my_team_recycler_view);
        idleUntil(() -> all.getAdapter().getItemCount() > 0);
        assertEquals(6, all.getAdapter().getItemCount());
        assertEquals(0, mine.getAdapter().getItemCount());

        RecyclerView.ViewHolder team = all.getAdapter().createViewHolder(all, all.getAdapter().getItemViewType(0));
        all.getAdapter().bindViewHolder(team, 0);
        String name = ((TextView) team.itemView.findViewById(R.id.favorite_team_title)).getText().toString();
        team.itemView.findViewById(R.id.favorite_team_btn).performClick();

        assertEquals(1, mine.getAdapter().getItemCount());
        RecyclerView.ViewHolder myTeam = mine.getAdapter().createViewHolder(mine, mine.getAdapter().getItemViewType(0));
        mine.getAdapter().bindViewHolder(myTeam, 0);
        assertEquals(name, ((TextView) myTeam.itemView.findViewById(R.id.favorite_team_title)).getText().toString());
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
}
