/*
 * Gives subclasses one entry point to the notification layer. The constructor asks the subclass
 * for a NotificationImplementerFactory and wraps it in a NotificationWrapper, and every public
 * method then goes through that wrapper. init forwards the context, config and listener to it.
 * getNotification hands out the wrapper itself, while getImplementer returns whatever the wrapper
 * reports as its implementer.
 */
package com.garlavo.notification;

import android.content.Context;

import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.impl.NotificationImplementerFactory;
import com.garlavo.notification.impl.NotificationWrapper;
import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

public abstract class BaseNotificationManager {

  private static ILog sNotificationLogger;

  protected BaseNotificationManager() {
    // getNotificationFactory is abstract and is called from this constructor, so a subclass
    // override runs before the subclass's own field initialisers and must not depend on them.
    mNotificationWrapper = new NotificationWrapper(getNotificationFactory());
  }

  private final NotificationWrapper mNotificationWrapper;

  /**
   * Creates the logger on first use; the field is static, so every manager instance shares one
   * NotificationLogger.
   */
  private static ILog log() {
    if (sNotificationLogger == null) {
      sNotificationLogger = new NotificationLogger("NotificationManager");
    }
    return sNotificationLogger;
  }

  public void init(Context context, NotificationConfig config,
      INotification.OnInitFinishedListener listener) {
    mNotificationWrapper.init(context, config, listener);
  }

  public INotification getImplementer() {
    log().info("getImplementer called");
    return mNotificationWrapper.getImplementer();
  }

  public INotification getNotification() {
    return mNotificationWrapper;
  }

  /**
   * The base class always returns null; a subclass can override it.
   */
  public String getPNID() {
    return null;
  }

  protected abstract NotificationImplementerFactory getNotificationFactory();

}
