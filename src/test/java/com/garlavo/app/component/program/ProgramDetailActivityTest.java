package com.garlavo.app.component.program;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.app.component.R;
import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import stubserver.StubServer;

/**
 * J8: a program opened by its seo name loads its detail and shows its title and description.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class ProgramDetailActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theProgramDetailShowsTitleAndDescription() {
        launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDetailActivity.class)
                .putExtra("router_path", "top-plays-of-the-week");
        ProgramDetailActivity activity = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.program_title);

        idleUntil(() -> title.getText().length() > 0);

        assertEquals("Top Plays of the Week", title.getText().toString());
        String description = ((TextView) activity.findViewById(R.id.program_description)).getText().toString();
        assertTrue(description, description.startsWith("The ten best plays from every league this week."));
    }

    /** The splash screen's start (launch, Cast set-up) until it hands on to its next screen. */
    private static void launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil(() -> shadowOf(app).getNextStartedActivity() != null);
    }
}
