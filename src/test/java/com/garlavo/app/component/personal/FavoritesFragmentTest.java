/*
 * Runs the whole app through the User helpers. signedIn walks the landing and account screens
 * until the APIManager reports authentication. addFromDetail opens a home program and adds it with
 * one of its detail buttons. showsOpensAndRemoves then finds the program through the More tab and
 * removes it. Toasts confirm each add, and the shadow application's queue of started activities
 * confirms each navigation.
 */
package com.garlavo.app.component.personal;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.nlrouter.api.NLRouter;
import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.R;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.User;
import com.garlavo.app.component.program.ProgramDetailActivity;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.AppAccountActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppLandingActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppPersonalizationActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Personal lists, from the program's start: a program added from its detail screen to the
 * watch list or the favourites is laid out in that list (opened by its row of the More tab), opens
 * its detail when tapped and is removed through its row's actions; signed out the favourites screen
 * shows its empty state. The favourite-teams screen lays out the team sports feed's teams, and a picked team
 * joins the account's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class, qualifiers = User.PHONE)
public class FavoritesFragmentTest extends ServerTest {

    /**
     * Runs before each test, so every test starts with the same value in the secure settings,
     * whatever test ran before it.
     */
    @Before
    public void resetServer() {
        // the device's id, which signing in sends
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @Test
    public void aProgramAddedToTheWatchListFromItsDetailShowsThereAndIsRemoved() {
        MainActivity main = signedIn();
        addFromDetail(main, R.id.program_watchlist, "nl.personalization.message.addplaylistsuccess");

        showsOpensAndRemoves(main, "Watch list");
    }

    @Test
    public void aProgramAddedToTheFavouritesFromItsDetailShowsThereAndIsRemoved() {
        MainActivity main = signedIn();
        addFromDetail(main, R.id.program_favorite, "nl.personalization.message.addfavoritesuccess");

        showsOpensAndRemoves(main, "Favorites");
    }

    @Test
    public void signedOutTheFavouritesScreenShowsItsEmptyState() {
        // The app is launched but nobody signs in, and the screen is started directly rather than
        // through the More tab.
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
        // The router_host extra selects which personal list the activity shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppPersonalizationActivity.class)
                .putExtra("router_host", "favorite");
        View screen = Robolectric.buildActivity(AppPersonalizationActivity.class, intent).setup().get()
                .getWindow().getDecorView();

        User.shown(screen, "No content");
    }

    @Test
    public void aWatchListClosedBeforeItsProgramsArriveLeavesTheAppRunning() throws InterruptedException {
        // The sign-in comes first so that the watch list has an account to load for; the activity
        // is then taken through pause, stop and destroy at once, before any reply is handled.
        signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppPersonalizationActivity.class)
                .putExtra("router_host", "watchlist");
        Robolectric.buildActivity(AppPersonalizationActivity.class, intent).setup().pause().stop().destroy();
        // the server's answer then reaches a list whose screen is gone
        for (long end = System.currentTimeMillis() + 2_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // For two seconds of wall time, the main looper is idled in 100 ms slices with short
            // sleeps in between, so that replies from other threads can post. The test passes as
            // long as nothing thrown reaches it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void favouriteTeamsLayOutTheTeamSportsFeedsTeamsAndAPickedOneBecomesMine() {
        MainActivity main = User.start();
        NLRouter.linkToActivity(main, Uri.parse("nlespn://favoriteteam"), false);
        // The router link starts the team screen from the main activity, and User.next picks up
        // the activity it started.
        View screen = User.next(FavoriteTeamActivity.class).getWindow().getDecorView();
        RecyclerView all = screen.findViewById(R.id.all_team_recycler_view);
        RecyclerView mine = screen.findViewById(R.id.my_team_recycler_view);
        // six teams, laid out one under the other (the first on screen), none of them mine yet
        idleUntil(() -> all.getChildCount() == 6);
        assertEquals(6, all.getChildCount());
        // A positive height for every child shows that all six teams were laid out, not only
        // attached.
        for (int i = 0; i < all.getChildCount(); i++) assertTrue(all.getChildAt(i).getHeight() > 0);
        assertTrue(User.texts(mine).isEmpty());

        // the first team's add button
        View team = all.getChildAt(0);
        // The name is read before the tap, so the my-teams list can be checked for the same text
        // afterwards.
        String name = ((TextView) team.findViewById(R.id.favorite_team_title)).getText().toString();
        User.tap(team.findViewById(R.id.favorite_team_btn));

        User.shown(mine, name);
    }

    /** The program's start: the first-run landing's sign-in, as the subscriber; then the main screen. */
    private static MainActivity signedIn() {
        MainActivity main = User.start();
        // The label tapped is read from the localization, so the tap follows whatever sign-in text
        // is configured.
        User.tap(User.next(AppLandingActivity.class).getWindow().getDecorView(), NLLocalization.getString("nl.purchase.landing.login"));
        View signIn = User.next(AppAccountActivity.class).getWindow().getDecorView();
        ((TextView) signIn.findViewById(R.id.login_username)).setText("subscriber@example.com");
        ((TextView) signIn.findViewById(R.id.login_password)).setText("watch-1234");
        User.tap(signIn.findViewById(R.id.login_in_button));
        // Waits on the APIManager's state, so the method returns only after the sign-in has been
        // handled; the later steps rely on being signed in.
        idleUntil(() -> APIManager.getDefault().isAuthenticated());
        return main;
    }

    /**
     * Opens a program of the home page and taps one of its detail screen's buttons, which adds it to a list.
     * The favourite, watch list and download buttons are icons side by side, each in its own colour; the
     * tapped one takes another colour once its program is added.
     */
    private static void addFromDetail(MainActivity main, int button, String success) {
        // The program must be on the home page that main shows; its detail screen is then taken
        // with User.next.
        User.tap(main.getWindow().getDecorView(), "Top Plays of the Week");
        View detail = User.next(ProgramDetailActivity.class).getWindow().getDecorView();
        // Waits for the tapped button and for the download button, the last control the loop below
        // checks.
        idleUntil(() -> User.isShown(detail.findViewById(button)) && User.isShown(detail.findViewById(R.id.program_download)));
        // The expected icon size is 24 dp in pixels, rounded to the nearest pixel: 36 at density
        // 1.5 and 72 at density 3.
        int icon = Math.round(24 * detail.getResources().getDisplayMetrics().density);
        Set<Integer> colours = new HashSet<>();
        int[] at = new int[2];
        // before holds the previous control's position; it is cloned because getLocationInWindow
        // writes into the same array every time.
        int[] before = null;
        // The ids are checked in this order, so the layout must place them left to right in this
        // order.
        for (int id : new int[]{R.id.program_favorite, R.id.program_watchlist, R.id.program_download}) {
            View control = detail.findViewById(id);
            assertTrue(User.isShown(control));
            assertEquals(icon, control.getWidth());
            assertEquals(icon, control.getHeight());
            control.getLocationInWindow(at);
            // on the same line as the one before, right of it
            if (before != null) assertTrue(at[1] == before[1] && at[0] >= before[0] + icon);
            before = at.clone();
            colours.add(colour(control));
        }
        // A set of three colours fails as soon as any two controls share one.
        assertEquals("three controls in three colours", 3, colours.size());
        // The tapped control's colour is taken before the tap, to compare with its colour once the
        // add is confirmed.
        int off = colour(detail.findViewById(button));
        User.tap(detail.findViewById(button));
        // The wait ends only when the latest toast matches the localized success text, so an
        // earlier toast with other text does not count.
        idleUntil(() -> NLLocalization.getString(success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NLLocalization.getString(success), ShadowToast.getTextOfLatestToast());
        assertNotEquals(off, colour(detail.findViewById(button)));
    }

    /** The colour a control's shape is drawn in, in its present state. */
    private static int colour(View control) {
        // getCurrent picks the drawable for the view's present state, so a state-list background
        // yields the shape drawn now; a background that is not a GradientDrawable fails with a
        // ClassCastException.
        return ((GradientDrawable) control.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** The list of the More tab's row lays out the program added; its row opens the program, its actions remove it. */
    private static void showsOpensAndRemoves(MainActivity main, String row) {
        User.tap(main.getWindow().getDecorView(), "More");
        // The row is found by its label inside the More tab's list, and the screen it opens is
        // then taken with User.next.
        User.tap(main.findViewById(R.id.more_recycler_view), row);
        View list = User.next(AppPersonalizationActivity.class).getWindow().getDecorView();
        User.tap(list, "Top Plays of the Week");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the row opened nothing", opened);
        assertEquals(ProgramDetailActivity.class.getName(), opened.getComponent().getClassName());

        User.tap(list.findViewById(R.id.personalization_more_btn));
        // Tapping the row's more button opens a popup, and the shadow application records it as
        // its latest popup window.
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        User.tap(actions.getContentView(), NLLocalization.getString("nl.personalization.remove"));
        // After the remove action the list shows the localized no-content message, so the added
        // program must have been the list's only row.
        User.shown(list, NLLocalization.getString("nl.message.nocontent"));
    }
}
