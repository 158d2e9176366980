/*
 * Builds the Cast framework's options from a configuration held in a static field, which package
 * code sets through setCastConfiguration. If nothing was set when the framework asks, it creates a
 * configuration that carries only the app id saved in the context. The expanded controller
 * activity falls back from the video controller activity to the app main activity, and is null if
 * both are unset.
 */
package com.garlavo.android.chromecast;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.garlavo.android.chromecast.utils.BaseCastUtil;

import java.util.List;

public class NLCastOptionsProvider implements OptionsProvider {

  private static NLCastConfiguration sCastConfiguration;

  static void setCastConfiguration(NLCastConfiguration config) {
    sCastConfiguration = config;
  }

  @Override
  public CastOptions getCastOptions(Context context) {
    if (sCastConfiguration == null) {
      // Created once and then cached in the static field; a configuration set later through
      // setCastConfiguration replaces it for later calls.
      sCastConfiguration = new NLCastConfiguration(BaseCastUtil.getSavedAppId(context));
    }

    Class<? extends Activity> videoControllerActivity =
        sCastConfiguration.getVideoControllerActivity() == null
            ? sCastConfiguration.getAppMainActivity()
            : sCastConfiguration.getVideoControllerActivity();

    CastMediaOptions castMediaOptions =
        new CastMediaOptions.Builder()
            .setImagePicker(sCastConfiguration.getImagePicker())
            .setNotificationOptions(sCastConfiguration.getNotificationOptions())
            .setExpandedControllerActivityClassName(
                videoControllerActivity == null ? null : videoControllerActivity.getName())
            .build();

    return new CastOptions.Builder()
        .setReceiverApplicationId(sCastConfiguration.getAppId())
        .setCastMediaOptions(castMediaOptions)
        .setVolumeDeltaBeforeIceCreamSandwich(sCastConfiguration.getVolumeIncrement())
        .setStopReceiverApplicationWhenEndingSession(sCastConfiguration.isStopOnDisconnect())
        .setEnableReconnectionService(sCastConfiguration.isEnableWifiReconnect())
        .build();
  }

  @Override
  public List<SessionProvider> getAdditionalSessionProviders(Context context) {
    // No additional session providers are offered.
    return null;
  }
}
