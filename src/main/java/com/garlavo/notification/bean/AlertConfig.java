/*
 * Serializable holder for alert setup: a list of sections plus one Alert array for each category
 * (global, custom, team, game and sport). NotificationConfig carries it through the builders that
 * expose setAlertConfig. It has only plain getters and setters, with no copying or validation.
 * Each setter stores the caller's array reference, so the caller and this object share the array.
 */
package com.garlavo.notification.bean;

import com.garlavo.notification.bean.impl.Alert;

import java.io.Serializable;
import java.util.Arrays;

public class AlertConfig implements Serializable {

  private Section[] sections;

  private Alert[] globalAlert;

  /**
   * The custom-list category is stored under the name customerAlert.
   */
  private Alert[] customerAlert;

  private Alert[] teamAlert;

  private Alert[] gameAlert;

  private Alert[] sportAlert;

  public Section[] getSections() {
    return sections;
  }

  public void setSections(Section[] sections) {
    this.sections = sections;
  }

  public Alert[] getGlobalAlert() {
    return globalAlert;
  }

  public void setGlobalAlert(Alert[] globalAlert) {
    this.globalAlert = globalAlert;
  }

  public Alert[] getCustomerAlert() {
    return customerAlert;
  }

  public void setCustomerAlert(Alert[] customerAlert) {
    this.customerAlert = customerAlert;
  }

  public Alert[] getTeamAlert() {
    return teamAlert;
  }

  public void setTeamAlert(Alert[] teamAlert) {
    this.teamAlert = teamAlert;
  }

  public Alert[] getGameAlert() {
    return gameAlert;
  }

  public void setGameAlert(Alert[] gameAlert) {
    this.gameAlert = gameAlert;
  }

  public Alert[] getSportAlert() {
    return sportAlert;
  }

  public void setSportAlert(Alert[] sportAlert) {
    this.sportAlert = sportAlert;
  }

  @Override
  public String toString() {
    // Arrays.toString prints "null" for an unset array, so toString works before any setter has
    // been called.
    return "AlertConfig{"
        + "sections="
        + Arrays.toString(sections)
        + ", globalAlert="
        + Arrays.toString(globalAlert)
        + ", customerAlert="
        + Arrays.toString(customerAlert)
        + ", teamAlert="
        + Arrays.toString(teamAlert)
        + ", gameAlert="
        + Arrays.toString(gameAlert)
        + ", sportAlert="
        + Arrays.toString(sportAlert)
        + '}';
  }
}
