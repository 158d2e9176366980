/*
 * Connects the shared tracking core to the Adobe Mobile SDK. The constructor registers the SDK
 * extensions, prepares the tracking script engine on the main thread, and then starts MobileCore.
 * Its start callback moves to the main thread to set the app ID and the media settings, including
 * a player name asked of the script, and then sets the visitor cookie on a worker thread. track
 * sends custom events straight to trackAction and sends other calls with a String _trackType
 * through the script after merging them with the global params. onJSResult turns the script's
 * answer into trackState for pages or trackAction for events and media, and activity pause and
 * resume drive the SDK lifecycle.
 */
package com.garlavo.android.tracking.adobe;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.InvalidInitException;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.Media;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.MobileServices;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.Target;
import com.adobe.marketing.mobile.UserProfile;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.TrackingInterceptor;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.NLTrackingCustomEventParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaProgramParams;
import com.garlavo.android.tracking.core.tracker.JSRequest;
import com.garlavo.android.tracking.core.tracker.NLBaseMediaTracker;
import com.garlavo.android.tracking.core.tracker.NLCommonTracker;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;
import com.garlavo.android.tracking.core.tracker.NLTrackerUtil;

import java.util.HashMap;
import java.util.Map;

public class NLOATracker extends NLCommonTracker {
    public static final String DEFAULT_ID = "nl.lib.tracker.oa";
    /**
     * This is the Builder's own OAConfig instance, not a copy, so its app ID, server and rsids are
     * read only when the start callback runs.
     */
    private final OAConfig config;

    private NLOATracker(Builder builder) {
        super(builder.applicationContext, builder.interceptor);
        this.config = builder.config;
        MobileCore.setApplication(builder.application);

        // All registrations share one try block: if one throws InvalidInitException, the ones
        // after it are skipped, the error is logged and construction goes on.
        try {
            Analytics.registerExtension();
            MobileServices.registerExtension();
            Identity.registerExtension();
            Lifecycle.registerExtension();
            Signal.registerExtension();
            UserProfile.registerExtension();
            Target.registerExtension();
            Media.registerExtension();
        } catch (final InvalidInitException e) {
            Log.e("OATracker", "init oa exception: " + e.getMessage());
        }

        // This is posted before MobileCore.start. When the constructor runs off the main thread,
        // it is queued ahead of the configuration runnable below, which calls into the script
        // through getPlayerName.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                prepareMainThreadJsEngine();
            }
        });
        MobileCore.start(new AdobeCallback<Object>() {
            @Override
            public void call(Object o) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // getAppId is null unless the Builder's setAppId was called, because the
                        // asset config fills only rsids and server.
                        MobileCore.configureWithAppID(config.getAppId());
                        final HashMap<String, Object> newConfig = new HashMap<>(1);
                        // media.appVersion is always sent; media.playerName is sent only when the
                        // script's INIT call returns a non-null name.
                        newConfig.put("media.appVersion", NLTrackerUtil.getAppVersionName(getAppContext()));
                        final String playerName = getPlayerName();
                        if(playerName != null) {
                            newConfig.put("media.playerName", playerName);
                        }
                        MobileCore.updateConfiguration(newConfig);
                        // Runs once configuration has been issued, off the main thread because the
                        // identifier lookups wait.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AdobeVisitorUtils.setVisitorCookie(config.getServer(), config.getRsids());
                            }
                        }).start();
                    }
                });
            }
        });
    }

    // Asks the tracking script for the player name with a media-plugin INIT call.
    private String getPlayerName() {
        // Returns null both when the script call yields no map and when the map has no playerName
        // key.
        final NLTrackingMediaProgramParams params = new NLTrackingMediaProgramParams();
        params.put("_mediaTrackType", "MEDIA_PLUGIN");
        params.put("_mediaAction", "INIT");
        Map<String, String> result = execJsTrackMediaFunction(params.toMap());
        if (result != null) {
            return result.get("playerName");
        } else {
            return null;
        }
    }

    /**
     * Drops entries with null values and turns the rest into strings, so {count: 3, tag: null}
     * becomes {count: "3"}.
     */
    private static Map<String, String> toStringParams(NLTrackingBasicParams params) {
        final Map<String, Object> rawMap = params.toMap();
        final HashMap<String, String> map = new HashMap<>(rawMap.size());
        for (Map.Entry<String, Object> entry : rawMap.entrySet()) {
            if(entry.getValue() != null) {
                map.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return map;
    }

    private void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, so the work finishes before this method
        // returns; otherwise it is queued on the main looper and runs later.
        if (isInMainThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @Override
    protected Map<String, Object> composeTrackingParams(Map<String, Object> params) {
        // The global params are added first and the call's own params after them, so the call's
        // values are applied last.
        NLTrackingBasicParams newParams = new NLTrackingBasicParams();
        newParams.putAll(NLTracking.getInstance().getGlobalParams());
        newParams.putAll(params);
        return newParams.toMap();
    }

    @Override
    public String getDefaultId() {
        return DEFAULT_ID;
    }

    @Override
    public String getJsPath() {
        return "js/oa.js";
    }

    @Override
    public NLBaseMediaTracker newMediaTracker() {
        // Missing settings give an empty type and so null. MEDIA_BASE is tested first, so a value
        // holding both markers, such as "MEDIA_BASE,MEDIA_PLUGIN", picks MEDIA_BASE; a value with
        // neither marker also gives null.
        final String trackerType = getJSSettings() == null ? "" : getJSSettings().get("OA_TRACK_TYPE");
        if (trackerType != null && trackerType.contains("MEDIA_BASE")) {
            return new AdobeMediaTracker(this, "MEDIA_BASE");
        } else if (trackerType != null && trackerType.contains("MEDIA_PLUGIN")) {
            return new AdobeMediaTracker(this, "MEDIA_PLUGIN");
        }
        return null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MobileCore.lifecyclePause();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resumes SDK lifecycle tracking with no extra context data, pairing with lifecyclePause
        // in onActivityPaused.
        MobileCore.lifecycleStart(null);
    }

    @Override
    public void onJSResult(JSRequest jsRequest, Map<String, String> result) {
        // Results that fail the parameter check are dropped without logging.
        if (!AdobeVisitorUtils.ParamUtil.checkParamsValid(result, jsRequest.params)) {
            return;
        }
        final boolean isMedia = jsRequest.isMedia();
        final String logMessage;
        if (isMedia) {
            // Media results need a non-empty _OAMediaName; results where it is missing or empty
            // are dropped.
            String trackName = result.get("_OAMediaName");
            if (TextUtils.isEmpty(trackName)) {
                return;
            }
            final Map<String, String> paramCopy = AdobeVisitorUtils.copyParams(result);
            MobileCore.trackAction(trackName, paramCopy);
            // The media log shows only the hash of the sent map, not its contents.
            logMessage = "_mediaTrack [" + trackName + "] " + paramCopy.hashCode();
        } else {
            // Page versus event is decided by whether the request's _trackType is exactly "PAGE",
            // not by anything in the result.
            final boolean isPageTrack = TextUtils.equals("PAGE", (String) jsRequest.params.get("_trackType"));
            // Pages read _OAPageName and all other tracks read _OAEventName; neither is checked
            // for emptiness here.
            final String trackName = isPageTrack ? result.get("_OAPageName") : result.get("_OAEventName");
            final Map<String, String> paramCopy = AdobeVisitorUtils.copyParams(result);
            if (isPageTrack) {
                MobileCore.trackState(trackName, paramCopy);
            } else {
                MobileCore.trackAction(trackName, paramCopy);
            }
            logMessage = "trackState [" + trackName + "] " + paramCopy.toString();
        }
        NLTrackerLog.i("OATracker", logMessage);
    }

    @Override
    public void track(NLTrackingBasicParams params) {
        // Custom events skip the script: the event name becomes the action, and all non-null
        // params are sent as strings.
        if (params instanceof NLTrackingCustomEventParams) {
            final NLTrackingCustomEventParams customParam = (NLTrackingCustomEventParams) params;
            final Map<String, String> paramCopy = toStringParams(params);
            MobileCore.trackAction(customParam.getEventName(), paramCopy);
            NLTrackerLog.i("OATracker", "_mediaTrack [" + customParam.getEventName() + "] " + params.hashCode());
        } else {
            // Params without a String _trackType are neither dispatched nor logged.
            final Object trackType = params.get("_trackType");
            if (trackType instanceof String) {
                dispatchJSTrack(composeTrackingParams(params.toMap()));
            }
        }
    }

    /**
     * Collects settings into an OAConfig seeded from the asset file; each setter overwrites one
     * key in that shared config and returns the builder for chaining.
     */
    public static class Builder extends NLCommonTracker.Builder {
        private TrackingInterceptor interceptor;
        private final Application application;
        private OAConfig config;

        public Builder(Application application) {
            super(application);
            this.application = application;
            // Loads rsids and server from the asset file here, so later calls to setRsids and
            // setAnalyticsServer override them.
            this.config = new OAConfig(application);
        }

        public NLOATracker build() {
            return new NLOATracker(this);
        }

        public Builder setAnalyticsServer(String server) {
            config.setServer(server);
            return this;
        }

        public Builder setAppId(String appId) {
            config.setAppId(appId);
            return this;
        }

        public Builder setHeartbeatServer(String server) {
            config.setHeartbeatServer(server);
            return this;
        }

        public Builder setInterceptor(TrackingInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder setPublisher(String publisher) {
            config.setPublisher(publisher);
            return this;
        }

        public Builder setRsids(String rsids) {
            config.setRsids(rsids);
            return this;
        }
    }
}
