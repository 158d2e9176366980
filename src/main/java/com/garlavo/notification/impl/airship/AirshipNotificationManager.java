/*
 * A process-wide singleton that plugs Airship into BaseNotificationManager by supplying a factory
 * whose implementer is AirshipNotificationImplementer. The receiver reaches the shared config
 * through getInstance().
 */
package com.garlavo.notification.impl.airship;

import com.garlavo.notification.BaseNotificationManager;
import com.garlavo.notification.INotification;
import com.garlavo.notification.impl.NotificationImplementerFactory;

/**
 * The app's push notification manager backed by Airship: alerts, teams, games and sports become
 * tags on the device's Airship channel.
 */
public class AirshipNotificationManager extends BaseNotificationManager {

    private static AirshipNotificationManager sInstance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AirshipNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new AirshipNotificationManager();
        }
        return sInstance;
    }

    /**
     * The notification interface the app works with (the logging wrapper).
     */
    public static INotification getDefault() {
        return getInstance().getNotification();
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private AirshipNotificationManager() {
        super();
    }

    @Override
    protected NotificationImplementerFactory getNotificationFactory() {
        // Each request to the factory yields a new implementer object.
        return new NotificationImplementerFactory() {
            @Override
            public INotification getINotification() {
                return new AirshipNotificationImplementer();
            }
        };
    }
}
