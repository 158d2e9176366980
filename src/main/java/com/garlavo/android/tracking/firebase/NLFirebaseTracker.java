/*
 * Sends tracking to Firebase Analytics through two paths. track logs custom events straight to
 * Firebase. Other events that have a string _trackType are merged with the global params and
 * dispatched to the js/firebase.js script. The script's output comes back through onJSResult,
 * which validates it and merges in postParams. It then sets the current screen for page tracks,
 * applies the user id and user properties, and logs an event named by fbEventName. Activity
 * lifecycle callbacks keep a list of live activities, whose newest entry becomes the screen's
 * activity.
 */
package com.garlavo.android.tracking.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.TrackingInterceptor;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.NLTrackingCustomEventParams;
import com.garlavo.android.tracking.core.tracker.JSRequest;
import com.garlavo.android.tracking.core.tracker.NLBaseMediaTracker;
import com.garlavo.android.tracking.core.tracker.NLCommonTracker;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import java.util.ArrayList;
import java.util.Map;

public class NLFirebaseTracker extends NLCommonTracker {

    public static final String DEFAULT_ID = "nl.lib.tracker.firebase";

    private FirebaseAnalytics analytics;
    /**
     * Holds live activities in creation order, without duplicates. The last entry is the one
     * passed to setCurrentScreen, and destroyed activities are removed.
     */
    private ArrayList<Activity> activities = new ArrayList<>();

    /**
     * The analytics instance comes from the builder's application context. The interceptor is null
     * unless setInterceptor was called.
     */
    private NLFirebaseTracker(Builder builder) {
        super(builder.applicationContext, builder.interceptor);
        this.analytics = FirebaseAnalytics.getInstance(builder.applicationContext);
    }

    /**
     * Sets the Firebase user id only for a non-empty value. A null or empty value leaves the
     * previously set id in place.
     */
    private void checkMainThread(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            analytics.setUserId(userId);
        }
    }

    /**
     * Expects "key=value" pairs joined by "&". Entries without "=" are skipped. The -1 limit keeps
     * an empty value, so "tier=" sets tier to "". "a=b=c" sets a to "b", and anything after the
     * second "=" is ignored.
     */
    private void applyUserProperties(String userProperties) {
        if (TextUtils.isEmpty(userProperties)) {
            return;
        }
        String[] properties = userProperties.split("&");
        for (String property : properties) {
            if (!TextUtils.isEmpty(property) && property.contains("=")) {
                String[] pairs = property.split("=", -1);
                analytics.setUserProperty(pairs[0], pairs[1]);
            }
        }
    }

    @Override
    protected Map<String, Object> composeTrackingParams(Map<String, Object> params) {
        NLTrackingBasicParams basicParams = new NLTrackingBasicParams();
        basicParams.putAll(NLTracking.getInstance().getGlobalParams());
        basicParams.putAll(params);
        return basicParams.toMap();
    }

    @Override
    public String getDefaultId() {
        return DEFAULT_ID;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return analytics;
    }

    @Override
    public String getJsPath() {
        return "js/firebase.js";
    }

    @Override
    public NLBaseMediaTracker newMediaTracker() {
        return new FirebaseMediaTracker(this);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // The contains check stops a repeated create callback from adding the same activity twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.activities.remove(activity);
    }

    @Override
    public void onJSResult(JSRequest request, Map<String, String> pageTrack) {
        // If the result fails validation, the whole result is dropped and nothing reaches
        // Firebase.
        if (!FirebaseParamChecker.checkParams(pageTrack, request.params)) {
            return;
        }

        final Map<String, String> postParams = request.postParams;
        if (postParams != null) {
            // postParams overwrite any same-named keys returned by the script.
            pageTrack.putAll(postParams);
        }

        // The screen is set only for non-media PAGE tracks while at least one activity is alive,
        // using the newest one. pageName is null if the script returned no fbPageName.
        if (!request.isMedia() && !this.activities.isEmpty() && TextUtils.equals("PAGE", (String) request.params.get("_trackType"))) {
            String pageName = pageTrack.get("fbPageName");
            analytics.setCurrentScreen(this.activities.get(this.activities.size() - 1), pageName, null);
        }

        String userId = pageTrack.get("fbUserId");
        // The user id and user properties are applied even when the result carries no fbEventName.
        checkMainThread(userId);

        String userProperties = pageTrack.get("fbUserProperty");
        applyUserProperties(userProperties);

        String eventName = pageTrack.get("fbEventName");
        if (!TextUtils.isEmpty(eventName)) {
            // The fb* control keys are removed so that only the remaining keys become event
            // parameters.
            pageTrack.remove("fbPageName");
            pageTrack.remove("fbUserId");
            pageTrack.remove("fbUserProperty");
            pageTrack.remove("fbEventName");

            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> param : pageTrack.entrySet()) {
                bundle.putString(param.getKey(), param.getValue());
            }
            analytics.logEvent(eventName, bundle);
            NLTrackerLog.i("FirebaseTracker", "FirebaseAnalytics.logEvent(" + eventName + ")");
        }
    }

    @Override
    public void track(NLTrackingBasicParams params) {
        // Custom events bypass the script. Each value goes through String.valueOf, so 3 becomes
        // "3" and null becomes "null".
        if (params instanceof NLTrackingCustomEventParams) {
            NLTrackingCustomEventParams customEvent = (NLTrackingCustomEventParams) params;
            Map<String, Object> customParams = customEvent.toMap();
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> item : customParams.entrySet()) {
                bundle.putString(item.getKey(), String.valueOf(item.getValue()));
            }
            this.analytics.logEvent(customEvent.getEventName(), bundle);
        } else if (params.get("_trackType") instanceof String) {
            dispatchJSTrack(composeTrackingParams(params.toMap()));
        }
    }

    /**
     * Builds the tracker from an application context. The interceptor is optional.
     */
    public static class Builder extends NLCommonTracker.Builder {

        private TrackingInterceptor interceptor;

        public Builder(Context applicationContext) {
            super(applicationContext);
        }

        public NLFirebaseTracker build() {
            return new NLFirebaseTracker(this);
        }

        public Builder setInterceptor(TrackingInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }
    }
}
