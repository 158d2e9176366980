/*
 * Tests PushMessageReceiver's handling of the "notification opened" broadcast. The receiver is
 * called directly with a PushMessage built from string extras, and each test reads the activity it
 * started from the application's queue. Before each test, UAirship's static fields are cleared and
 * the application's initLibraries runs again, so push is set up for the current application.
 */
package com.garlavo.espnplayer.android.application.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.LaunchDispatcherActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Opened pushes: the application's library start sets up push, and an opened push opens
 * LaunchDispatcherActivity with its "^d" link or a route built from its section, id and other
 * extras; a push without a section is left to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The SDK takes off once per process and keeps that application; Robolectric gives each
        // test a new one, so the SDK stand-in forgets the earlier test's before this one starts.
        for (String name : new String[]{"sharedAirship", "application"}) {
            // These static fields are set through reflection because UAirship keeps no public way
            // to clear them.
            Field field = UAirship.class.getDeclaredField(name);
            field.setAccessible(true);
            // A null receiver is valid for set on a static field.
            field.set(null, null);
        }
        // The cast requires the application under test to be EspnplayerApplication, which holds
        // when no @Config replaces it.
        EspnplayerApplication app = (EspnplayerApplication) RuntimeEnvironment.getApplication();
        app.initLibraries();
    }

    @Test
    public void openedPushOpensTheDispatcherWithItsLinkOrSectionRoute() {
        Intent route = open(push("section", "game", "content_id", "live-now-den-las", "team", "t1"));
        assertEquals(LaunchDispatcherActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(Uri.parse("nlespn://game/live-now-den-las?team=t1"), route.getData());

        // The "^d" value in the push's actions JSON is used exactly as given, and type and id do
        // not change the route.
        Intent link = open(push("type", "channel", "id", "espn", PushMessage.EXTRA_ACTIONS,
                "{\"^d\":\"nlespn://video/highlight-1\"}"));
        assertEquals(Uri.parse("nlespn://video/highlight-1"), link.getData());
    }

    @Test
    public void pushWithoutSectionOpensTheLauncher() {
        // content_id alone makes no route, so the receiver starts SplashActivity instead.
        Intent launcher = open(push("content_id", "live-now-den-las"));
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
    }

    private static PushMessage push(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments are read in key and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new PushMessage(bundle);
    }

    /** Delivers the SDK's "notification opened" broadcast and returns the activity it started. */
    private static Intent open(PushMessage message) {
        Intent opened = new Intent(AirshipReceiver.ACTION_NOTIFICATION_OPENED)
                .putExtra(AirshipReceiver.EXTRA_PUSH_MESSAGE, message);
        // onReceive is called directly, so no broadcast dispatch is involved, and anything it
        // starts is queued on the application's shadow at once.
        new PushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }
}
