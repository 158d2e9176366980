/*
 * Starts StubServer once for the class and walks from the main screen into a program's detail and
 * from its related list into another detail, checking the texts shown in the info and related
 * fragments.
 */
package com.garlavo.app.component.program;

import android.view.View;

import com.garlavo.app.component.R;
import com.garlavo.app.component.User;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * A program tapped on the home screen opens its detail with its title and description and the
 * programs the Solr related feed gives for it; a related program tapped opens its own detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class, qualifiers = User.PHONE)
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
    public void theDetailShowsTheProgramAndItsRelatedProgramsOpenTheirs() {
        MainActivity main = User.start();
        User.tap(main.getWindow().getDecorView(), "Top Plays of the Week");
        ProgramDetailActivity detail = User.next(ProgramDetailActivity.class);
        // Texts are looked up inside the info fragment alone, so the same title elsewhere on the
        // screen cannot satisfy the checks.
        View info = detail.findViewById(R.id.program_info_fragment);

        User.shown(info, "Top Plays of the Week");
        User.shown(info, "Weekly Highlights"); // the app's info page names the show
        // The description and its trailing "More" are one shown text, so they are checked
        // together.
        User.shown(info, "The ten best plays from every league this week. More");
        View related = detail.findViewById(R.id.program_relate_fragment);
        User.shown(related, "Football Tonight: Season Preview");
        User.tap(related, "Falcons vs Harbors Highlights");

        // The new detail's info fragment, not the first one's, must show the related program's
        // title.
        View next = User.next(ProgramDetailActivity.class).findViewById(R.id.program_info_fragment);
        User.shown(next, "Falcons vs Harbors Highlights");
    }
}
