/*
 * Checks Cast on a program detail screen without ServerTest: the class starts StubServer once
 * before its one test and stops it after. The test launches SplashActivity, waits for the launch
 * to end, builds ProgramDetailActivity directly and then inspects NLCast's manager, the player's
 * cast panel, the screen's options menu and a route chooser dialog.
 */
package com.garlavo.app.component.player.chromecast;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.R;
import com.garlavo.app.component.program.ProgramDetailActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

/**
 * Cast on a screen of the program: after the launch set Cast up from the stand-in's configuration,
 * a program's screen (no Play services, no Cast device here) leaves the Cast button out of its
 * action bar, its player holds the (hidden) cast panel's views, and the route chooser the button
 * opens shows on it with no device found.
 */
@RunWith(RobolectricTestRunner.class)
public class ChromeCastManagerTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aScreenLeavesTheCastButtonOutAndItsChooserFindsNoDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The started activity is never built; its intent only marks that the splash finished the
        // launch, which set Cast up.
        idleUntil(() -> shadowOf(app).getNextStartedActivity() != null);
        Intent intent = new Intent(app, ProgramDetailActivity.class).putExtra("router_path", "top-plays-of-the-week");
        ProgramDetailActivity screen = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get();

        assertFalse(NLCast.getManager().isAvailable());
        // the player's cast panel holds the views it fills while casting; with no device it stays hidden
        View panel = screen.findViewById(R.id.m_connection_panel);
        // Hidden as GONE, so it takes no space in the player while nothing is cast.
        assertEquals(View.GONE, panel.getVisibility());
        for (int id : new int[]{R.id.cast_connection_normal_name, R.id.cast_connection_team_left_name,
                R.id.cast_casting_to_text, R.id.cast_tab_to_cast, R.id.cast_btn_play_now_img,
                R.id.cast_btn_play_next_img, R.id.cast_btn_add_to_playlist_img, R.id.cast_loading_view}) {
            // Each view must exist inside the panel even while it is hidden.
            assertNotNull(panel.findViewById(id));
        }
        // A PopupMenu supplies an empty Menu for the screen to fill; the media route item must not
        // be added to it.
        Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
        screen.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.media_route_menu_item));

        // The chooser comes from the manager's own dialog factory, the same kind the Cast button
        // opens.
        MediaRouteChooserDialogFragment chooser = NLCast.getManager().getMediaRouteDialogFactory().onCreateChooserDialogFragment();
        chooser.show(screen.getSupportFragmentManager(), "chooser");
        // Idling the main looper commits the fragment transaction, so the dialog exists and shows.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = chooser.getDialog();
        assertTrue(dialog.isShowing());
        ListView routes = dialog.findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        // No routes were found, and the list's empty view is shown in their place.
        assertEquals(0, routes.getAdapter().getCount());
        assertEquals(View.VISIBLE, dialog.findViewById(android.R.id.empty).getVisibility());
    }
}
