/*
 * Checks that the notification alert switches add or remove the matching Airship channel tag. The
 * switches are checked both on the alerts screen opened from More, Notifications and as switch
 * rows inside the More tab. Each test starts the main screen, moves by tapping shown text and then
 * calls assertSwitchChangesTag. That helper first requires the switch state and the tag to agree,
 * then taps the switch and requires both to flip together.
 */
package com.garlavo.app.component.settings.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.User;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.AppNotificationAlertActivity;
import com.garlavo.espnplayer.android.utils.SharePreferenceUtil;
import com.urbanairship.UAirship;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The alerts of notification.json, on the alerts screen the More tab's "Notifications" opens
 * and as switch rows in the More tab itself; a switched alert changes the Airship channel's tags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class, qualifiers = User.PHONE)
public class NotificationAlertFragmentTest extends ServerTest {

    @Before
    public void setUp() {
        // the program was started before: its first-start landing screen does not open
        SharePreferenceUtil.Companion.setShowLandingLaunch(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void theAlertsScreenListsTheAlertsAndItsSwitchChangesTheChannelTags() {
        View more = User.start().getWindow().getDecorView();
        User.tap(more, "More");
        User.tap(more, "Notifications");
        View alerts = User.next(AppNotificationAlertActivity.class).getWindow().getDecorView();

        // breaking_news must already be on before any tap, so the first check starts from a
        // switched-on row and proves that a tap removes a tag.
        assertTrue(UAirship.shared().getChannel().getTags().contains("breaking_news"));
        assertSwitchChangesTag(alerts, "Breaking news", "breaking_news");
        assertSwitchChangesTag(alerts, "New videos", "new_videos");
    }

    @Test
    public void anAlertRowOfTheMoreTabIsASwitchThatChangesTheChannelTags() {
        View more = User.start().getWindow().getDecorView();
        User.tap(more, "More");

        assertSwitchChangesTag(more, "New videos", "new_videos");
    }

    /** Taps the switch in the row titled so and checks that it turned the alert's tag on or off with it. */
    private static void assertSwitchChangesTag(View root, String title, String tag) {
        // The switch is looked for among the views of the title's parent, so a title and its
        // switch must share one row container; the first SwitchCompat there is used.
        SwitchCompat alert = User.shownViews((View) User.shown(root, title).getParent(), SwitchCompat.class).get(0);
        boolean on = alert.isChecked();
        // The switch and the tag must agree before the tap, so a mismatch between UI state and
        // channel tags fails before anything changes.
        assertEquals(on, UAirship.shared().getChannel().getTags().contains(tag));

        User.tap(alert);

        assertEquals(!on, alert.isChecked());
        // No looper idle comes between the tap and this read, so the tag change must already be
        // visible when the tap returns.
        assertEquals(!on, UAirship.shared().getChannel().getTags().contains(tag));
    }
}
