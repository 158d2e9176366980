/*
 * Runs two kinds of checks against the full application class. Every layout resource with a file
 * under src/main/res/layout is inflated into a fresh activity, and a root tagged as a binding
 * layout is bound, on both the default and the sw640dp configuration. After the splash launch, one
 * fragment per screen family is added to a bare host activity and must produce a view. The program
 * detail screen must also show a player fragment that has a view. Failures are gathered and
 * compared to an empty list, so one run names every problem.
 */
package com.garlavo.app.component;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.garlavo.app.component.accounts.SignInFragment;
import com.garlavo.app.component.accounts.purchase.LandingFragment;
import com.garlavo.app.component.category.CategoryNavFragment;
import com.garlavo.app.component.channel.ChannelsListFragment;
import com.garlavo.app.component.channel.guide.ChannelsGuideFragment;
import com.garlavo.app.component.download.DownloadManagerFragment;
import com.garlavo.app.component.games.GameMasterFragment;
import com.garlavo.app.component.home.navigation.HomeSiteNavigationFragment;
import com.garlavo.app.component.liveevents.LiveEventListFragment;
import com.garlavo.app.component.personal.WatchListFragment;
import com.garlavo.app.component.program.ProgramDetailActivity;
import com.garlavo.app.component.program.ProgramPlayerFragment;
import com.garlavo.app.component.search.SearchMasterFragment;
import com.garlavo.app.component.settings.menu.MoreMasterFragment;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import stubserver.StubServer;

/**
 * Every layout of the project's resources that the component and core R name inflates,
 * with its binding where it has one (phone and tablet folders), and one screen of each family of
 * the component layer opens with its layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class ComponentLayoutsTest {

    /** Its view class (media.control.pip) is among the files left out of the build (README). */
    private static final String LEFT_OUT = "m_comp_pip_video_view";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void everyLayoutInflatesWithItsBinding() throws IllegalAccessException {
        assertEquals(List.of(), failingLayouts());
    }

    /**
     * The sw640dp qualifier makes resource lookup pick the tablet folders, so layouts that differ
     * only there are inflated too.
     */
    @Test
    @Config(qualifiers = "sw640dp")
    public void everyLayoutInflatesWithItsBindingOnTablets() throws IllegalAccessException {
        assertEquals(List.of(), failingLayouts());
    }

    @Test
    public void oneScreenOfEachFamilyOpensWithItsLayout() {
        // The launch runs before any fragment is built, since several suppliers read menus through
        // MenuManager.
        launch();
        Map<String, Supplier<Fragment>> families = new LinkedHashMap<>();
        // Suppliers delay construction until inside the try, so a constructor or newInstance that
        // throws is recorded for that family alone.
        families.put("home", () -> withMenu(new HomeSiteNavigationFragment(), "kHome"));
        families.put("category", () -> withMenu(new CategoryNavFragment(), "kVideos"));
        families.put("channel", ChannelsListFragment::new);
        families.put("guide", () -> ChannelsGuideFragment.Companion.newInstance(null));
        families.put("games", GameMasterFragment::new);
        families.put("live events", () -> LiveEventListFragment.newInstance("live-events"));
        families.put("search", SearchMasterFragment::new);
        families.put("personalization", () -> WatchListFragment.Companion.newInstance("watchlist"));
        families.put("accounts", SignInFragment::new);
        families.put("purchase", () -> LandingFragment.Companion.newInstance(new Bundle()));
        families.put("settings", () -> MoreMasterFragment.Companion.newInstance(menu("kMore")));
        families.put("download", () -> DownloadManagerFragment.Companion.newInstance(new Bundle()));
        List<String> failed = new ArrayList<>();
        for (Map.Entry<String, Supplier<Fragment>> family : families.entrySet()) {
            try {
                Fragment page = family.getValue().get();
                // Each page gets its own host activity, so a page left attached cannot affect the
                // next one.
                AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
                // commitNow attaches the page at once; the idle after it runs work the page posted
                // while being created.
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
                shadowOf(Looper.getMainLooper()).idle();
                if (page.getView() == null) failed.add(family.getKey() + ": no view");
            } catch (RuntimeException e) {
                failed.add(family.getKey() + ": " + e);
            }
        }
        Intent program = new Intent(RuntimeEnvironment.getApplication(), ProgramDetailActivity.class)
                .putExtra("router_path", "top-plays-of-the-week");
        ProgramDetailActivity detail = Robolectric.buildActivity(ProgramDetailActivity.class, program).setup().get();
        // Passes only if some attached ProgramPlayerFragment has created its view.
        boolean player = detail.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProgramPlayerFragment && f.getView() != null);
        if (!player) failed.add("program detail / player: no player view");
        assertEquals(List.of(), failed);
    }

    /** The project's own layouts (src/main/res) that fail to inflate with their binding. */
    private static List<String> failingLayouts() throws IllegalAccessException {
        List<String> failed = new ArrayList<>();
        // Lists every layout id this module's R can see, library layouts included, hence the file
        // check next.
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            // Skips the excluded layout and any id with no XML file in this project's layout
            // folder, such as a library layout.
            if (name.equals(LEFT_OUT) || !new File("src/main/res/layout/" + name + ".xml").exists()) continue;
            assertEquals(name, field.getInt(null), field.getInt(com.garlavo.app.core.R.layout.class));
            // A fresh screen each time: layouts with <fragment> tags would clash on their ids.
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            try {
                // Inflating into a FrameLayout with attachToRoot true gives the views parent
                // layout params and makes a <merge> root legal.
                FrameLayout parent = new FrameLayout(activity);
                LayoutInflater.from(activity).inflate(field.getInt(null), parent, true);
                // A root tagged layout/<name>_0 is a binding layout: some mapper must bind it.
                View root = parent.getChildAt(0);
                // Binds only when the parent has a single child, so a <merge> layout with several
                // children is never bound; String.valueOf turns a missing tag into "null", which
                // is not bound.
                if (parent.getChildCount() == 1 && String.valueOf(root.getTag()).startsWith("layout")) DataBindingUtil.bind(root);
            } catch (RuntimeException e) {
                // Reports the innermost cause, because inflation errors arrive wrapped, e.g. an
                // InflateException around the view's own exception.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failed.add(name + ": " + cause);
            }
        }
        return failed;
    }

    private static Fragment withMenu(Fragment page, String menuId) {
        page.setArguments(menu(menuId));
        return page;
    }

    private static Bundle menu(String menuId) {
        Bundle args = new Bundle();
        args.putSerializable("com.garlavo.android.intent.Menu", MenuManager.getDefault().find(menuId));
        return args;
    }

    /** The splash screen's start (launch, Cast set-up) until it hands on to its next screen. */
    private static void launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Consumes the first started intent, so the wait ends as soon as the splash hands on;
        // later intents stay queued.
        idleUntil(() -> shadowOf(app).getNextStartedActivity() != null);
    }
}
