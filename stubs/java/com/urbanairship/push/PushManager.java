/*
 * Stand-in for the Airship (Urban Airship) Android SDK (com.urbanairship), which no public
 * registry serves. Written from the app's calls only. There is no Airship cloud here: a push
 * message comes in through PushManager.onPushReceived (where the FCM service would hand it
 * over), is shown as a system notification, and opening it is broadcast to the app's
 * AirshipReceiver. Tags and named user are kept on the device.
 */
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.channel.AirshipChannel;

public class PushManager {
    static final String NOTIFICATION_CHANNEL_ID = "com.urbanairship.default";
    private static final String PREFS = "com.urbanairship.push";
    private static final String KEY_USER_NOTIFICATIONS = "user_notifications_enabled";
    private static final String KEY_NEXT_ID = "next_notification_id";

    private final Context context;
    private final AirshipConfigOptions options;
    private final AirshipChannel channel;

    public PushManager(Context context, AirshipConfigOptions options, AirshipChannel channel) {
        this.context = context.getApplicationContext();
        this.options = options;
        this.channel = channel;
    }

    public String getChannelId() {
        return channel.getId();
    }

    /**
     * Only stores the flag; the real SDK also updates the channel's opt-in state on Airship's
     * servers.
     */
    public void setUserNotificationsEnabled(boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_USER_NOTIFICATIONS, enabled).apply();
    }

    public boolean getUserNotificationsEnabled() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_USER_NOTIFICATIONS, false);
    }

    /**
     * Handles a push handed over by the messaging service: with user notifications on and an
     * alert text it is posted as a notification whose opening goes to the app's receiver.
     * Returns the notification id, or -1 when nothing was shown.
     */
    public int onPushReceived(PushMessage message) {
        if (!getUserNotificationsEnabled() || message.getAlert() == null) {
            return -1;
        }
        int id = nextNotificationId();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent opened = new Intent(AirshipReceiver.ACTION_NOTIFICATION_OPENED)
                .setPackage(context.getPackageName())
                .putExtra(AirshipReceiver.EXTRA_PUSH_MESSAGE, message)
                .putExtra(AirshipReceiver.EXTRA_NOTIFICATION_ID, id);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(options.notificationIcon != 0 ? options.notificationIcon
                        : context.getApplicationInfo().icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getAlert())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(id, builder.build());
        return id;
    }

    private synchronized int nextNotificationId() {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int id = prefs.getInt(KEY_NEXT_ID, 1000);
        prefs.edit().putInt(KEY_NEXT_ID, id + 1).apply();
        return id;
    }
}
