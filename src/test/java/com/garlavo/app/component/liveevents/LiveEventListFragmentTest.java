/*
 * Opens the live-events screen from a link in the running app and checks its live and replay
 * pages. It then empties the server's programs catalog and waits for a reload to show the empty
 * state. The reload interval for the liveEvents key is set before the app starts.
 */
package com.garlavo.app.component.liveevents;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.User;
import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Live events against the stand-in server: the live-events link opens the screen with its
 * live and replay pages, each listing the events of its category; the list reloads on its
 * configured interval and shows the empty state once the server's events are gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = User.PHONE)
public class LiveEventListFragmentTest extends ServerTest {

    @Test
    public void theLiveEventsLinkShowsTheLiveAndReplayPagesThatReloadOnTheirInterval() {
        server.setConfigParam("nl.service.interval", "liveEvents", "5");
        User.start();
        MainActivity main = User.open("nlespn://liveevents");
        View page = main.findViewById(R.id.fragment_page);

        User.shown(page, "City Marathon Live");
        User.shown(page, "Draft Night Live");
        User.textsApart(page);
        User.tap(page, "Replay");
        // Frames are let run after each page switch, so the page shows that tab's own list before
        // its texts are checked.
        User.frames(main);
        User.shown(page, "Mountain Relay Final");
        // The live event must be gone from the replay page; it is not enough for the replay event
        // to be present.
        assertTrue(User.texts(page).toString(), !User.texts(page).contains("City Marathon Live"));
        User.tap(page, "Live event");
        User.frames(main);
        User.shown(page, "City Marathon Live");

        server.emptyCatalog("programs");
        long changed = System.currentTimeMillis();
        // The wait ends at the empty message or after 7000 ms of wall-clock time. A reload that
        // never comes therefore fails at the assertion below, which expects only the two tab
        // labels and the message.
        idleUntil(() -> User.texts(page).contains("No content") || System.currentTimeMillis() - changed > 7_000);
        assertEquals("[Live event, Replay, No content]", User.texts(page).toString());
    }
}
