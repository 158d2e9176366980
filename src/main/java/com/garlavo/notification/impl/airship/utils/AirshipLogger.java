/*
 * Logger that prefixes every message with the [NLAirship] tag plus the caller's sub-tag.
 */
package com.garlavo.notification.impl.airship.utils;

import com.garlavo.notification.utils.LoggerManager;

public class AirshipLogger extends LoggerManager {

    private static final String NOTIFICATION_LOGGER_TAG = "NLAirship";

    public AirshipLogger(String subTag) {
        super(NOTIFICATION_LOGGER_TAG, subTag);
    }
}
