/*
 * LoggerManager subclass whose messages carry the [NLNotificationBase] tag before the caller's
 * sub-tag.
 */
package com.garlavo.notification.utils;

public class NotificationLogger extends LoggerManager {

    private static final String NOTIFICATION_LOGGER_TAG = "NLNotificationBase";

    public NotificationLogger(String subTag) {
        super(NOTIFICATION_LOGGER_TAG, subTag);
    }

}
