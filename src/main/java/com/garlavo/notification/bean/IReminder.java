/*
 * Serializable view of a reminder: its id, display name, deeplink URL and start time.
 */
package com.garlavo.notification.bean;

import java.io.Serializable;

public interface IReminder extends Serializable {

  String getReminderId();

  String getNotificationName();

  String getDeeplinkUrl();

  long getStartTime();
}
