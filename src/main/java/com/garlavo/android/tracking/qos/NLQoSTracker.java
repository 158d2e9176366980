/*
 * Turns app lifecycle, page and media calls into QoS events that run through a JavaScript tracking
 * script and are then posted over HTTP. Lifecycle callbacks and heartbeat ticks send APP events
 * through track(). track() routes PAGE events through a page list, so moving to background can
 * close open pages and returning to foreground can reopen them. composeTrackingParams builds every
 * outgoing map. Script results come back through onJSResult, which validates them, appends any
 * post parameters the request carries and hands them to QoSHttpSender.
 */
package com.garlavo.android.tracking.qos;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.TrackingInterceptor;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.tracker.JSDispatcher;
import com.garlavo.android.tracking.core.tracker.JSRequest;
import com.garlavo.android.tracking.core.tracker.NLBaseMediaTracker;
import com.garlavo.android.tracking.core.tracker.NLCommonTracker;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;
import com.garlavo.android.tracking.js.JSModuleSourceProvider;
import com.garlavo.android.tracking.js.JSTrackingEngine;
import com.garlavo.android.tracking.js.JSTrackingModule;

import java.util.Map;

/**
 * QoS tracker.
 * <p>
 * Reports app, page and video QoS events.
 */

public class NLQoSTracker extends NLCommonTracker implements QoSAppHBTimer.EventsListener {
    public static final String DEFAULT_ID = "nl.lib.tracker.qos";

    /**
     * Script used in advanced mode and for any unrecognised mode, and always by getUserType and
     * getContentName.
     */
    public static final String JS_PATH_ADV = "js/qos.js";
    public static final String JS_PATH_STD = "js/qos_standard.js";

    private final QoSConfig config;
    /**
     * Ticks at the configured update interval while the app is in the foreground; the foreground
     * and background callbacks resume and pause it.
     */
    private final QoSAppHBTimer heartbeat;
    /**
     * Pages opened by a PAGE START and not yet stopped, kept so background and foreground changes
     * can send a STOP or START for each one.
     */
    private final PageManager pages;

    // ----------------------------------------------------
    // private JS module
    // ----------------------------------------------------

    private JSTrackingEngine jsEngine;
    private JSTrackingModule jsModule;

    private NLQoSTracker(final Builder builder) {
        super(builder.applicationContext, builder.interceptor);

        config = builder.config;
        QosUtils.clearSessionId(mApplicationContext);
        // The interval goes through QoSAppHBTimer.setPeriod, so a configured 60 and a configured
        // 60000 both give a 60-second heartbeat.
        heartbeat = new QoSAppHBTimer(this, config.getUpdateInterval());
        pages = new PageManager();
    }

    private void dispatchParams(final NLTrackingBasicParams params) {
        // Every tracked event, page or not, ends here with config, global and basic params merged
        // in.
        dispatchJSTrack(composeTrackingParams(params.toMap()));
    }

    /**
     * Replays page events when the app changes state; the ignorePage flag makes track() dispatch
     * them directly, so trackPage2 leaves the page list unchanged.
     */
    private void updatePagesState(final PageManager pages, final String action) {
        final int n;

        if ("START".equals(action)) {
            n = pages.size();

            // Reopens pages oldest first, and only those that a previous STOP pass marked as
            // background.
            for (int i = 0; i < n; i++) {
                final PageManager.Page page = pages.getPage(i);

                if (page.isBackground()) {
                    page.setBackground(false);

                    final NLTrackingPageParams startPageParams = new NLTrackingPageParams(page.category, "START");
                    startPageParams.setPageName(page.name);
                    startPageParams.put("ignorePage", true);
                    track(startPageParams);
                }
            }
        } else if ("STOP".equals(action)) {
            n = pages.size();

            // Walks from the newest page to the oldest, closing each page still in the foreground
            // while leaving it in the list for the next START.
            for (int i = n - 1; i >= 0; i--) {
                final PageManager.Page page = pages.getPage(i);

                if (!page.isBackground()) {
                    page.setBackground(true);

                    final NLTrackingPageParams stopPageParams = new NLTrackingPageParams(page.category, "STOP");
                    stopPageParams.setPageName(page.name);
                    // The duration is counted from when the Page object was created; background
                    // and foreground changes do not reset it.
                    stopPageParams.put("_pageViewDuration", page.getPageDuration());
                    stopPageParams.put("ignorePage", true);
                    track(stopPageParams);
                }
            }
        }
    }

    private void trackPage2(final NLTrackingBasicParams params) {
        final Object pageNameObj = params.get("pageName");

        // Page events without a String pageName are dropped without being dispatched.
        if (!(pageNameObj instanceof String)) {
            return;
        }

        final String pageName = (String) pageNameObj;

        if (params.matches("_trackAction", "START")) {
            // addPage ignores a name already in the list, but the START is still dispatched.
            pages.addPage(new PageManager
                    .Page(pageName, params.getString("_trackCategory")));

            dispatchParams(params);
        } else if (params.matches("_trackAction", "STOP")) {
            final PageManager.Page page = pages.removePage(pageName);

            // A page the background pass already closed has had its STOP sent, so here it is only
            // removed; an unknown page sends nothing.
            if (page == null || page.isBackground()) {
                return;
            }

            params.put("_pageViewDuration", page.getPageDuration());
            dispatchParams(params);
        } else {
            // PAGE events with any other action pass through unchanged.
            dispatchParams(params);
        }
    }

    // ----------------------------------------------------
    // api
    // ----------------------------------------------------

    public synchronized String getUserType(
            final NLTrackingBasicParams params) {

        // Loads the advanced script whatever the tracking mode; if loading throws, null is
        // returned and the next call tries again.
        if (jsEngine == null) {
            jsEngine = new JSTrackingEngine(new JSModuleSourceProvider(mApplicationContext));
        }
        if (jsModule == null) {
            try {
                jsModule = jsEngine.require(JS_PATH_ADV);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }


        return jsModule.getUserType(composeTrackingParams(params.toMap()));
    }

    public synchronized String getContentName(
            final NLTrackingMediaParams params) {

        // Uses the same lazy setup as getUserType; both share one engine and module, so whichever
        // runs first loads them.
        if (jsEngine == null) {
            jsEngine = new JSTrackingEngine(new JSModuleSourceProvider(mApplicationContext));
        }
        if (jsModule == null) {
            try {
                jsModule = jsEngine.require(JS_PATH_ADV);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        return jsModule.getContentName(composeTrackingParams(params.toMap()));
    }

    // ----------------------------------------------------
    // Override methods
    // ----------------------------------------------------

    @Override
    protected Map<String, Object> composeTrackingParams(
            final Map<String, Object> params) {

        final NLTrackingBasicParams newParams = new NLTrackingBasicParams();
        // Later maps override earlier ones: config values, then global params, then the event's
        // own params, so an event's own siteID wins over the configured one.
        newParams.putAll(config.toParams());
        newParams.putAll(NLTracking.getInstance().getGlobalParams());
        newParams.putAll(params);

        // QosUtils adds its basic params last, after the three maps are merged.
        QosUtils.addBasicParams(mApplicationContext, newParams);

        return newParams.toMap();
    }

    @Override
    public String getDefaultId() {
        return DEFAULT_ID;
    }

    @Override
    public void attachJSDispatcher(final JSDispatcher dispatcher) {
        super.attachJSDispatcher(dispatcher);

        // Runs after super, so the launch-state APP event is tracked only once the dispatcher is
        // attached; an empty state sends nothing.
        final String launchState = QosUtils.getVersionLaunchState(mApplicationContext);
        if (!TextUtils.isEmpty(launchState)) {
            track(new NLTrackingEventParams("APP", null, launchState));
        }
    }

    @Override
    public String getJsPath() {
        // Standard mode picks the standard script; advanced and every other mode use the advanced
        // one.
        int nTrackingMode = NLTracking.getInstance().getTrackingMode();
        if (nTrackingMode == NLTracking.TrackingMode.TRACKING_MODE_ADVANCED) {
            return JS_PATH_ADV;
        }
        if (nTrackingMode == NLTracking.TrackingMode.TRACKING_MODE_STANDARD) {
            return JS_PATH_STD;
        }
        return JS_PATH_ADV;
    }

    @Override
    public NLBaseMediaTracker newMediaTracker() {
        // Each media tracker takes a snapshot of the config params when it is created.
        return new QoSMediaTracker(this);
    }

    @Override
    public void onApplicationStart() {
        track(new NLTrackingEventParams("APP", null, "OPEN"));
    }

    @Override
    public void onApplicationStop() {
        track(new NLTrackingEventParams("APP", null, "STOP"));
    }

    @Override
    public void onApplicationInForeground() {
        QosUtils.setSessionReset(mApplicationContext, false);
        // The heartbeat resumes before the FOREGROUND event, and pages reopen after it, so the APP
        // event comes before its page STARTs.
        heartbeat.resume();
        track(new NLTrackingEventParams("APP", null, "FOREGROUND"));
        updatePagesState(pages, "START");
    }

    @Override
    public void onApplicationInBackground() {
        QosUtils.setSessionReset(mApplicationContext, true);
        // Pausing keeps the time left until the next heartbeat, and the next foreground resumes
        // from it.
        heartbeat.pause();
        track(new NLTrackingEventParams("APP", null, "BACKGROUND"));
        updatePagesState(pages, "STOP");
    }

    @Override
    public void track(NLTrackingBasicParams params) {
        if (params != null) {
            // A PAGE event goes through page bookkeeping unless it carries ignorePage, which marks
            // the replays built in updatePagesState; null params are ignored.
            if (params.get("ignorePage") == null && params.matches(
                    "_trackType", "PAGE")) {
                trackPage2(params);
            } else {
                dispatchParams(params);
            }
        }
    }

    @Override
    public void trackMedia(NLTrackingMediaParams params) {
        if (params != null) {
            // Media events use the media dispatch path rather than dispatchJSTrack.
            dispatchJSTrackMedia(composeTrackingParams(params.toMap()));
        }
    }

    QoSConfig getConfig() {
        return config;
    }

    @Override
    public void onJSResult(JSRequest request, Map<String, String> params) {
        // params is the script's output and request.params the input it was built from; output
        // that fails validation is dropped.
        if (QosUtils.ParamsValidator.validateParams(params, request.params)) {
            if (request.postParams != null) {
                // Post params, such as the CDN bytes and buffer time that QoSMediaTracker sets,
                // are merged after the script runs and overwrite keys with the same name.
                params.putAll(request.postParams);
            }

            if (QosUtils.isWebUrl(config.getServerUrl())) {
                QoSHttpSender.send(config.getServerUrl(), params);
            }
        }
    }

    @Override
    public void onInterval(int count) {
        // Each tick sends an APP HEARTBEAT event; the tick count is not used.
        track(new NLTrackingEventParams("APP", null, "HEARTBEAT"));
    }

    /**
     * Collects settings into a new QoSConfig whose update interval starts at 60000.
     */
    public static class Builder extends NLCommonTracker.Builder {

        private final QoSConfig config;
        private TrackingInterceptor interceptor;

        public Builder(final Context context) {
            super(context);

            config = new QoSConfig();
        }

        public Builder setProductId(final String productId) {
            config.setProductId(productId);

            return this;
        }

        public Builder setServerUrl(final String serverUrl) {
            config.setServerUrl(serverUrl);

            return this;
        }

        public Builder setSiteId(final String siteId) {
            config.setSiteId(siteId);

            return this;
        }

        /**
         * The value is stored as given; the timer later reads values up to 1000 as seconds and
         * larger values as milliseconds.
         */
        public Builder setAppHBInterval(final long interval) {
            config.setUpdateInterval(interval);

            return this;
        }

        public Builder setInterceptor(final TrackingInterceptor interceptor) {
            this.interceptor = interceptor;

            return this;
        }

        public NLQoSTracker build() throws IllegalStateException {
            // A missing server URL and a non-positive interval are only logged and the tracker is
            // still built; with a non-positive interval the heartbeat stays disabled.
            if (TextUtils.isEmpty(config.getServerUrl())) {
                NLTrackerLog.e("QoS", "qos server is NULL!");
            }

            if (config.getUpdateInterval() <= 0) {
                NLTrackerLog.e("QoS", "qos track interval is 0!");
            }

            return new NLQoSTracker(this);
        }

    }

}
