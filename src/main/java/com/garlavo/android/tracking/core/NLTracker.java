/*
 * Contract for trackers registered with NLTracking. NLTracking forwards activity lifecycle
 * callbacks to them, along with the application start, stop, foreground and background transitions
 * it derives from those callbacks, whether or not the tracker is enabled. It calls track,
 * trackPage, trackEvent and trackMedia only while isEnabled() returns true. getDefaultId supplies
 * the registration key when addTracker is called without an id.
 */
package com.garlavo.android.tracking.core;

import android.app.Activity;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.NLTrackingParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;

public interface NLTracker extends NLTrackingParams {

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onApplicationStart();

    void onApplicationStop();

    void onApplicationInForeground();

    void onApplicationInBackground();

    String getDefaultId();

    boolean isEnabled();

    void track(NLTrackingBasicParams params);

    void trackPage(NLTrackingPageParams params);

    void trackEvent(NLTrackingEventParams params);

    void trackMedia(NLTrackingMediaParams params);

    String getJsPath();
}
