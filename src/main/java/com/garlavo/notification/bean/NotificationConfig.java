/*
 * Serializable settings object for the notification layer. It covers switches for notifications,
 * sound, vibration and location updates, a reminder lead time in seconds, target activity and push
 * receiver classes, icon resource ids, a secret key, a sender id, a debug flag and an optional
 * AlertConfig. The constructor is private, so apart from deserialization, instances come only from
 * the nested builders. Each builder starts a fresh config with the default small icon and exposes
 * only its own subset of setters. create returns the builder's own instance rather than a copy.
 */
package com.garlavo.notification.bean;

import android.content.BroadcastReceiver;

import com.garlavo.notification.R;

import java.io.Serializable;

public class NotificationConfig implements Serializable {

  private static final long serialVersionUID = -3216729490052438884L;

  /**
   * enabled, soundEnabled, vibrateEnabled and notificationEnabled start true, and
   * locationUpdatesEnabled starts false. Every other field keeps the Java default (0, false or
   * null) until a builder sets it.
   */
  private boolean enabled = true;

  private boolean locationUpdatesEnabled = false;

  private boolean soundEnabled = true;

  private boolean vibrateEnabled = true;

  private boolean notificationEnabled = true;

  /**
   * This is a count of seconds and stays 0 unless set. Only LocalReminderBuilder has a setter for
   * it.
   */
  private int reserveTimeSecond;

  /**
   * The type is unbounded Class<?>, and this class does not check what class is stored.
   */
  private Class<?> targetActivity;

  /**
   * Only FirebaseBuilder, AirShipBuilder and BrazeBuilder can set this field, so configs from the
   * other builders leave it null.
   */
  private AlertConfig alertConfig;

  /**
   * Only FirebaseBuilder, AirShipBuilder and BrazeBuilder expose this flag; in every other config
   * it stays false.
   */
  private boolean isForceUpdatePlayService;

  /**
   * These two are set only by the KahunaBuilder constructor, which takes both as arguments. Every
   * other builder leaves them null.
   */
  private String secretKey;
  private String senderId;

  /**
   * Every builder constructor sets the small icon to R.drawable.icon_push_notification_small
   * before any caller setter runs. The large icon stays 0 until it is set.
   */
  private int notificationSmallIcon; //SMALL ICON RESOURCE ID
  private int notificationLargeIcon; //LARGE ICON RESOURCE ID

  /**
   * Only KahunaBuilder can set this flag.
   */
  private boolean debugMode;

  /**
   * The bound limits this to BroadcastReceiver subclasses. Only KahunaBuilder and
   * LocalReminderBuilder expose a setter for it.
   */
  private Class<? extends BroadcastReceiver> pushReceiver;

  /**
   * Private, so instances are created only inside this class, which here means by the nested
   * builders.
   */
  private NotificationConfig() {

  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isLocationUpdatesEnabled() {
    return locationUpdatesEnabled;
  }

  public void setLocationUpdatesEnabled(boolean locationUpdatesEnabled) {
    this.locationUpdatesEnabled = locationUpdatesEnabled;
  }

  public boolean isSoundEnabled() {
    return soundEnabled;
  }

  public void setSoundEnabled(boolean soundEnabled) {
    this.soundEnabled = soundEnabled;
  }

  public boolean isVibrateEnabled() {
    return vibrateEnabled;
  }

  public void setVibrateEnabled(boolean vibrateEnabled) {
    this.vibrateEnabled = vibrateEnabled;
  }

  public AlertConfig getAlertConfig() {
    return alertConfig;
  }

  public void setAlertConfig(AlertConfig alertConfig) {
    this.alertConfig = alertConfig;
  }

  public int getReserveTimeSecond() {
    return reserveTimeSecond;
  }

  public void setReserveTimeSecond(int reserveTimeSecond) {
    this.reserveTimeSecond = reserveTimeSecond;
  }

  public Class<?> getTargetActivity() {
    return targetActivity;
  }

  public void setTargetActivity(Class<?> targetActivity) {
    this.targetActivity = targetActivity;
  }

  public boolean isNotificationEnabled() {
    return this.notificationEnabled;
  }

  public void setNotificationEnabled(boolean notificationEnabled) {
    this.notificationEnabled = notificationEnabled;
  }

  public boolean isForceUpdatePlayService() {
    return isForceUpdatePlayService;
  }

  public void setForceUpdatePlayService(boolean forceUpdatePlayService) {
    this.isForceUpdatePlayService = forceUpdatePlayService;
  }

  public String getSecretKey() {
    return secretKey;
  }

  public String getSenderId() {
    return senderId;
  }

  public void setSecretKey(String secretKey) {
    this.secretKey = secretKey;
  }

  public void setSenderId(String senderId) {
    this.senderId = senderId;
  }

  public void setPushReceiver(Class<? extends BroadcastReceiver> pushReceiver) {
    this.pushReceiver = pushReceiver;
  }

  public Class<? extends BroadcastReceiver> getPushReceiver() {
    return pushReceiver;
  }

  public int getNotificationSmallIcon() {
    return notificationSmallIcon;
  }

  public void setNotificationSmallIcon(int notificationSmallIcon) {
    this.notificationSmallIcon = notificationSmallIcon;
  }

  public int getNotificationLargeIcon() {
    return notificationLargeIcon;
  }

  public void setNotificationLargeIcon(int notificationLargeIcon) {
    this.notificationLargeIcon = notificationLargeIcon;
  }

  public boolean isDebugMode() {
    return debugMode;
  }

  public void setDebugMode(boolean debugMode) {
    this.debugMode = debugMode;
  }

  @Override
  public String toString() {
    // Prints every field, with secretKey and senderId written out in full.
    return "NotificationConfig{"
        + "enabled="
        + enabled
        + ", locationUpdatesEnabled="
        + locationUpdatesEnabled
        + ", soundEnabled="
        + soundEnabled
        + ", vibrateEnabled="
        + vibrateEnabled
        + ", notificationEnabled="
        + notificationEnabled
        + ", reserveTimeSecond="
        + reserveTimeSecond
        + ", targetActivity="
        + targetActivity
        + ", alertConfig="
        + alertConfig
        + ", isForceUpdatePlayService="
        + isForceUpdatePlayService
        + ", secretKey='"
        + secretKey
        + '\''
        + ", senderId='"
        + senderId
        + '\''
        + ", notificationSmallIcon="
        + notificationSmallIcon
        + ", notificationLargeIcon="
        + notificationLargeIcon
        + ", debugMode="
        + debugMode
        + ", pushReceiver="
        + pushReceiver
        + '}';
  }

  /**
   * KahunaBuilder is the only builder that takes a secret key and sender id, and the only one that
   * sets debugMode. It cannot set sound, vibration, alert config, target activity, the
   * notification flag or force update, so those keep the defaults listed at the fields.
   */
  public static class KahunaBuilder {

    private final NotificationConfig config;

    /**
     * Both arguments are stored exactly as given, with no null or empty check.
     */
    public KahunaBuilder(String secretKey, String senderId) {
      config = new NotificationConfig();
      config.setSecretKey(secretKey);
      config.setSenderId(senderId);

      // set default value
      config.setNotificationSmallIcon(R.drawable.icon_push_notification_small);
    }

    public KahunaBuilder setEnabled(boolean enabled) {
      config.setEnabled(enabled);
      return this;
    }

    public KahunaBuilder setPushReceiver(Class<? extends BroadcastReceiver> receiver) {
      config.setPushReceiver(receiver);
      return this;
    }

    public KahunaBuilder setLocationUpdatesEnabled(boolean locationUpdatesEnabled) {
      config.setLocationUpdatesEnabled(locationUpdatesEnabled);
      return this;
    }

    public KahunaBuilder setNotificationSmallIcon(int notificationSmallIcon) {
      config.setNotificationSmallIcon(notificationSmallIcon);
      return this;
    }

    public KahunaBuilder setNotificationLargeIcon(int notificationLargeIcon) {
      config.setNotificationLargeIcon(notificationLargeIcon);
      return this;
    }

    public KahunaBuilder setDebugMode(boolean debugMode) {
      config.setDebugMode(debugMode);
      return this;
    }

    /**
     * Returns the builder's own config, not a copy. Calling create twice yields the same object.
     * For example, calling create() and then setEnabled(false) leaves the already returned config
     * disabled.
     */
    public NotificationConfig create() {
      return config;
    }
  }

  /**
   * LocalReminderBuilder is the only builder with setReserveTimeSecond. It also sets the target
   * activity, notification flag, icons and push receiver. It has no setters for location, sound,
   * vibration or alert config, so those keep their defaults (location off, sound and vibration on,
   * alert config null).
   */
  public static class LocalReminderBuilder {

    private final NotificationConfig config;

    public LocalReminderBuilder() {
      config = new NotificationConfig();
      // set default value
      config.setNotificationSmallIcon(R.drawable.icon_push_notification_small);
    }

    public LocalReminderBuilder setEnabled(boolean enabled) {
      config.setEnabled(enabled);
      return this;
    }

    /**
     * The value is stored as given, with no range check, so a negative number passes through
     * unchanged.
     */
    public LocalReminderBuilder setReserveTimeSecond(int reserveTimeSecond) {
      config.setReserveTimeSecond(reserveTimeSecond);
      return this;
    }

    public LocalReminderBuilder setTargetActivity(Class<?> targetActivity) {
      config.setTargetActivity(targetActivity);
      return this;
    }

    public LocalReminderBuilder setNotificationEnabled(boolean enabled) {
      config.setNotificationEnabled(enabled);
      return this;
    }

    public LocalReminderBuilder setNotificationSmallIcon(int icon) {
      config.setNotificationSmallIcon(icon);
      return this;
    }

    public LocalReminderBuilder setNotificationLargeIcon(int icon) {
      config.setNotificationLargeIcon(icon);
      return this;
    }

    public LocalReminderBuilder setPushReceiver(Class<? extends BroadcastReceiver> receiver) {
      config.setPushReceiver(receiver);
      return this;
    }

    /**
     * Like every builder's create, this returns the same instance on each call, so later setter
     * calls still change it.
     */
    public NotificationConfig create() {
      return config;
    }

  }

  /**
   * FirebaseBuilder, AirShipBuilder and BrazeBuilder expose the same ten setters. None of them
   * sets a push receiver, secret key, sender id, reserve time or debug mode, so those stay null, 0
   * or false.
   */
  public static class FirebaseBuilder {

    private final NotificationConfig config;

    public FirebaseBuilder() {
      config = new NotificationConfig();
      // set default value
      config.setNotificationSmallIcon(R.drawable.icon_push_notification_small);
    }

    public FirebaseBuilder setEnabled(boolean enabled) {
      config.setEnabled(enabled);
      return this;
    }

    public FirebaseBuilder setLocationUpdatesEnabled(boolean locationUpdatesEnabled) {
      config.setLocationUpdatesEnabled(locationUpdatesEnabled);
      return this;
    }

    public FirebaseBuilder setSoundEnabled(boolean soundEnabled) {
      config.setSoundEnabled(soundEnabled);
      return this;
    }

    public FirebaseBuilder setVibrateEnabled(boolean vibrateEnabled) {
      config.setVibrateEnabled(vibrateEnabled);
      return this;
    }

    /**
     * Stores the AlertConfig reference, so later edits to that object show through this config.
     */
    public FirebaseBuilder setAlertConfig(AlertConfig alertConfig) {
      config.setAlertConfig(alertConfig);
      return this;
    }

    public FirebaseBuilder setTargetActivity(Class<?> targetActivity) {
      config.setTargetActivity(targetActivity);
      return this;
    }

    public FirebaseBuilder setNotificationEnabled(boolean enabled) {
      config.setNotificationEnabled(enabled);
      return this;
    }

    /**
     * The flag is stored in isForceUpdatePlayService, and toString prints it under that name.
     */
    public FirebaseBuilder setForceUpdatePlayService(boolean enabled) {
      config.setForceUpdatePlayService(enabled);
      return this;
    }

    public FirebaseBuilder setNotificationSmallIcon(int icon) {
      config.setNotificationSmallIcon(icon);
      return this;
    }

    public FirebaseBuilder setNotificationLargeIcon(int icon) {
      config.setNotificationLargeIcon(icon);
      return this;
    }

    public NotificationConfig create() {
      return config;
    }
  }

  /**
   * This builder has the same setters and defaults as FirebaseBuilder. Nothing in the resulting
   * config records which builder made it.
   */
  public static class AirShipBuilder {

    private final NotificationConfig config;

    public AirShipBuilder() {
      config = new NotificationConfig();
      // set default value
      config.setNotificationSmallIcon(R.drawable.icon_push_notification_small);
    }

    public AirShipBuilder setEnabled(boolean enabled) {
      config.setEnabled(enabled);
      return this;
    }

    public AirShipBuilder setLocationUpdatesEnabled(boolean locationUpdatesEnabled) {
      config.setLocationUpdatesEnabled(locationUpdatesEnabled);
      return this;
    }

    public AirShipBuilder setSoundEnabled(boolean soundEnabled) {
      config.setSoundEnabled(soundEnabled);
      return this;
    }

    public AirShipBuilder setVibrateEnabled(boolean vibrateEnabled) {
      config.setVibrateEnabled(vibrateEnabled);
      return this;
    }

    public AirShipBuilder setAlertConfig(AlertConfig alertConfig) {
      config.setAlertConfig(alertConfig);
      return this;
    }

    public AirShipBuilder setTargetActivity(Class<?> targetActivity) {
      config.setTargetActivity(targetActivity);
      return this;
    }

    public AirShipBuilder setNotificationEnabled(boolean enabled) {
      config.setNotificationEnabled(enabled);
      return this;
    }

    public AirShipBuilder setForceUpdatePlayService(boolean enabled) {
      config.setForceUpdatePlayService(enabled);
      return this;
    }

    public AirShipBuilder setNotificationSmallIcon(int icon) {
      config.setNotificationSmallIcon(icon);
      return this;
    }

    public AirShipBuilder setNotificationLargeIcon(int icon) {
      config.setNotificationLargeIcon(icon);
      return this;
    }

    public NotificationConfig create() {
      return config;
    }
  }

  /**
   * This builder has the same setters and defaults as FirebaseBuilder and AirShipBuilder. Configs
   * from the three are told apart only by the values the caller set.
   */
  public static class BrazeBuilder {

    private final NotificationConfig config;

    public BrazeBuilder() {
      config = new NotificationConfig();
      // set default value
      config.setNotificationSmallIcon(R.drawable.icon_push_notification_small);
    }

    public BrazeBuilder setEnabled(boolean enabled) {
      config.setEnabled(enabled);
      return this;
    }

    public BrazeBuilder setLocationUpdatesEnabled(boolean locationUpdatesEnabled) {
      config.setLocationUpdatesEnabled(locationUpdatesEnabled);
      return this;
    }

    public BrazeBuilder setSoundEnabled(boolean soundEnabled) {
      config.setSoundEnabled(soundEnabled);
      return this;
    }

    public BrazeBuilder setVibrateEnabled(boolean vibrateEnabled) {
      config.setVibrateEnabled(vibrateEnabled);
      return this;
    }

    public BrazeBuilder setAlertConfig(AlertConfig alertConfig) {
      config.setAlertConfig(alertConfig);
      return this;
    }

    public BrazeBuilder setTargetActivity(Class<?> targetActivity) {
      config.setTargetActivity(targetActivity);
      return this;
    }

    public BrazeBuilder setNotificationEnabled(boolean enabled) {
      config.setNotificationEnabled(enabled);
      return this;
    }

    public BrazeBuilder setForceUpdatePlayService(boolean enabled) {
      config.setForceUpdatePlayService(enabled);
      return this;
    }

    public BrazeBuilder setNotificationSmallIcon(int icon) {
      config.setNotificationSmallIcon(icon);
      return this;
    }

    public BrazeBuilder setNotificationLargeIcon(int icon) {
      config.setNotificationLargeIcon(icon);
      return this;
    }

    public NotificationConfig create() {
      return config;
    }
  }
}
