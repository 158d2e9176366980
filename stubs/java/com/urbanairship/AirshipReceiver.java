/*
 * Stand-in for the Airship (Urban Airship) Android SDK (com.urbanairship), which no public
 * registry serves. Written from the app's calls only. There is no Airship cloud here: a push
 * message comes in through PushManager.onPushReceived (where the FCM service would hand it
 * over), is shown as a system notification, and opening it is broadcast to the app's
 * AirshipReceiver. Tags and named user are kept on the device.
 */
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushMessage;

/**
 * Receives the SDK's broadcasts: channel created or updated, notification or action button
 * opened. When onNotificationOpened returns false the app's launcher activity is started.
 */
public class AirshipReceiver extends BroadcastReceiver {
    public static final String ACTION_CHANNEL_CREATED = "com.urbanairship.CHANNEL_CREATED";
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.CHANNEL_UPDATED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_BUTTON_OPENED = "com.urbanairship.push.ACTION_BUTTON_OPENED";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.CHANNEL_ID";
    public static final String EXTRA_PUSH_MESSAGE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_BUTTON_ID = "com.urbanairship.push.BUTTON_ID";

    /**
     * Only these four actions are handled, so subclasses never get the real receiver's push
     * received, notification posted or notification dismissed callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_CHANNEL_CREATED:
                onChannelCreated(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
                break;
            case ACTION_CHANNEL_UPDATED:
                onChannelUpdated(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
                break;
            case ACTION_NOTIFICATION_OPENED: {
                NotificationInfo info = NotificationInfo.fromIntent(intent);
                if (info != null && !onNotificationOpened(context, info)) {
                    launchApp(context);
                }
                break;
            }
            case ACTION_BUTTON_OPENED: {
                NotificationInfo info = NotificationInfo.fromIntent(intent);
                if (info != null && !onActionButtonOpened(context, info,
                        new ActionButtonInfo(intent.getStringExtra(EXTRA_BUTTON_ID)))) {
                    launchApp(context);
                }
                break;
            }
            default:
                break;
        }
    }

    private static void launchApp(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launch);
        }
    }

    protected void onChannelCreated(Context context, String channelId) {
    }

    protected void onChannelUpdated(Context context, String channelId) {
    }

    /** Returns true when the app started an activity itself. */
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected boolean onActionButtonOpened(Context context, NotificationInfo notificationInfo,
                                           ActionButtonInfo actionButtonInfo) {
        return false;
    }

    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        static NotificationInfo fromIntent(Intent intent) {
            PushMessage message = (PushMessage) intent.getSerializableExtra(EXTRA_PUSH_MESSAGE);
            return message == null ? null
                    : new NotificationInfo(message, intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
        }

        public PushMessage getMessage() {
            return message;
        }

        public int getNotificationId() {
            return notificationId;
        }
    }

    public static class ActionButtonInfo {
        private final String buttonId;

        ActionButtonInfo(String buttonId) {
            this.buttonId = buttonId;
        }

        public String getButtonId() {
            return buttonId;
        }
    }
}
