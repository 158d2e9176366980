/*
 * Declares the contract for the notification layer. Setup goes through init with a
 * NotificationConfig, and the host forwards activity lifecycle callbacks. Subscriptions come in
 * five categories (global alerts, custom alerts, teams, games and sports), each with has-by-id,
 * add, remove and list operations. Sections describe how these categories are grouped. Completion
 * of setup is reported through OnInitFinishedListener, and data changes through
 * OnDataSetChangedListener.
 */
package com.garlavo.notification;

import android.app.Activity;
import android.content.Context;

import com.garlavo.notification.bean.BaseNotification;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.Section;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.bean.impl.SportNotification;
import com.garlavo.notification.bean.impl.TeamNotification;

public interface INotification {

  //config
  void init(Context context, NotificationConfig config,
      OnInitFinishedListener listener);

  void registerInitFinishListener(OnInitFinishedListener onInitFinishedListener);

  void unregisterInitFinishListener(OnInitFinishedListener onInitFinishedListener);

  NotificationConfig getConfig();

  /**
   * This is the layer-wide switch, separate from the enabled flag that each BaseNotification
   * carries.
   */
  boolean isEnabled();

  void setEnabled(boolean enabled);

  /**
   * Each hook receives the activity concerned, so the host calls it from every activity it wants
   * the layer to see.
   */
  void onActivityCreate(Activity targetActivity);

  void onActivityStart(Activity targetActivity);

  void onActivityStop(Activity targetActivity);

  //--------------------------- global alert ---------------------------
  boolean hasGlobalAlert(String alertId);

  /**
   * Add and remove report their outcome as a boolean rather than throwing.
   */
  boolean addGlobalAlert(Alert alert);

  boolean removeGlobalAlert(Alert alert);

  Alert[] getGlobalAlerts();

  //---------------------------custom alert ---------------------------
  boolean hasCustomAlert(String alertId);

  boolean addCustomAlert(Alert alert);

  boolean removeCustomAlert(Alert alert);

  Alert[] getCustomAlerts();

  //--------------------------- notifications ---------------------------
  Alert[] getAlerts(String notificationId);

  //--------------------------- team alert ---------------------------
  boolean hasTeam(String teamId);

  boolean addTeam(TeamNotification team);

  boolean removeTeam(TeamNotification team);

  TeamNotification[] getTeams();

  /**
   * Same as getTeams but ordered by the given NLSortPolicy value.
   */
  TeamNotification[] getTeams(int sortPolicy);

  //--------------------------- game alert ---------------------------
  boolean hasGame(String gameId);

  boolean addGame(GameNotification game);

  boolean removeGame(GameNotification game);

  GameNotification[] getGames();

  //--------------------------- sport alert ---------------------------
  boolean hasSport(String sportId);

  boolean addSport(SportNotification sport);

  boolean removeSport(SportNotification sport);

  SportNotification[] getSports();

  /**
   * Returns the base type, so callers cast to the concrete bean when they need category-specific
   * data.
   */
  BaseNotification[] getNotificationsByType(String type);

  Alert[] getAlertsByType(String alertType);

  void apply();

  void notifyDataSetChanged();

  void registerDataSetChangedListener(OnDataSetChangedListener listener);

  void unregisterDataSetChangedListener(OnDataSetChangedListener listener);

  /**
   * Narrows the result to one section type; the no-argument overload below returns sections
   * without that filter.
   */
  Section[] getSections(String sectionType);

  Section[] getSections();

  /**
   * The same listener type can be given to init directly or attached later with
   * registerInitFinishListener.
   */
  interface OnInitFinishedListener {

    void onInitFinished();

  }

  /**
   * This is the listener type taken by registerDataSetChangedListener and
   * unregisterDataSetChangedListener.
   */
  interface OnDataSetChangedListener {

    void onDataSetChanged();

  }
}
