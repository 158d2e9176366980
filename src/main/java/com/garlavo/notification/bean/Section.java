/*
 * Serializable description of one alert section. It holds a name resolved through TextsProvider on
 * read, a type string and a displayOutside flag. isGroupNotifications and isCustomNotification
 * classify the type string against the NLSectionType constants.
 */
package com.garlavo.notification.bean;

import android.text.TextUtils;

import com.garlavo.common.TextsProvider;

import java.io.Serializable;

public class Section implements Serializable {

  private String name;
  private String type;
  private boolean displayOutside;

  public String getName() {
    return TextsProvider.getInstance().getText(name);
  }

  public String getType() {
    return type;
  }

  public boolean isDisplayOutside() {
    return displayOutside;
  }

  public boolean isGroupNotifications() {
    // Switching on a null String throws NullPointerException, so this guard must stay ahead of the
    // switch. It makes a null or empty type return false.
    if (TextUtils.isEmpty(type)) {
      return false;
    }
    switch (type) {
      case NLSectionType.S_ALERT_TYPE_TEAMALERT:
      case NLSectionType.S_ALERT_TYPE_SPORTALERT:
      case NLSectionType.S_ALERT_TYPE_GAMEALERT:
        return true;
      default:
        return false;
    }
  }

  /**
   * Any non-empty type other than global, team, sport and game counts as custom. For example,
   * customListAlert and an unknown string both return true, while globalAlert returns false.
   */
  public boolean isCustomNotification() {
    if (TextUtils.isEmpty(type)) {
      return false;
    }
    switch (type) {
      case NLSectionType.S_ALERT_TYPE_GLOBALALERT:
      case NLSectionType.S_ALERT_TYPE_TEAMALERT:
      case NLSectionType.S_ALERT_TYPE_SPORTALERT:
      case NLSectionType.S_ALERT_TYPE_GAMEALERT:
        return false;
      default:
        return true;
    }
  }

  @Override
  public String toString() {
    return "Section{"
        + "name='"
        + name
        + '\''
        + ", type='"
        + type
        + '\''
        + ", displayOutside="
        + displayOutside
        + '}';
  }

}
