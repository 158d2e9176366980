/*
 * Gives subclasses a data provider built from their own database name and version, through which
 * they read data and write a Serializable value. A subclass must call onPostCreate with a Context
 * before notifyReadAlerts or notifySaveData. Until then both methods log an error and return
 * without calling the listener. The logger is static, shared by all subclasses and created on
 * first use.
 */
package com.garlavo.notification.impl;

import android.content.Context;

import com.garlavo.notification.dp.IDataProvider;
import com.garlavo.notification.dp.SharedPreferencesDataProvider;
import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

import java.io.Serializable;

/**
 * <p>
 * SerializableNotificationBase will provide underlying serialization/deserialization functionality
 * for other sub-classes to persist its data.
 */
public abstract class SerializableNotificationBase {

    /**
     * Null until onPostCreate runs; a later onPostCreate call replaces it with a new provider.
     */
    private IDataProvider mDataProvider;

    private static ILog sNotificationLogger;

    private static ILog log() {
        if (sNotificationLogger == null) {
            sNotificationLogger = new NotificationLogger("NotificationImplBase");
        }

        return sNotificationLogger;
    }

    protected SerializableNotificationBase() {
    }

    /**
     * Read only inside onPostCreate, and handed straight to the provider's constructor together
     * with the version.
     */
    protected abstract String getDatabaseName();

    protected abstract String getDatabaseVersion();

    protected void onPostCreate(Context context) {
        mDataProvider = new SharedPreferencesDataProvider(
                context, getDatabaseName(), getDatabaseVersion(), true);
    }

    protected void notifyReadAlerts(IDataProvider.OnDataReadListener listener) {
        // Without a provider the listener is never invoked, so a caller waiting on it receives no
        // result at all.
        if(mDataProvider == null) {
            log().error("the data provider is NULL !!!!!!!!!!!!!!!");
            return;
        }

        mDataProvider.readData(listener);
    }

    protected void notifySaveData(Serializable serializable,
                                  final IDataProvider.OnDataWriteListener listener) {

        if(mDataProvider == null) {
            log().error("the data provider is NULL !!!!!!!!!!!!!!!");
            return;
        }

        mDataProvider.writeData(serializable, listener);
    }
}
