/*
 * Declares one method that supplies an INotification instance.
 */
package com.garlavo.notification.impl;

import com.garlavo.notification.INotification;

public interface NotificationImplementerFactory {

    INotification getINotification();
}
