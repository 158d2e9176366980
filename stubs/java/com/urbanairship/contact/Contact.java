/*
 * Stand-in for the Airship (Urban Airship) Android SDK (com.urbanairship), which no public
 * registry serves. Written from the app's calls only. There is no Airship cloud here: a push
 * message comes in through PushManager.onPushReceived (where the FCM service would hand it
 * over), is shown as a system notification, and opening it is broadcast to the app's
 * AirshipReceiver. Tags and named user are kept on the device.
 */
package com.urbanairship.contact;

import android.content.Context;

/** The named user the channel belongs to, kept on the device. */
public class Contact {
    private static final String PREFS = "com.urbanairship.contact";
    private static final String KEY_NAMED_USER = "named_user_id";

    private final Context context;

    public Contact(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only stores the named user on the device, and nothing shown reads it back; the real SDK
     * resolves the contact with Airship's servers.
     */
    public void identify(String namedUserId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_NAMED_USER, namedUserId).apply();
    }

    public void reset() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove(KEY_NAMED_USER).apply();
    }
}
