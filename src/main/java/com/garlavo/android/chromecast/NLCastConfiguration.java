/*
 * Holds the settings for the Cast integration as a serializable bean with defaults. Values are set
 * either through its own setters or through the nested Builder, which writes the same fields
 * directly and returns the very instance it created. getNotificationOptions turns the notification
 * fields into Cast NotificationOptions. If a prebuilt options object was set, that object wins and
 * the other notification fields are ignored. Deprecated fields and accessors are kept either as
 * plain storage or as forwards to their replacements. DefaultImagePicker is the default way to
 * choose an image from Cast media metadata.
 */
package com.garlavo.android.chromecast;

import android.app.Activity;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationActionsProvider;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;
import com.garlavo.android.chromecast.ui.activity.NLCastPlaylistViewActivity;
import com.garlavo.android.chromecast.ui.activity.NLCastVideoControllerActivity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/** Configurations for NLCast. */
public class NLCastConfiguration implements Serializable {

  /**
   * A fixed stream version id; changing it makes configurations serialized earlier fail to
   * deserialize.
   */
  private static final long serialVersionUID = -1122664630434530267L;

  /** Application main activity. */
  private Class<? extends Activity> appMainActivity;

  /**
   * Defaults to true; NLCastOptionsProvider passes it on as the reconnection service flag.
   */
  private boolean enableWifiReconnect = true;

  /** Stop receiver when disconnect from the receiver. */
  private boolean stopOnDisconnect = false;

  /**
   * Volume step per click on the Cast 0.0 to 1.0 scale, so the default 0.05 moves five percent;
   * NLCastOptionsProvider passes it on as the volume delta.
   */
  private double volumeIncrement = 0.05d;

  /** Receiver application id. */
  @Deprecated private String appId;

  /**
   * The default picker class is itself Serializable, so a configuration that keeps the default
   * picker stays serializable.
   */
  private ImagePicker imagePicker = new DefaultImagePicker();

  /** Skip step in milliseconds. */
  private long skipStepMs = 30000L;

  /** Actions shown on the notification, in order. */
  private List<String> notificationActions;

  /**
   * Drawable resource id that getNotificationOptions sets as the notification small icon.
   */
  private int notificationSmallIcon = R.drawable.cast_ic_notification_small_icon;

  /** Custom notification actions provider. */
  private NotificationActionsProvider notificationActionsProvider;

  /**
   * When set, getNotificationOptions returns it unchanged, bypassing every other notification
   * setting.
   */
  @Deprecated private NotificationOptions notificationOptions;

  /** Activity that uses to controll video on the receiver. */
  private Class<? extends NLCastVideoControllerActivity> videoControllerActivity =
      NLCastVideoControllerActivity.class;

  /** Activity that uses to controll playlist on the receiver. */
  private Class<? extends NLCastPlaylistViewActivity> playlistViewActivity =
      NLCastPlaylistViewActivity.class;

  /** Enable Master Volume Control for the Chromecast */
  private boolean enableVolumeControl = true;

  /** ShowCase overlay color resource id. */
  private int showcaseOverlayColorResId = R.color.cast_showcase_default;

  /** MiniController layout id */
  private int miniControllerLayoutId = R.layout.cast_mini_controller_bar;

  /**
   * This deprecated flag and the two below it are only stored, read back by their getters and
   * printed by toString; nothing else in this class reads them.
   */
  @Deprecated private boolean enableChromeCast = true;

  @Deprecated private boolean enablePlaylist = true;

  @Deprecated private boolean enableCaptionsPreference = true;

  public NLCastConfiguration() {}

  @Deprecated
  public NLCastConfiguration(String appId) {
    this.appId = appId;
  }

  @Deprecated
  public String getAppId() {
    return appId;
  }

  public Class<? extends Activity> getAppMainActivity() {
    return appMainActivity;
  }

  public ImagePicker getImagePicker() {
    return imagePicker;
  }

  public int getMiniControllerLayoutId() {
    return miniControllerLayoutId;
  }

  public final NotificationOptions getNotificationOptions() {
    // A prebuilt options object from the deprecated setter takes precedence over everything below.
    if (notificationOptions != null) {
      return notificationOptions;
    }

    // Null actions fall back to skip next, toggle playback and stop casting, in that order.
    List<String> actions =
        notificationActions == null
            ? Arrays.asList(
                "com.google.android.gms.cast.framework.action.SKIP_NEXT",
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING")
            : notificationActions;

    // The compact view indices are always 1 and 2, which with the default list means toggle
    // playback and stop casting. The target activity is the video controller class name, or null
    // if that class was set to null.
    NotificationOptions.Builder builder =
        new NotificationOptions.Builder()
            .setSkipStepMs(skipStepMs)
            .setActions(actions, new int[] {1, 2})
            .setSmallIconDrawableResId(notificationSmallIcon)
            .setTargetActivityClassName(
                videoControllerActivity == null ? null : videoControllerActivity.getName());
    // Attached only when set, so otherwise the builder keeps its own provider.
    if (notificationActionsProvider != null) {
      builder.setNotificationActionsProvider(notificationActionsProvider);
    }
    return builder.build();
  }

  public int getNotificationSmallIcon() {
    return notificationSmallIcon;
  }

  public Class<? extends NLCastPlaylistViewActivity> getPlaylistViewActivity() {
    return playlistViewActivity;
  }

  public int getShowcaseOverlayColorResId() {
    return showcaseOverlayColorResId;
  }

  public long getSkipStepMs() {
    return skipStepMs;
  }

  public Class<? extends NLCastVideoControllerActivity> getVideoControllerActivity() {
    return videoControllerActivity;
  }

  /** Use {@link #getAppMainActivity()} instead. */
  @Deprecated
  public Class<? extends Activity> getVideoControllerParentActivity() {
    return getAppMainActivity();
  }

  public double getVolumeIncrement() {
    return volumeIncrement;
  }

  @Deprecated
  public boolean isEnableCaptionsPreference() {
    return enableCaptionsPreference;
  }

  @Deprecated
  public boolean isEnableChromeCast() {
    return enableChromeCast;
  }

  @Deprecated
  public boolean isEnablePlaylist() {
    return enablePlaylist;
  }

  public boolean isEnableVolumeControl() {
    return enableVolumeControl;
  }

  public boolean isEnableWifiReconnect() {
    return enableWifiReconnect;
  }

  public boolean isStopOnDisconnect() {
    return stopOnDisconnect;
  }

  /** Application main activity. */
  public void setAppMainActivity(Class<? extends Activity> appMainActivity) {
    this.appMainActivity = appMainActivity;
  }

  @Deprecated
  public void setEnableCaptionsPreference(boolean enableCaptionsPreference) {
    this.enableCaptionsPreference = enableCaptionsPreference;
  }

  @Deprecated
  public void setEnableChromeCast(boolean enableChromeCast) {
    this.enableChromeCast = enableChromeCast;
  }

  @Deprecated
  public void setEnablePlaylist(boolean enablePlaylist) {
    this.enablePlaylist = enablePlaylist;
  }

  public void setEnableVolumeControl(boolean enableVolumeControl) {
    this.enableVolumeControl = enableVolumeControl;
  }

  public void setEnableWifiReconnect(boolean enableWifiReconnect) {
    this.enableWifiReconnect = enableWifiReconnect;
  }

  @Deprecated
  public void setForwardStep(long skipStepMs) {
    // Writes the same field as setSkipStepMs.
    setSkipStepMs(skipStepMs);
  }

  public void setImagePicker(ImagePicker imagePicker) {
    this.imagePicker = imagePicker;
  }

  /** Sets custom layout for MiniController. */
  public void setMiniControllerLayoutId(int miniControllerLayoutId) {
    this.miniControllerLayoutId = miniControllerLayoutId;
  }

  public void setNotificationActions(List<String> notificationActions) {
    this.notificationActions = notificationActions;
  }

  @Deprecated
  public void setNotificationOptions(NotificationOptions notificationOptions) {
    this.notificationOptions = notificationOptions;
  }

  public void setNotificationSmallIcon(int notificationSmallIcon) {
    this.notificationSmallIcon = notificationSmallIcon;
  }

  /**
   * Named differently from the Builder's setPlaylistViewActivity, but it writes the same field.
   */
  public void setPlayListViewActivity(Class<? extends NLCastPlaylistViewActivity> activityName) {
    playlistViewActivity = activityName;
  }

  public void setShowcaseOverlayColorResId(int showcaseOverlayColorResId) {
    this.showcaseOverlayColorResId = showcaseOverlayColorResId;
  }

  public void setSkipStepMs(long skipStepMs) {
    this.skipStepMs = skipStepMs;
  }

  public void setStopOnDisconnect(boolean stopOnDisconnect) {
    this.stopOnDisconnect = stopOnDisconnect;
  }

  public void setVideoControllerActivity(
      Class<? extends NLCastVideoControllerActivity> videoControllerActivity) {
    this.videoControllerActivity = videoControllerActivity;
  }

  /** Use {@link #setAppMainActivity(Class)} instead */
  @Deprecated
  public void setVideoControllerParentActivity(Class<? extends Activity> appMainActivity) {
    setAppMainActivity(appMainActivity);
  }

  public void setVolumeIncrement(double volumeIncrement) {
    this.volumeIncrement = volumeIncrement;
  }

  @Override
  public String toString() {
    // Lists every field except the serial id, deprecated ones included; appId is wrapped in quotes
    // so that a null or empty id is still visible.
    return "NLCastConfiguration{"
        + "enableWifiReconnect="
        + enableWifiReconnect
        + ", stopOnDisconnect="
        + stopOnDisconnect
        + ", volumeIncrement="
        + volumeIncrement
        + ", imagePicker="
        + imagePicker
        + ", skipStepMs="
        + skipStepMs
        + ", notificationActions="
        + notificationActions
        + ", notificationSmallIcon="
        + notificationSmallIcon
        + ", notificationActionsProvider="
        + notificationActionsProvider
        + ", notificationOptions="
        + notificationOptions
        + ", videoControllerActivity="
        + videoControllerActivity
        + ", playlistViewActivity="
        + playlistViewActivity
        + ", appMainActivity="
        + appMainActivity
        + ", enableVolumeControl="
        + enableVolumeControl
        + ", showcaseOverlayColorResId="
        + showcaseOverlayColorResId
        + ", miniControllerLayoutId="
        + miniControllerLayoutId
        + ", appId='"
        + appId
        + '\''
        + ", enableChromeCast="
        + enableChromeCast
        + ", enablePlaylist="
        + enablePlaylist
        + ", enableCaptionsPreference="
        + enableCaptionsPreference
        + '}';
  }

  /**
   * Package-private, so only code in this package can install a custom actions provider;
   * getNotificationOptions then attaches it.
   */
  void setNotificationActionsProvider(NotificationActionsProvider notificationActionsProvider) {
    this.notificationActionsProvider = notificationActionsProvider;
  }

  public static class Builder {

    /**
     * Created in the constructor and returned by build, so each build call returns the same
     * object, and setter calls made on the builder after build still change it.
     */
    private final NLCastConfiguration config;

    @Deprecated
    public Builder(String appId) {
      config = new NLCastConfiguration(appId);
    }

    public Builder() {
      config = new NLCastConfiguration();
    }

    public NLCastConfiguration build() {
      return config;
    }

    /** Application main activity. */
    public Builder setAppMainActivity(Class<? extends Activity> appMainActivity) {
      config.appMainActivity = appMainActivity;
      return this;
    }

    @Deprecated
    public Builder setEnableCaptionsPreference(boolean enableCaptionsPreference) {
      config.enableCaptionsPreference = enableCaptionsPreference;
      return this;
    }

    @Deprecated
    public Builder setEnableChromeCast(boolean val) {
      config.enableChromeCast = val;
      return this;
    }

    @Deprecated
    public Builder setEnablePlaylist(boolean val) {
      config.enablePlaylist = val;
      return this;
    }

    public Builder setEnableVolumeControl(boolean enableVolumeControl) {
      config.enableVolumeControl = enableVolumeControl;
      return this;
    }

    public Builder setEnableWifiReconnect(boolean enableWifiReconnect) {
      config.enableWifiReconnect = enableWifiReconnect;
      return this;
    }

    /** Sets custom layout for MiniController. */
    public Builder setMiniControllerLayoutId(int resId) {
      config.miniControllerLayoutId = resId;
      return this;
    }

    public Builder setNotificationSmallIcon(int notificationSmallIcon) {
      config.notificationSmallIcon = notificationSmallIcon;
      return this;
    }

    /** Sets the activity that shows the playlist. */
    public Builder setPlaylistViewActivity(Class<? extends NLCastPlaylistViewActivity> activityClazz) {
      config.playlistViewActivity = activityClazz;
      return this;
    }

    /**
     * Sets the color resource that will be used for the ShowCase overlay. By default it uses
     * {@code R.color.cast_showcase_default}.
     */
    public Builder setShowcaseOverlayColorResId(int ShowcaseOverlayColorResId) {
      config.showcaseOverlayColorResId = ShowcaseOverlayColorResId;
      return this;
    }

    /**
     * Step in milliseconds by which the skip actions move the playback.
     * <p/>
     * Default value is 30000.
     */
    public Builder setSkipStepMs(long skipStepMs) {
      config.skipStepMs = skipStepMs;
      return this;
    }

    public Builder setStopOnDisconnect(boolean stopOnDisconnect) {
      config.stopOnDisconnect = stopOnDisconnect;
      return this;
    }

    /** Sets the activity that controls the media playback on the receiver. */
    public Builder setVideoControllerActivity(Class<? extends NLCastVideoControllerActivity> activityClazz) {
      config.videoControllerActivity = activityClazz;
      return this;
    }

    /** Use {@link #setAppMainActivity(Class)} instead. */
    @Deprecated
    public void setVideoControllerParentActivity(Class<? extends Activity> activity) {
      // Unlike the other builder setters, this one returns nothing, so it cannot be chained.
      config.appMainActivity = activity;
    }

    /**
     * Increase/decrease volume for every click.
     * <p/>
     * default value is 0.05d
     */
    public Builder setVolumeIncrement(double volumeIncrement) {
      config.volumeIncrement = volumeIncrement;
      return this;
    }
  }

  public static class DefaultImagePicker extends ImagePicker implements Serializable {

    @Override
    public WebImage onPickImage(MediaMetadata mediaMetadata, ImageHints imageHints) {
      // No metadata, or metadata without images, yields null and no image is picked.
      if (mediaMetadata == null || !mediaMetadata.hasImages()) {
        return null;
      }
      List<WebImage> mediaImages = mediaMetadata.getImages();
      // A single image serves every hint type.
      if (mediaImages.size() == 1) {
        return mediaImages.get(0);
      } else {
        // With two or more images, the route controller dialog background gets the first and every
        // other hint type gets the second; for example, images [a, b] give a to that dialog and b
        // to everything else.
        if (imageHints.getType() == ImagePicker.IMAGE_TYPE_MEDIA_ROUTE_CONTROLLER_DIALOG_BACKGROUND) {
          return mediaImages.get(0);
        } else {
          return mediaImages.get(1);
        }
      }
    }
  }
}
