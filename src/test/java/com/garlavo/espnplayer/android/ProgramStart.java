/*
 * Runs the program from SplashActivity against StubServer for a fixed stretch and prints the
 * visible text of each activity the run opened. The loop moves the main looper clock ahead 100 ms
 * per round for 300 rounds, about 30 s of looper time. After each round it builds any activity
 * that was started, passing the intent so its extras reach it. Screens are kept in start order and
 * printed only after the loop, so each shows its state at the end of the run rather than when it
 * opened.
 */
package com.garlavo.espnplayer.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts the program under Robolectric against the stand-in server, as a device would: the splash
 * screen, then each screen it hands on to, and prints what each shows at the end. Not a test (the
 * name keeps it out of `mvn verify`): README, "Start the program".
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        List<Activity> screens = new ArrayList<>();
        screens.add(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // 300 rounds of 100 ms each give about 30 s of looper time, plus 3 s of real sleep.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component are skipped, because only an explicit class can be built
            // into an activity here.
            if (next != null && next.getComponent() != null) {
                System.out.println("started " + next.getComponent().getShortClassName());
                // The started intent is handed to the new activity, so it sees the same extras a
                // device would give it.
                screens.add(Robolectric.buildActivity(activityClass(next), next).setup().get());
            }
            // The real 10 ms sleep gives background request threads time to answer between looper
            // rounds.
            sleep();
        }
        for (Activity screen : screens) {
            System.out.println("screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "");
        }
        StubServer.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The component's class name is loaded and cast unchecked; a name that is not an
            // activity class fails later, when the activity is built.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are skipped, and so is everything beneath them.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are printed. The indent grows by two spaces per level of nesting,
        // so the output mirrors the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // The interrupt flag is set again and the run goes on with its next round.
            Thread.currentThread().interrupt();
        }
    }
}
