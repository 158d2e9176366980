/*
 * Initialises AirshipNotificationManager before every test from a NotificationConfig whose alert
 * settings come from the notification.json asset. It then checks how alert switches turn into
 * Airship channel tags and how a received push reaches the NotificationManager. init reports
 * completion through a callback, and setUp pumps the main looper until that callback fires before
 * taking the default INotification. The test follows one fixed order: tags from the stored
 * defaults, tags after switching alerts and calling apply, tags after removing the game, then a
 * push shown and a push refused once notifications are disabled.
 */
package com.garlavo.notification.impl.airship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.utils.ConfigHelper;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Push setup from notification.json, alert settings as Airship tags, and a received push
 * shown as the app's notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AirshipNotificationManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private INotification notification;

    @Before
    public void setUp() throws InterruptedException {
        NotificationConfig config = new NotificationConfig.AirShipBuilder()
                .setEnabled(true)
                .setNotificationEnabled(true)
                .setTargetActivity(Activity.class)
                .setNotificationSmallIcon(R.drawable.icon_push_notification_small)
                .setAlertConfig(ConfigHelper.readAssetConfig(app, "notification.json"))
                .create();
        boolean[] finished = new boolean[1];
        // The flag sits in an array so that the callback lambda can set it.
        AirshipNotificationManager.getInstance().init(app, config, () -> finished[0] = true);
        // the stored alerts are read on a background task
        for (int i = 0; i < 500 && !finished[0]; i++) {
            // This runs at most 500 rounds of idle plus a 10 ms sleep, about 5 s, after which the
            // assertion fails if init never finished.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(finished[0]);
        notification = AirshipNotificationManager.getDefault();
    }

    @Test
    public void alertSettingsBecomeTagsAndReceivedPushIsShown() {
        assertNotNull(UAirship.shared().getChannel().getId());
        // Before any change, the channel's tags follow the stored alert defaults: breaking_news is
        // present and new_videos is not.
        assertTrue(UAirship.shared().getChannel().getTags().contains("breaking_news"));
        assertFalse(UAirship.shared().getChannel().getTags().contains("new_videos"));

        GameNotification game = new GameNotification("2026121401", "2026121401", "Final");
        notification.addGame(game);
        for (Alert alert : notification.getAlerts(game.getNotificationId())) {
            // Only game_final_score is switched on; every other game alert keeps its current
            // switch.
            alert.switchOn("game_final_score".equals(alert.getType()) || alert.isSwitchOn());
        }
        for (Alert alert : notification.getGlobalAlerts()) {
            // All global alerts are turned off, so no global tag should remain after apply.
            alert.switchOn(false);
        }
        notification.apply();

        // Set equality also proves that breaking_news is gone. game_2026121401_start is present
        // although only the final alert was switched on here, so that alert was already on.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("game_2026121401_start", "game_2026121401_final")),
                UAirship.shared().getChannel().getTags());

        notification.removeGame(game);
        notification.apply();
        // Removing the game and applying again leaves the channel with no tags at all.
        assertTrue(UAirship.shared().getChannel().getTags().isEmpty());

        Bundle extras = new Bundle();
        extras.putString(PushMessage.EXTRA_ALERT, "Kick-off in 10 minutes");
        extras.putString("section", "game");
        extras.putString("id", "2026121401");
        // onPushReceived returns the id the notification is posted under, which is used to look it
        // up below.
        int id = UAirship.shared().getPushManager().onPushReceived(new PushMessage(extras));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(id);
        assertNotNull(shown);
        assertEquals("Kick-off in 10 minutes", shadowOf(shown).getContentText().toString());

        notification.setEnabled(false);
        // Once notifications are disabled, the same extras make onPushReceived return -1.
        assertEquals(-1, UAirship.shared().getPushManager().onPushReceived(new PushMessage(extras)));
    }
}
