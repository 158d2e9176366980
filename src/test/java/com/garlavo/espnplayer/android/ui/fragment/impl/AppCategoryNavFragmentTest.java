/*
 * Exercises the videos tab under Robolectric against StubServer, which is started once for the
 * whole class. The first test goes through SplashActivity only until it starts something, then
 * builds MainActivity directly from a view intent carrying MAIN_BOTTOM_TAB_VIDEOS. It polls with
 * idleUntil while collect walks the page's view tree into a map from each section's title to the
 * sorted program names bound in that section's row. The second test uses the User helpers to tap
 * from the tab through a section's action to AppCategoryDetailActivity, and from there to
 * ProgramDetailActivity.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.app.component.User;
import com.garlavo.app.component.common.sectionlist.InnerSimpleAdapter;
import com.garlavo.app.component.common.sectionlist.SectionListAdapter;
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData;
import com.garlavo.app.component.common.sectionlist.rowdata.RowData;
import com.garlavo.app.component.program.ProgramDetailActivity;
import com.garlavo.app.core.bean.NLCProgram;
import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.ui.activity.impl.AppCategoryDetailActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Categories, the videos tab: the main screen opened on its videos tab lists the
 * sub-categories of the menu's category, each row with its programs from the Solr feed; a program
 * tapped in a category's detail (opened from its row's "View all") opens the program's detail. The
 * tab's and the detail's texts are each drawn at their own place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = User.PHONE)
public class AppCategoryNavFragmentTest {

    @BeforeClass
    public static void startServer() {
        // One server serves every test in the class; stopServer stops it after the last test.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theVideosTabListsTheSubCategoriesWithTheirPrograms() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the splash screen is built, as in the splash test, so the launch goes
        // straight to its network start.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The started intent is consumed but not used; waiting for it only holds the test until
        // the splash screen has handed on.
        idleUntil(() -> shadowOf(app).getNextStartedActivity() != null);
        // The tab is passed as the intent's data URI, and setClass pins the target to
        // MainActivity.
        Intent videos = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.MAIN_BOTTOM_TAB_VIDEOS)).setClass(app, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, videos).setup().get();
        View page = main.findViewById(R.id.fragment_page);

        RecyclerView sections = page.findViewById(R.id.mDiffRecyclerView);
        // LinkedHashMap keeps the sections in the order collect meets them in the tree.
        Map<String, List<String>> rows = new LinkedHashMap<>();
        idleUntil(() -> {
            // The map is rebuilt from scratch on every poll, so sections recycled or removed since
            // the last pass do not linger.
            rows.clear();
            collect(page, rows);
            // Polling stops once at least two rows are bound and none is empty. For example,
            // {Highlights=[2 names], Football=[3 names]} passes, while Football=[] keeps it
            // polling, because List.of() equals an empty ArrayList.
            return rows.size() >= 2 && !rows.containsValue(List.of());
        });

        List<String> titles = new ArrayList<>();
        // The titles come from the outer adapter's data, so all four sections are checked even
        // when only some rows are laid out.
        for (SectionData section : ((SectionListAdapter) sections.getAdapter()).getDataList()) titles.add(section.getTitle());
        assertEquals(List.of("Highlights", "Football", "Basketball", "Documentaries"), titles);
        // rows load their programs as they are laid out; the first two always are
        assertEquals(List.of("Falcons vs Harbors Highlights", "Top Plays of the Week"), rows.get("Highlights"));
        assertEquals(List.of("Falcons vs Harbors Highlights", "Football Tonight: Season Preview", "Harbor Lights"), rows.get("Football"));
        // Basketball is checked only when its row was in the view tree at the last poll.
        if (rows.containsKey("Basketball")) {
            assertEquals(List.of("Draft Night Live", "Hoops Hour: Trade Deadline", "Peaks Rookie Diary", "Suns vs Waves Full Replay"), rows.get("Basketball"));
        }
    }

    @Test
    public void aProgramTappedInACategorysDetailOpensItsDetail() {
        MainActivity main = User.start();
        // Child 2 of the bar is its third tab.
        User.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar_container)).getChildAt(2));
        View page = main.findViewById(R.id.fragment_page);
        User.shown(page, "Top Plays of the Week");
        User.textsApart(page);
        // Finds the Football title, goes up to its parent and taps that section's own
        // section_title_action, so the tap reaches Football's action and not another section's.
        User.tap(((View) User.shown(page, "Football").getParent()).findViewById(R.id.section_title_action));

        // User.next yields the started AppCategoryDetailActivity; its decor view is the root
        // searched below.
        View football = User.next(AppCategoryDetailActivity.class).getWindow().getDecorView();
        User.shown(football, "Harbor Lights");
        User.textsApart(football);
        User.tap(football, "Harbor Lights");
        User.next(ProgramDetailActivity.class);
    }

    /** Each section's title with the program titles its row holds. */
    @SuppressWarnings("unchecked")
    private static void collect(View view, Map<String, List<String>> rows) {
        // Each row's inner list is an mContentRecyclerView, and its grandparent is taken as the
        // section view holding title_view; a change in that nesting breaks this cast.
        if (view.getId() == R.id.mContentRecyclerView) {
            ViewGroup section = (ViewGroup) view.getParent().getParent();
            String title = ((TextView) section.findViewById(R.id.title_view)).getText().toString();
            List<String> programs = new ArrayList<>();
            InnerSimpleAdapter<RowData> adapter = (InnerSimpleAdapter<RowData>) ((RecyclerView) view).getAdapter();
            // A null adapter yields an empty list, which keeps idleUntil polling; each item's
            // source is cast to NLCProgram for its name.
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) programs.add(((NLCProgram) adapter.getItem(i).getSource()).getName());
            // Names are sorted in natural order, so the assertions do not depend on the feed's
            // order; Football's three names appear alphabetically.
            programs.sort(null);
            rows.put(title, programs);
        } else if (view instanceof ViewGroup) {
            // Recurses only into groups that are not row lists, because the branch above does not
            // descend into an mContentRecyclerView's children.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), rows);
        }
    }
}
