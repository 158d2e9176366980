/*
 * Base bean for one subscribable notification item. It holds a fixed id, a name that is treated as
 * a text key, an enabled flag and a sort weight. The sort weight is protected, so subclasses can
 * set it directly as well as through setSortWeight.
 */
package com.garlavo.notification.bean;

import com.garlavo.common.TextsProvider;

import java.io.Serializable;

public class BaseNotification implements Serializable {

  //sort order is order by this
  protected int sortWeight;
  private final String notificationId;
  private String name;
  private boolean enabled;

  public BaseNotification(String notificationId) {
    this.notificationId = notificationId;
  }

  public String getNotificationId() {
    return notificationId;
  }

  /**
   * The stored name is a lookup key, and TextsProvider resolves it on every call. toString prints
   * the raw key instead.
   */
  public String getName() {
    return TextsProvider.getInstance().getText(this.name);
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setSortWeight(int sortWeight) {
    this.sortWeight = sortWeight;
  }

  public int getSortWeight() {
    return sortWeight;
  }

  @Override
  public String toString() {
    return "BaseNotification{"
        + "notificationId='"
        + notificationId
        + '\''
        + ", name='"
        + name
        + '\''
        + ", enabled="
        + enabled
        + '}';
  }
}
