/*
 * Exercises the search screen under Robolectric after a successful AppLaunch.start. Most tests
 * build AppSearchActivity, take its SearchMasterFragment, submit a query and run the main looper
 * with idleUntil until the results list changes. The helpers read results back from the
 * SiteSearchFragment's DiffRecyclerView adapter as SectionData and row titles, and read the
 * loading layout's shown message. Each helper returns empty or null while the list fragment or its
 * view does not exist yet. One phone-qualified test starts instead from the main screen through
 * User and works only with what is on screen.
 */
package com.garlavo.app.component.search;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.diffrecycler.DiffRecyclerView;
import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.R;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.User;
import com.garlavo.app.component.common.sectionlist.SectionListAdapter;
import com.garlavo.app.component.common.sectionlist.rowdata.RowData;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram;
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData;
import com.garlavo.app.component.common.widgets.LoadingLayout;
import com.garlavo.app.component.program.ProgramDetailActivity;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.espnplayer.android.ui.activity.impl.AppSearchActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppViewAllActivity;
import com.garlavo.espnplayer.android.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Search, the app's search screen against the stand-in server: a submitted query runs one
 * Solr search per configured section and shows the sections that found something, in the
 * configured order; another word finds other rows; "see all" opens the view-all screen and a row
 * its detail screen; typed text gets terms from the Solr terms feed, and a picked term is searched.
 * The main screen's search icon opens the search screen, where a query typed into the field shows
 * in it and its results below it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMasterFragmentTest extends ServerTest {

    @Before
    public void setUp() {
        // Each test starts only after the launch has succeeded; a failed launch stops the test
        // here.
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }

    @Test
    @Config(qualifiers = User.PHONE)
    public void theSearchIconOfTheMainScreenOpensSearchWhereATypedQueryShowsResultsBelowTheField() {
        // the program was started before: its first-start landing screen does not open
        SharePreferenceUtil.Companion.setShowLandingLaunch(RuntimeEnvironment.getApplication(), false);
        // User.start opens the main screen, whose decor view is searched for views with a content
        // description containing "Search"; exactly one must match.
        View main = User.start().getWindow().getDecorView();
        ArrayList<View> icons = new ArrayList<>();
        main.findViewsWithText(icons, "Search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, icons.size());

        User.tap(icons.get(0));

        AppSearchActivity search = User.next(AppSearchActivity.class);
        View screen = search.getWindow().getDecorView();
        EditText field = search.findViewById(R.id.search_view).findViewById(R.id.search_src_text);
        User.tap(field);
        field.setText("harbor");
        // The field itself must be the shown view holding "harbor", so the typed text appears in
        // the field.
        assertSame(field, User.shown(screen, "harbor"));
        View videos = User.shown(screen, "Videos");
        // a section's rows lie side by side at a row's size: its second result is on screen too
        User.shown(screen, "Harbor Lights");
        User.textsApart(screen);
        Rect shownField = new Rect();
        Rect shownResults = new Rect();
        field.getGlobalVisibleRect(shownField);
        videos.getGlobalVisibleRect(shownResults);
        // The Videos header's visible top must be at or below the field's visible bottom; for
        // example, a field ending at y=200 allows results starting at 200 but not at 180.
        assertTrue(shownResults + " over the field " + shownField, shownResults.top >= shownField.bottom);
        User.tap(screen, "Cancel");
        assertTrue(search.isFinishing());
    }

    @Test
    public void submittedQueryShowsTheSectionsThatFoundRows() {
        SearchMasterFragment master = showSearch();

        // Passing true to setQuery submits the query as well as setting it.
        master.getSearchView().setQuery("harbor", true);
        // The wait ends when the first sections arrive, and the title checks then read whatever
        // the list holds at that point.
        idleUntil(() -> !sections(master).isEmpty());

        List<SectionData> sections = sections(master);
        List<String> titles = new ArrayList<>();
        for (SectionData section : sections) titles.add(section.getTitle());
        // Videos must come first, with Games anywhere after it.
        assertEquals("Videos", titles.get(0));
        assertTrue(titles.toString(), titles.contains("Games"));
        List<String> videos = new ArrayList<>();
        for (RowData row : sections.get(0).getRowData()) videos.add(((RowDataProgram) row).getTitle());
        assertTrue(videos.toString(), videos.contains("Harbor Lights"));
        assertTrue(videos.toString(), videos.contains("Falcons vs Harbors Highlights"));

        // A second query on the same fragment replaces the rows: marathon's video appears and
        // harbor's is gone.
        master.getSearchView().setQuery("marathon", true);
        idleUntil(() -> videoTitles(master).contains("City Marathon Live"));
        assertFalse(videoTitles(master).toString(), videoTitles(master).contains("Harbor Lights"));

        SiteSearchFragment list = master.getSearchListFragment();
        // The section click is called directly on the list fragment, and the intent it starts is
        // read from that fragment's activity.
        list.onSectionClick(sections(master).get(0));
        Intent viewAll = shadowOf(list.requireActivity()).getNextStartedActivity();
        assertEquals(AppViewAllActivity.class.getName(), viewAll.getComponent().getClassName());
        // The row click uses the first row of the first section and must lead to the program
        // detail screen.
        list.onRowDataItemClick(sections(master).get(0), sections(master).get(0).getRowData().get(0));
        Intent detail = shadowOf(list.requireActivity()).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());

        // on a new search screen, a programme on TV found is laid out with its texts apart
        SearchMasterFragment tv = showSearch();
        tv.getSearchView().setQuery("countdown", true);
        View onTv = User.shown(tv.requireActivity().getWindow().getDecorView(), "On TV");
        // The On TV header's grandparent holds that section's mContentRecyclerView, so the checks
        // stay within that section's rows.
        View tvRows = ((View) onTv.getParent().getParent()).findViewById(R.id.mContentRecyclerView);
        User.shown(tvRows, "Countdown");
        User.textsApart(tvRows);
    }

    @Test
    public void aFoundGameShowsItsHomeAndAwayTeamsOnTheirOwnSides() {
        SearchMasterFragment master = showSearch();

        master.getSearchView().setQuery("harbor", true);
        idleUntil(() -> !sections(master).isEmpty());

        List<String> games = new ArrayList<>();
        for (SectionData section : sections(master)) {
            if (!"Games".equals(section.getTitle())) continue;
            for (RowData row : section.getRowData()) {
                RowDataGame game = (RowDataGame) row;
                // Each row is written as id, away team, "at", home team, and the expected string
                // below follows that form.
                games.add(game.getId() + ": " + game.getAwayTeamName() + " at " + game.getHomeTeamName());
            }
        }
        // the catalog's game g1: the Falcons at home, the Harbors away
        assertTrue(games.toString(), games.contains("g1: Boston Harbors at New York Falcons"));
    }

    @Test
    public void aQueryChangedBeforeTheLastOneIsAnsweredShowsOnlyItsOwnResults() throws InterruptedException {
        SearchMasterFragment master = showSearch();
        // A query that finds nothing runs first, so the list fragment exists and has answered
        // before the two queries that follow.
        master.getSearchView().setQuery("zzzz", true);
        idleUntil(() -> shownMessage(master) != null);
        SiteSearchFragment list = master.getSearchListFragment();

        // changeSearchQuery is called on the list fragment directly, bypassing the search view.
        list.changeSearchQuery("harbor");
        Thread.sleep(1000);   // the server answers; the answers wait on the main looper
        // The second query is sent while the harbor answer is still waiting on the looper; once
        // the looper is idled, only marathon's rows may remain.
        list.changeSearchQuery("marathon");
        idleUntil(() -> videoTitles(master).contains("City Marathon Live"));

        assertTrue(videoTitles(master).toString(), videoTitles(master).contains("City Marathon Live"));
        assertFalse(videoTitles(master).toString(), videoTitles(master).contains("Harbor Lights"));
    }

    @Test
    public void typedTextGetsTermsFromTheTermsFeedAndAPickedTermIsSearched() {
        SearchMasterFragment master = showSearch();
        // terms_recycle lists the terms the feed returns for the text.
        RecyclerView terms = master.requireView().findViewById(R.id.terms_recycle);

        master.loadTermsDate("marat");
        idleUntil(() -> terms.getAdapter().getItemCount() > 0);
        assertEquals(1, terms.getAdapter().getItemCount());
        assertTrue(terms.isShown());

        // The holder is created and bound by hand for position 0, so the term's text is read
        // without relying on the list's layout pass.
        RecyclerView.ViewHolder term = terms.getAdapter().createViewHolder(terms, 0);
        terms.getAdapter().bindViewHolder(term, 0);
        TextView name = term.itemView.findViewById(R.id.term_name);
        assertEquals("marathon", name.getText().toString());
        // Tapping the term's name must run a search with that term.
        name.performClick();
        idleUntil(() -> !videoTitles(master).isEmpty());
        assertTrue(videoTitles(master).toString(), videoTitles(master).contains("City Marathon Live"));
    }

    @Test
    public void queryThatFindsNothingShowsTheNoResultsMessage() {
        SearchMasterFragment master = showSearch();

        master.getSearchView().setQuery("zzzz", true);
        idleUntil(() -> shownMessage(master) != null);

        assertEquals("No results", shownMessage(master));
        assertTrue(sections(master).isEmpty());
    }

    /**
     * Builds a fresh search screen and takes the first fragment of its manager as the
     * SearchMasterFragment.
     */
    private static SearchMasterFragment showSearch() {
        AppSearchActivity activity = Robolectric.buildActivity(AppSearchActivity.class).setup().get();
        return (SearchMasterFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Returns the titles of the first section only when that section is Videos, and an empty list
     * otherwise, so conditions polling for a title stay false.
     */
    private static List<String> videoTitles(SearchMasterFragment master) {
        List<String> titles = new ArrayList<>();
        List<SectionData> sections = sections(master);
        if (sections.isEmpty() || !"Videos".equals(sections.get(0).getTitle())) return titles;
        for (RowData row : sections.get(0).getRowData()) titles.add(((RowDataProgram) row).getTitle());
        return titles;
    }

    /** The message the results list's loading layout shows, or null while it shows none. */
    private static String shownMessage(SearchMasterFragment master) {
        SiteSearchFragment list = master.getSearchListFragment();
        if (list == null || list.getView() == null) return null;
        // findViewsWithText matches text containing "No results", ignoring case, and only a shown
        // match counts; a hidden message view gives null.
        LoadingLayout loading = list.getView().findViewById(R.id.mLoadingLayout);
        ArrayList<View> texts = new ArrayList<>();
        loading.findViewsWithText(texts, "No results", View.FIND_VIEWS_WITH_TEXT);
        for (View text : texts) {
            if (text.isShown()) return ((TextView) text).getText().toString();
        }
        return null;
    }

    /**
     * A missing list fragment, view or adapter data each give an empty list, so the idleUntil
     * conditions can poll before the first results arrive.
     */
    private static List<SectionData> sections(SearchMasterFragment master) {
        SiteSearchFragment list = master.getSearchListFragment();
        if (list == null || list.getView() == null) return new ArrayList<>();
        DiffRecyclerView recycler = list.getView().findViewById(R.id.mDiffRecyclerView);
        List<SectionData> data = ((SectionListAdapter) recycler.getAdapter()).getDataList();
        return data == null ? new ArrayList<>() : data;
    }
}
