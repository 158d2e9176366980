/*
 * Single entry point that passes the push channel id, null included, straight to
 * PushNotificationManager.
 */
package com.garlavo.app.component.settings.notification

/**
 * Settings of the push channel: the channel id the push service gave this install is kept by
 * [PushNotificationManager], where App info and tracking read it.
 */
object NotificationSettings {

    @JvmStatic
    fun saveChannelId(channelId: String?) {
        PushNotificationManager.updateAirshipChannelId(channelId)
    }
}
