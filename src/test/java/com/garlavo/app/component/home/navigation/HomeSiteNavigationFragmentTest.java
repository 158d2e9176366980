/*
 * Tests the home fragment by hosting an AppHomeFragment in a plain FragmentActivity, with the home
 * menu entry as its argument, and then polling with idleUntil until the sections reach the
 * expected state. Section data is read from the SectionListAdapter behind the fragment's
 * DiffRecyclerView. Row texts are gathered by walking the shown views of each section's inner
 * recycler after a tall layout has been forced. The tests that change a server configuration
 * parameter do so before the app launches. One test goes through the whole app instead, so that
 * View all can start real activities.
 */
package com.garlavo.app.component.home.navigation;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garlavo.android.diffrecycler.DiffRecyclerView;
import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.R;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.User;
import com.garlavo.app.component.common.sectionlist.SectionListAdapter;
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.app.component.program.ProgramDetailActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppCategoryDetailActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppViewAllActivity;
import com.garlavo.espnplayer.android.ui.fragment.impl.AppHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page, the app's own home fragment against the stand-in server: the home reply's
 * navigation becomes the list of sections, titled without the "dl:" / "schedule:" tags, each
 * section shows the rows its own request finds, and a section's "View all" follows the configured
 * deep link or opens the category, else the section's rows, laid out and each opening its program; a section's
 * title, its "View all" and its rows' texts are each drawn at their own place. The home reloads on its configured interval; an empty reply
 * shows the no-content message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = User.PHONE)
public class HomeSiteNavigationFragmentTest extends ServerTest {

    /**
     * Every fragment-level test needs the launch to succeed first; a failed launch stops the test
     * here rather than in an unclear wait later.
     */
    private static void launch() {
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }

    @Test
    public void homeReplyNavigationBecomesTheSectionsInOrder() {
        launch();
        // showHome returns only once the adapter holds at least one section, so the wait below
        // only has to see the list settle at its final size.
        HomeSiteNavigationFragment home = showHome();

        // a section that finds no rows (the dynamic leads: none is for phones) is taken off the list
        idleUntil(() -> sections(home).size() == 6);
        // Compared as exact strings in order, so a section that is moved, renamed or still carries
        // its tag prefix fails here.
        List<String> titles = new ArrayList<>();
        for (SectionData section : sections(home)) titles.add(section.getTitle());
        assertEquals(List.of("Live channels", "Today's games", "Latest videos", "Games this week", "Documentaries", "Football"), titles);
    }

    @Test
    public void eachSectionShowsTheRowsOfItsOwnRequest() {
        launch();
        HomeSiteNavigationFragment home = showHome();

        // channels with their names, a Solr program query, a category's programs
        idleUntil(() -> shownTexts(home, "Live channels").contains("ESPN")
                && shownTexts(home, "Latest videos").contains("Top Plays of the Week")
                && shownTexts(home, "Football").contains("Falcons vs Harbors Highlights")
                && shownTexts(home, "Documentaries").contains("Peaks Rookie Diary"));
        // The wait ends only when all four sections have their rows, or when idleUntil stops. Each
        // assertion then repeats one check, and some print the texts found, so a failure shows
        // which section lacked its row.
        assertTrue(shownTexts(home, "Live channels").toString(), shownTexts(home, "Live channels").contains("ESPN"));
        // a row is a row's size: the second channel is shown beside the first, without swiping
        assertTrue(shownTexts(home, "Live channels").toString(), shownTexts(home, "Live channels").contains("ESPN2"));
        assertTrue(shownTexts(home, "Latest videos").contains("Top Plays of the Week"));
        assertTrue(shownTexts(home, "Football").contains("Falcons vs Harbors Highlights"));
        assertTrue(shownTexts(home, "Documentaries").toString(), shownTexts(home, "Documentaries").contains("Peaks Rookie Diary"));
    }

    @Test
    public void viewAllFollowsTheConfiguredDeepLinkElseOpensTheCategoryOrTheSectionsRows() {
        // the configuration links game queries to the schedule; the program queries' link is left out
        server.setConfigParam("nl.service.site.nav.deeplink", "solr_program", null);
        // Started through User.start rather than as a bare fragment, so each View all starts real
        // activities, whose intents the shadow application records.
        View home = User.start().getWindow().getDecorView();
        // each section's title and "View all", and the texts of its rows, each at its own place
        User.shown(home, "Top Plays of the Week");
        User.textsApart(home);

        tapViewAll(home, "Games this week");
        // getNextStartedActivity takes the oldest recorded intent off the shadow's queue, so each
        // check here consumes one start and the next check sees the start that follows it.
        assertEquals("nlespn://schedule", String.valueOf(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData()));

        // the section's own rows, laid out, each opening its program
        tapViewAll(home, "Latest videos");
        // User.next picks up the activity that View all started, so the rows checked belong to the
        // view-all screen and not to the home page behind it.
        View all = User.next(AppViewAllActivity.class).getWindow().getDecorView();
        User.shown(all, "Top Plays of the Week");
        User.tap(all, "Falcons vs Harbors Highlights");
        Intent program = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), program.getComponent().getClassName());

        // a category section, further down the home page
        DiffRecyclerView sections = home.findViewById(R.id.mDiffRecyclerView);
        // Swipes at most five times and stops as soon as the Football title is among the shown
        // texts; if it is already visible, no swipe is made.
        for (int i = 0; i < 5 && !User.texts(home).contains("Football"); i++) swipeUp(sections);
        tapViewAll(home, "Football");
        Intent category = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppCategoryDetailActivity.class.getName(), category.getComponent().getClassName());
    }

    @Test
    public void homeReloadsOnItsIntervalAndAnEmptyReplyShowsTheNoContentMessage() {
        // Set before the launch, so that the home reloads on this interval after the catalog is
        // emptied below.
        server.setConfigParam("nl.service.interval", "default", "1");
        launch();
        HomeSiteNavigationFragment home = showHome();
        // Emptied only after the first sections have arrived, so the no-content message can come
        // only from a reload and not from the first load.
        server.emptyCatalog("home");

        // The message is read from the localization, so the test expects whatever text the
        // configuration gives for this key.
        String noContent = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent");
        List<String> shown = new ArrayList<>();
        // The list is cleared on every poll so that it holds only the latest pass; it is kept
        // afterwards to print in the failure message.
        idleUntil(() -> {
            shown.clear();
            collectTexts(home.requireView(), shown);
            return shown.contains(noContent);
        });
        assertTrue(shown.toString(), shown.contains(noContent));
        // The list of sections is hidden, not merely emptied, while the message shows.
        assertFalse(recycler(home).isShown());
    }

    /** The texts shown in the rows of the section titled {@code title}, after a layout pass. */
    private static List<String> shownTexts(HomeSiteNavigationFragment home, String title) {
        // Lays out the root at a fixed width and a very tall height, so sections far down the list
        // get bound child views too, not only those a phone screen would show.
        View root = home.requireView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        DiffRecyclerView sections = recycler(home);
        // Only attached children are visited, so a section without a bound view yields no texts;
        // if two sections have the same title, both sections' texts are added.
        for (int i = 0; i < sections.getChildCount(); i++) {
            View section = sections.getChildAt(i);
            TextView sectionTitle = section.findViewById(R.id.title_view);
            if (sectionTitle != null && title.contentEquals(sectionTitle.getText())) {
                collectTexts(section.findViewById(R.id.mContentRecyclerView), texts);
            }
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks the ancestors, so texts inside a hidden container are skipped; the
        // walk is depth-first and returns texts in child order.
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Taps the "View all" of the home section titled {@code title}. */
    private static void tapViewAll(View home, String title) {
        // The title's view is found first, and the action is then looked up under the title's
        // parent, so the action must stay inside that parent for the tap to find it.
        View section = User.shown(home, title);
        User.tap(((View) section.getParent()).findViewById(R.id.section_title_action));
    }

    /** A finger drawn up over half of the list's height. */
    private static void swipeUp(View list) {
        // Takes the list's visible rectangle in window coordinates, because the events are sent to
        // the root view.
        Rect shown = new Rect();
        list.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        long time = SystemClock.uptimeMillis();
        View window = list.getRootView();
        // Starts ten pixels above the bottom edge and moves up in ten steps of a twentieth of the
        // height each, twenty milliseconds apart. For a list from 0 to 1000 the finger goes from
        // 990 up to 490, and the up event is at that same point.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, shown.bottom - 10, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x,
                    shown.bottom - 10 - step * shown.height() / 20f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x,
                shown.bottom - 10 - shown.height() / 2f, 0));
        // Idles the main looper so that the scroll and anything it posted run before the caller
        // checks the texts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HomeSiteNavigationFragment showHome() {
        // commitNow attaches the fragment at once, so its view exists before the wait below
        // begins.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeSiteNavigationFragment home = new AppHomeFragment();
        Bundle args = new Bundle();
        // The fragment gets the default menu's kHome entry under this argument key.
        args.putSerializable("com.garlavo.android.intent.Menu", MenuManager.getDefault().find("kHome"));
        home.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        idleUntil(() -> !sections(home).isEmpty());
        return home;
    }

    private static DiffRecyclerView recycler(HomeSiteNavigationFragment home) {
        return home.requireView().findViewById(R.id.mDiffRecyclerView);
    }

    private static List<SectionData> sections(HomeSiteNavigationFragment home) {
        // The adapter's data list can be null before the first load; an empty list is returned
        // instead, so callers can use size and isEmpty while polling.
        List<SectionData> data = ((SectionListAdapter) recycler(home).getAdapter()).getDataList();
        return data == null ? new ArrayList<>() : data;
    }
}
