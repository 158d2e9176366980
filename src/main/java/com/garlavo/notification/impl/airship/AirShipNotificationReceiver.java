/*
 * Handles Airship channel and notification events. Channel creation and updates are only logged.
 * Opening a notification and opening one of its action buttons both go to openTarget. openTarget
 * reads the target activity from the singleton manager's config and launches it with the push
 * message attached. The boolean it returns is false whenever nothing was launched.
 */
package com.garlavo.notification.impl.airship;

import android.content.Context;
import android.content.Intent;

import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.impl.airship.utils.AirshipLogger;
import com.garlavo.notification.utils.ILog;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

/**
 * Airship receiver of the app: an opened notification starts the config's target activity with
 * the push message in {@link #EXTRA_REMOTE_MESSAGE}.
 */
public class AirShipNotificationReceiver extends AirshipReceiver {

    /**
     * The key under which the opened push message is put into the launch intent, for the target
     * activity to read back.
     */
    public static final String EXTRA_REMOTE_MESSAGE = "com.garlavo.notification.impl.airship.EXTRA_REMOTE_MESSAGE";

    private final ILog log = new AirshipLogger("AirShipNotificationReceiver");

    @Override
    protected void onChannelCreated(Context context, String channelId) {
        log.info("channel created: {}", channelId);
    }

    @Override
    protected void onChannelUpdated(Context context, String channelId) {
        log.info("channel updated: {}", channelId);
    }

    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return openTarget(context, notificationInfo.getMessage());
    }

    @Override
    protected boolean onActionButtonOpened(Context context, NotificationInfo notificationInfo,
                                           ActionButtonInfo actionButtonInfo) {
        // The pressed button is not examined: every action button opens the same target as the
        // notification itself.
        return openTarget(context, notificationInfo.getMessage());
    }

    private boolean openTarget(Context context, PushMessage message) {
        // Reached through the manager singleton, so the config is the one held by the manager's
        // current implementer.
        NotificationConfig config = AirshipNotificationManager.getInstance().getImplementer().getConfig();
        // Without a config or a target activity, nothing is launched and false is returned.
        if (config == null || config.getTargetActivity() == null) {
            return false;
        }
        Intent intent = new Intent(context, config.getTargetActivity());
        // NEW_TASK is needed because the receiver's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_REMOTE_MESSAGE, message);
        context.startActivity(intent);
        return true;
    }
}
