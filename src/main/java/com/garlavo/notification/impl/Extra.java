/*
 * Holds string constants for use as extra keys. Each value is "Extra.Key." followed by the
 * constant's own name, so the four keys never collide.
 */
package com.garlavo.notification.impl;

public final class Extra {

    public static class Key {

        /**
         * Readers and writers of these extras match only on the exact string, so both sides should
         * use these constants.
         */
        public static final String ALARM_MANAGER_EXTRA_KEY_REMINDER_BUNDLE
                = "Extra.Key.ALARM_MANAGER_EXTRA_KEY_REMINDER_BUNDLE";
        public static final String ALARM_MANAGER_EXTRA_KEY_REMINDER_ID
                = "Extra.Key.ALARM_MANAGER_EXTRA_KEY_REMINDER_ID";
        public static final String ALARM_MANAGER_EXTRA_KEY_REMINDER_CONFIG
                = "Extra.Key.ALARM_MANAGER_EXTRA_KEY_REMINDER_CONFIG";
        public static final String NOTIFICATION_EXTRA_KEY_REMINDER_OBJECT
                = "Extra.Key.NOTIFICATION_EXTRA_KEY_REMINDER_OBJECT";



    }


}
