/*
 * Drives the phone main screen under Robolectric against the ServerTest server and checks the rows
 * of the More tab. The first test taps More and reads the rows of more_recycler_view. It then taps
 * each row in a fixed order, using scrolledTo to bring each row fully into view, and reads the
 * intent that tap started from the application shadow. It then builds the Help and App info
 * intents into real activities to check what they load and show. The second test reaches the same
 * rows through the toolbar's first image button. setUp must run before User.start so that the main
 * screen, not the landing screen, comes up.
 */
package com.garlavo.app.component.settings.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.app.component.R;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.User;
import com.garlavo.app.component.common.widgets.webview.WebViewActivity;
import com.garlavo.app.component.settings.SettingsActivity;
import com.garlavo.app.component.settings.appinfo.AppInfoActivity;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.AppAccountActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppLandingActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppNotificationAlertActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;
import com.garlavo.espnplayer.android.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The More tab: the children of the served kMore menu, laid out as rows, where personal pages
 * need a signed-in account; each row, tapped, opens the screen or intent its menu item names. The
 * main screen's settings icon opens the same rows on the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class, qualifiers = User.PHONE)
public class MoreMasterFragmentTest extends ServerTest {

    @Before
    public void setUp() {
        // the program was started before: its first-start landing screen does not open
        SharePreferenceUtil.Companion.setShowLandingLaunch(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void eachRowOfTheMoreTabOpensItsScreenOrIntent() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = User.start();
        View root = main.getWindow().getDecorView();
        // The rows exist only after the More tab is tapped. For a signed-out user the list offers
        // Sign in, and the personal Watch list row must be absent.
        User.tap(root, "More");
        RecyclerView list = main.findViewById(R.id.more_recycler_view);
        User.shown(list, "Sign in");
        User.textsApart(list);
        assertFalse(User.texts(list).contains("Watch list"));

        // Insertion order fixes the order in which rows are tapped. Each tap's intent is taken
        // right after that tap, so every row stays paired with its own started intent. Activities
        // outside this module are named by string because their classes are not imported.
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("Sign in", AppAccountActivity.class.getName());
        screens.put("Favorite teams", "com.garlavo.app.component.personal.FavoriteTeamActivity");
        screens.put("TV guide", "com.garlavo.app.component.channel.ChannelsGuideActivity");
        screens.put("Downloads", "com.garlavo.app.component.download.DownloadManagerActivity");
        screens.put("Notifications", AppNotificationAlertActivity.class.getName());
        screens.put("Subscribe", AppLandingActivity.class.getName());
        screens.put("Help", WebViewActivity.class.getName());
        screens.put("App info", AppInfoActivity.class.getName());
        Map<String, Intent> started = new LinkedHashMap<>();
        for (String row : screens.keySet()) {
            User.tap(scrolledTo(list, row));
            // getNextStartedActivity removes the intent it returns, so each row sees only its own
            // start. A row that starts nothing yields null, and the next line then fails with a
            // NullPointerException rather than an assertion message.
            started.put(row, shadowOf(app).getNextStartedActivity());
            // The row title is the assertion message, so a failure names the row whose tap opened
            // the wrong class.
            assertEquals(row, screens.get(row), started.get(row).getComponent().getClassName());
        }
        User.tap(scrolledTo(list, "Contact us"));
        // The Contact us tap starts a wrapping intent. The send intent sits inside it under
        // EXTRA_INTENT and is unwrapped here before its action and first recipient are checked.
        Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The intent the Help row started is replayed to build the activity, so its extras decide
        // what page loads. Idling the main looper lets the posted load run before the URL is read.
        WebViewActivity help = Robolectric.buildActivity(WebViewActivity.class, started.get("Help")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected URL is the server's base URL with /help appended.
        assertEquals(server.baseUrl() + "/help", shadowOf(webView(help.getWindow().getDecorView())).getLastLoadedUrl());

        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, started.get("App info")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Build.MODEL is read from the same Robolectric runtime the screen uses, so any model
        // string the runtime reports must appear on App info.
        User.shown(info.getWindow().getDecorView(), Build.MODEL);
    }

    @Test
    public void theSettingsIconOfTheMainScreenOpensTheSameRows() {
        MainActivity main = User.start();
        // The first shown ImageButton in the toolbar is taken as the settings icon, so adding a
        // button ahead of it in the toolbar would change what is tapped.
        User.tap(User.shownViews(main.findViewById(R.id.toolbar), ImageButton.class).get(0));

        View settings = User.next(SettingsActivity.class).getWindow().getDecorView();
        User.shown(settings, "Sign in");
        User.shown(settings, "Favorite teams");
    }

    /** The row's title once the list shows the row whole: the list is dragged up as a finger does until it does. */
    private static View scrolledTo(RecyclerView list, String title) {
        // At most ten drags are made, and each moves the content by half the list's height: a list
        // 800 high at y 100 is dragged from 700 to 300. A row further down than ten such drags can
        // reach makes the method throw.
        for (int i = 0; i < 10; i++) {
            for (TextView text : User.shownViews(list, TextView.class)) {
                // A matching title counts only when its parent row lies wholly inside the list, so
                // a half-shown row at the bottom edge is dragged further before it is tapped.
                if (title.contentEquals(text.getText()) && within(list, (View) text.getParent())) {
                    return text;
                }
            }
            int[] at = new int[2];
            list.getLocationInWindow(at);
            float x = at[0] + list.getWidth() / 2f;
            float from = at[1] + list.getHeight() * 0.75f;
            float to = at[1] + list.getHeight() * 0.25f;
            long time = SystemClock.uptimeMillis();
            View window = list.getRootView();
            // Events go to the root view in window coordinates, as a real touch would, so the
            // list's own touch handling turns them into a scroll.
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int step = 1; step <= 10; step++) {
                // Ten moves, 100 ms apart, are placed linearly between from and to. For a drag
                // from 700 to 300, step 5 sits at 700 + (300 − 700) × 5 / 10 = 500.
                window.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 100, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
            }
            // The finger lifts 100 ms after the last move, which was at 1000 ms, and at the drag's
            // end point.
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, x, to, 0));
            // Idling lets the scroll and the binding of newly shown rows finish before the next
            // search of shown views.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The failure message lists every text the list shows, so it is clear how far the
        // scrolling got.
        throw new AssertionError("\"" + title + "\" not shown among " + User.texts(list));
    }

    /**
     * A depth-first search that returns the first WebView in child order, or null when the tree
     * holds none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only the vertical extent is checked. For a list at y 100 with height 800, a row at y 850
     * with height 80 ends at 930, which is past 900, so it is not within.
     */
    private static boolean within(View list, View row) {
        int[] outer = new int[2];
        int[] inner = new int[2];
        list.getLocationInWindow(outer);
        row.getLocationInWindow(inner);
        return inner[1] >= outer[1] && inner[1] + row.getHeight() <= outer[1] + list.getHeight();
    }
}
