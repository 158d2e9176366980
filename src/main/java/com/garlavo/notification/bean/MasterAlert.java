/*
 * Serializable in-memory store of every alert category. Each category lives in its own map keyed
 * by string: global and custom alerts, game, team and sport beans, three maps of Alert arrays for
 * teams, games and sports, plus an AlertConfig. Every map is a LinkedHashMap wrapped by
 * Collections.synchronizedMap. Single calls are therefore synchronized, and iteration follows
 * insertion order. The getters return the live maps, so callers edit the store directly. Iterating
 * a returned map still needs a synchronized block on that map, per the Collections contract.
 */
package com.garlavo.notification.bean;

import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.bean.impl.SportNotification;
import com.garlavo.notification.bean.impl.TeamNotification;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MasterAlert implements Serializable {

  /**
   * A fixed serialVersionUID keeps previously serialized instances readable while the field layout
   * stays compatible.
   */
  private static final long serialVersionUID = -2617275861878379136L;
  private final Map<String, Alert> globalAlerts;
  private final Map<String, Alert> customAlerts;
  private final Map<String, GameNotification> games;
  private final Map<String, TeamNotification> teams;
  private final Map<String, SportNotification> sports;

  /**
   * The values are whole arrays, so changing an entry means a new put. The arrays themselves carry
   * no synchronization.
   */
  private final Map<String, Alert[]> teamAlerts;
  private final Map<String, Alert[]> gameAlerts;
  private final Map<String, Alert[]> sportAlerts;
  /**
   * Unlike the maps, this field is neither final nor synchronized, and it is null until
   * setAlertConfig is called.
   */
  private AlertConfig alertConfig;

  public MasterAlert() {
    super();
    globalAlerts = Collections.synchronizedMap(new LinkedHashMap<String, Alert>());

    customAlerts = Collections.synchronizedMap(new LinkedHashMap<String, Alert>());

    games = Collections.synchronizedMap(new LinkedHashMap<String, GameNotification>());

    teams = Collections.synchronizedMap(new LinkedHashMap<String, TeamNotification>());

    sports = Collections.synchronizedMap(new LinkedHashMap<String, SportNotification>());

    teamAlerts = Collections.synchronizedMap(new LinkedHashMap<String, Alert[]>());

    gameAlerts = Collections.synchronizedMap(new LinkedHashMap<String, Alert[]>());

    sportAlerts = Collections.synchronizedMap(new LinkedHashMap<String, Alert[]>());
  }

  /**
   * Returns the live synchronized map, not a copy, so edits made through it change this store.
   */
  public Map<String, Alert> getGlobalAlerts() {
    return globalAlerts;
  }

  public Map<String, GameNotification> getGames() {
    return games;
  }

  public Map<String, TeamNotification> getTeams() {
    return teams;
  }

  public Map<String, SportNotification> getSports() {
    return sports;
  }

  public Map<String, Alert> getCustomAlerts() {
    return customAlerts;
  }

  public Map<String, Alert[]> getTeamAlerts() {
    return teamAlerts;
  }

  public Map<String, Alert[]> getSportAlerts() {
    return sportAlerts;
  }

  public Map<String, Alert[]> getGameAlerts() {
    return gameAlerts;
  }

  public AlertConfig getAlertConfig() {
    return alertConfig;
  }

  public void setAlertConfig(AlertConfig alertConfig) {
    this.alertConfig = alertConfig;
  }

  @Override
  public String toString() {
    // Printing a synchronized map locks it while it is printed. The Alert[] values in the last
    // three maps print as array type and hash, not as their contents.
    return "MasterAlert{"
        + "alertConfig="
        + alertConfig
        + ", globalAlerts="
        + globalAlerts
        + ", customAlerts="
        + customAlerts
        + ", games="
        + games
        + ", teams="
        + teams
        + ", sports="
        + sports
        + ", teamAlerts="
        + teamAlerts
        + ", gameAlerts="
        + gameAlerts
        + ", sportAlerts="
        + sportAlerts
        + '}';
  }
}
