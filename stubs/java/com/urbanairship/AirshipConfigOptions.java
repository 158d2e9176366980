/*
 * Stand-in for the Airship (Urban Airship) Android SDK (com.urbanairship), which no public
 * registry serves. Written from the app's calls only. There is no Airship cloud here: a push
 * message comes in through PushManager.onPushReceived (where the FCM service would hand it
 * over), is shown as a system notification, and opening it is broadcast to the app's
 * AirshipReceiver. Tags and named user are kept on the device.
 */
package com.urbanairship;

/**
 * Carries only the notification icon, which stays 0 unless set; the real options class also holds
 * app keys, secrets and many other settings.
 */
public class AirshipConfigOptions {
    public final int notificationIcon;

    private AirshipConfigOptions(Builder builder) {
        notificationIcon = builder.notificationIcon;
    }

    public static class Builder {
        private int notificationIcon;

        public Builder setNotificationIcon(int notificationIcon) {
            this.notificationIcon = notificationIcon;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
