/*
 * Drives the app through its screens the way a user would in Robolectric tests. start and open
 * launch the app and hand over to next, which waits on the main looper for the next started
 * intent, checks its class and builds that activity. Lookups walk the view tree depth first from a
 * root and keep only views that pass isShown. shown retries until the text appears. tap sends a
 * down and up pair to the root view, then idles the looper. Every wait goes through
 * MainLooper.idleUntil.
 */
package com.garlavo.app.component;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.espnplayer.android.ui.activity.LaunchDispatcherActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What a user does in the program's tests: starts the program from its launcher screen, follows the
 * screens it opens, and taps views that are shown on screen (visible, laid out with a size).
 * Test classes that use it run on a phone-sized screen: {@code @Config(qualifiers = User.PHONE)}.
 */
public final class User {

    /** A phone's screen, tall enough that a short list is laid out whole. */
    public static final String PHONE = "w411dp-h891dp";

    private User() {
    }

    /** Starts the program as the launcher does (splash screen, launch) and returns the main screen it opens. */
    public static MainActivity start() {
        // Grants the notification permission before the splash screen is set up, so the launch
        // runs as if the user had already allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // next waits up to 30 s for the splash screen to start MainActivity, and fails if another
        // screen is started first.
        return next(MainActivity.class);
    }

    /** Opens a deep link as the system hands it to the started program (its dispatcher screen); returns the main screen it opens. */
    public static MainActivity open(String uri) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();   // the first launch's landing page, left aside
        // Reports the splash as already shown to LaunchManager before the dispatcher is created.
        // This matches a program that was started before the link arrives.
        LaunchManager.getDefault().notifySplashShown();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, LaunchDispatcherActivity.class);
        // Only create() runs on the dispatcher; next then asserts that MainActivity is the screen
        // it started.
        Robolectric.buildActivity(LaunchDispatcherActivity.class, link).create();
        return next(MainActivity.class);
    }

    /** The screen the program opens next (30 s at most), created, resumed and laid out. */
    public static <T extends Activity> T next(Class<T> type) {
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] started = {null};
        // getNextStartedActivity removes the intent it returns, so each call of next consumes one
        // started screen. An unrelated screen started earlier would be taken here and fail the
        // class check.
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no screen opened", started[0]);
        assertTrue("opened " + started[0], started[0].getComponent() != null
                && type.getName().equals(started[0].getComponent().getClassName()));
        // setup() runs create, start, resume and the first layout. The idle after it delivers work
        // posted during those steps, such as fragment transactions.
        T activity = Robolectric.buildActivity(type, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The first view under root shown on screen whose text is the given one (30 s at most). */
    public static View shown(View root, String text) {
        View[] found = {null};
        // first runs afresh on each poll, so a text that appears only after the server's answer is
        // found once the looper delivers it.
        idleUntil(() -> (found[0] = first(root, text)) != null);
        assertNotNull("\"" + text + "\" not shown among " + texts(root), found[0]);
        return found[0];
    }

    /** The views of a type under root that are shown on screen, in layout order. */
    public static <T extends View> List<T> shownViews(View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        // collect walks depth first with parents before children, so the list is in the same order
        // in which first would find the views.
        collect(root, type, views);
        return views;
    }

    /** The texts shown on screen under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : shownViews(root, TextView.class)) {
            // Empty TextViews are skipped, so the list holds only texts a user could read.
            if (view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Taps the centre of the part of a view shown on screen as a finger does (its window takes the touch), then runs the looper. */
    public static void tap(View view) {
        assertTrue(view + " is not shown on screen", isShown(view));
        Rect shown = new Rect();
        // The visible rect is in the root view's coordinates and clipped by ancestors, so a view
        // partly scrolled off is tapped at the centre of its visible part. For example, a rect
        // (0,100,200,150) gives x 100 and y 125.
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long time = SystemClock.uptimeMillis();
        // The events go to the root view rather than to the view itself. Parents can then
        // intercept them as on a device, and the coordinates match the global rect.
        View window = view.getRootView();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        // Both events share the down time, and the up is stamped 50 ms later, so the pair reads as
        // a short tap.
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(down);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // Runs whatever the click posted, such as starting a screen or sending a request, before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the window for half a second of frames: Robolectric draws nothing by itself, and a pager
     * slides to its page in its draws, as on a device.
     */
    public static void frames(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the activity must already be laid
        // out. A zero width or height makes createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Each of the 30 frames advances the looper by 16 ms, about 480 ms in all.
        for (int i = 0; i < 30; i++) {
            window.draw(new Canvas(screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Asserts that no two texts shown on screen under root are drawn over each other. */
    public static void textsApart(View root) {
        List<TextView> shown = new ArrayList<>();
        for (TextView view : shownViews(root, TextView.class)) {
            // a text its lists clip off whole is drawn nowhere (its visible rect is then left unfinished)
            if (view.getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
                shown.add(view);
            }
        }
        // Compares every pair of shown texts, so n texts take n(n-1)/2 checks; for example, 4
        // texts take 6. Rect.intersects needs a positive overlap, so texts whose edges merely
        // touch pass.
        for (int i = 0; i < shown.size(); i++) {
            Rect a = new Rect();
            shown.get(i).getGlobalVisibleRect(a);
            for (int j = i + 1; j < shown.size(); j++) {
                Rect b = new Rect();
                shown.get(j).getGlobalVisibleRect(b);
                assertTrue("\"" + shown.get(i).getText() + "\" " + a + " is drawn over \"" + shown.get(j).getText() + "\" " + b,
                        !Rect.intersects(a, b));
            }
        }
    }

    /** Taps the first view shown on screen under root with the given text. */
    public static void tap(View root, String text) {
        tap(shown(root, text));
    }

    /** Visible up to its window, laid out with a size, and within its window's bounds. */
    public static boolean isShown(View view) {
        // View.isShown requires this view and every ancestor to be VISIBLE. A zero width or height
        // means the view is not laid out or is collapsed.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        // The view must overlap the window on both axes. For a 1080-wide window, a view at x =
        // 1080 is out. A 200-wide view at x = -200 is also out, because -200 + 200 is not above 0.
        return at[0] < window.getWidth() && at[1] < window.getHeight()
                && at[0] + view.getWidth() > 0 && at[1] + view.getHeight() > 0;
    }

    private static View first(View view, String text) {
        // A hidden view hides its whole subtree, so the walk stops here instead of descending.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the String with the TextView's CharSequence, spanned text
        // included. A matching view that fails isShown is passed over, and the search goes on into
        // its siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && isShown(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        if (!view.isShown()) {
            return;
        }
        // A matching view is still descended into, so a matching ViewGroup and its matching
        // children all end up in the list.
        if (type.isInstance(view) && isShown(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }
}
