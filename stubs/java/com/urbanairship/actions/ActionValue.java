/*
 * Stand-in for the Airship (Urban Airship) Android SDK (com.urbanairship), which no public
 * registry serves. Written from the app's calls only. There is no Airship cloud here: a push
 * message comes in through PushManager.onPushReceived (where the FCM service would hand it
 * over), is shown as a system notification, and opening it is broadcast to the app's
 * AirshipReceiver. Tags and named user are kept on the device.
 */
package com.urbanairship.actions;

import java.io.Serializable;

/** The value of one action in a push message; only string values are used by the app. */
public class ActionValue implements Serializable {
    private final Object value;

    /**
     * Keeps any object exactly as given, where the real class holds a JsonValue.
     */
    public ActionValue(Object value) {
        this.value = value;
    }

    /** The value when it is a string, else null. */
    public String getString() {
        return value instanceof String ? (String) value : null;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
