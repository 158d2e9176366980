package com.garlavo.app.component.settings.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.garlavo.app.component.R;
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.AppNotificationAlertActivity;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/**
 * J17: on the alerts screen (route "alert", sections from notification.json) a switched alert
 * changes the Airship channel's tags.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAlertFragmentTest {

    @Test
    public void switchingAnAlertOnTheAlertsScreenChangesTheChannelTags() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ((EspnplayerApplication) app).initLibraries();
        // the stored alerts are read on a background task
        for (int i = 0; i < 500 && PushNotificationManager.INSTANCE.getINotification().getSections() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        Activity more = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigationManager.linkToNotificationAlertActivity(more, "settings");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppNotificationAlertActivity.class.getName(), intent.getComponent().getClassName());
        Activity alerts = Robolectric.buildActivity(AppNotificationAlertActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Set<String> tags = UAirship.shared().getChannel().getTags();
        assertTrue(tags.contains("breaking_news"));
        assertFalse(tags.contains("new_videos"));

        switchOf(alerts.getWindow().getDecorView(), "New videos").performClick();
        switchOf(alerts.getWindow().getDecorView(), "Breaking news").performClick();

        tags = UAirship.shared().getChannel().getTags();
        assertTrue(tags.contains("new_videos"));
        assertFalse(tags.contains("breaking_news"));
    }

    /** The switch in the alert row titled with the given text. */
    private static SwitchCompat switchOf(View view, String title) {
        if (view instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) view;
            for (int i = 0; i < row.getChildCount(); i++) {
                View child = row.getChildAt(i);
                if (child.getId() == R.id.alert_global_title && title.contentEquals(((TextView) child).getText())) {
                    return row.findViewById(R.id.alert_global_switch);
                }
                SwitchCompat found = switchOf(child, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
