/*
 * Stand-in for the Airship (Urban Airship) Android SDK (com.urbanairship), which no public
 * registry serves. Written from the app's calls only. There is no Airship cloud here: a push
 * message comes in through PushManager.onPushReceived (where the FCM service would hand it
 * over), is shown as a system notification, and opening it is broadcast to the app's
 * AirshipReceiver. Tags and named user are kept on the device.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.contact.Contact;
import com.urbanairship.push.PushManager;

public class UAirship {
    private static volatile UAirship sharedAirship;
    private static Application application;

    private final PushManager pushManager;
    private final AirshipChannel channel;
    private final Contact contact;

    private UAirship(Application app, AirshipConfigOptions options) {
        channel = new AirshipChannel(app);
        pushManager = new PushManager(app, options, channel);
        contact = new Contact(app);
    }

    /**
     * Starts the SDK once per process; the channel is created (and reported to the app's
     * AirshipReceiver) on the first start of the install.
     */
    public static void takeOff(Application app, AirshipConfigOptions options) {
        synchronized (UAirship.class) {
            if (sharedAirship != null) {
                return;
            }
            application = app;
            sharedAirship = new UAirship(app, options);
        }
        // The channel comes into being at takeOff with no server registration, unlike the real
        // SDK, where the id arrives later from Airship's servers.
        sharedAirship.channel.createIfNeeded();
    }

    public static boolean isTakingOff() {
        return sharedAirship != null;
    }

    public static UAirship shared() {
        UAirship airship = sharedAirship;
        if (airship == null) {
            throw new IllegalStateException("UAirship.takeOff has not been called");
        }
        return airship;
    }

    public static Context getApplicationContext() {
        if (application == null) {
            throw new IllegalStateException("UAirship.takeOff has not been called");
        }
        return application.getApplicationContext();
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public Contact getContact() {
        return contact;
    }
}
