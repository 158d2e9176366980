/*
 * Three Robolectric tests, each on a fresh activity: the manager's state and cast buttons after
 * init, the button found in the custom remote button layout, and the route chooser dialog's title
 * and empty list.
 */
package com.garlavo.android.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlavo.android.chromecast.ui.widget.NLMediaRouteChooserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's cast manager on a device without Google Play services or any cast device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NLCastManagerTest {

    @Test
    public void withoutPlayServicesCastIsUnavailableAndTheCastButtonIsLeftOut() {
        Application app = RuntimeEnvironment.getApplication();
        NLCastManager manager = NLCast.getManager();
        // Cast and playlist are both switched on, so a missing button below cannot come from the
        // configuration.
        manager.init(app, new NLCastConfiguration.Builder().setEnableChromeCast(true).setEnablePlaylist(true).build());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // Enabled follows the configuration, yet with Play services missing the manager must still
        // report itself unavailable, unconnected and not casting.
        assertTrue(manager.isEnabled());
        assertFalse(manager.isGooglePlayServicesAvailable());
        assertFalse(manager.isAvailable());
        assertFalse(manager.isConnected());
        assertFalse(manager.isCastingVideo());

        FrameLayout container = new FrameLayout(activity);
        // The view form returns null and adds no child to the container.
        assertNull(manager.addMediaRouterButton(activity, container));
        assertEquals(0, container.getChildCount());

        Menu menu = new PopupMenu(activity, container).getMenu();
        // The menu form returns nothing to check, so the test looks for both of its items, the
        // route item and the queue item, and expects neither.
        manager.addMediaRouterButton(activity, menu);
        assertNull(menu.findItem(R.id.media_route_menu_item));
        assertNull(menu.findItem(R.id.action_show_queue));
    }

    // Named to run after routeChooserShowsWithNoDeviceFound in JUnit's default order: a MediaRouter
    // made by an earlier test of this class breaks that chooser.
    @Test
    public void theCastButtonLayoutGivesItsButton() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // Inflated with the container as parent for layout params but not attached, so only the
        // button lookup inside the layout is checked.
        assertNotNull(NLCast.getManager().findCastButton(
                LayoutInflater.from(activity).inflate(R.layout.cast_custom_remote_button, container, false)));
    }

    @Test
    public void routeChooserShowsWithNoDeviceFound() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NLMediaRouteChooserDialog dialog = new NLMediaRouteChooserDialog(activity);
        dialog.show();
        // Drains the main looper so work the dialog posts while showing has run before its views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(androidx.mediarouter.R.id.mr_chooser_title);
        assertEquals(activity.getString(R.string.nl_cast_castto), title.getText().toString());
        ListView routes = dialog.findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        // With no cast device present the route list is empty.
        assertEquals(0, routes.getAdapter().getCount());
    }
}
