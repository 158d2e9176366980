/*
 * Sets up analytics tracking. At creation it starts the tracking core, hooks its activity
 * lifecycle callbacks and hands its media analytics to the media core, then waits for dynamic
 * configuration. Each successful configuration load calls initTracker, which applies debug and
 * certificate settings and adds the QoS, Firebase and Adobe trackers depending on configuration
 * and on two flags of this object, so those flags must be set before configuration arrives to take
 * effect. One optional interceptor can be installed to decide about tracking of service requests.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.assist.NLTHttpUtil;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.firebase.NLFirebaseTracker;
import com.garlavo.android.tracking.adobe.NLOATracker;
import com.garlavo.android.tracking.qos.NLQoSTracker;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.media.core.analytics.MediaAnalyticsManager;
import com.garlavo.services.NLSRequest;
import com.garlavo.toolkit.util.ParseUtil;

public class TrackManager extends BaseManager {

    /**
     * Static and set true by the constructor, so enable() reports whether any TrackManager has
     * been constructed in the process.
     */
    private static boolean enable;
    /**
     * Read only inside initTracker; a change affects only later configuration loads.
     */
    private boolean mEnableFireBaseTracker = true;// 默认开启Firebase数据收集功能
    /**
     * Off unless set; when on, initTracker adds an Adobe tracker using the adobeAnalyticsAppId
     * parameter.
     */
    public boolean adobeTrackerEnabled = false;

    public TrackManager(){
        enable = true;
    }

    public static boolean enable(){
        return enable;
    }

    public static TrackManager getDefault() {
        return (TrackManager) NLManagers.getManager("lib.manager.tracking");
    }

    @Override
    protected void onCreate(final Application application) {
        super.onCreate(application);
        // Tracking core is set up, lifecycle callbacks registered and the players' media tracking
        // handed to the media core at creation; individual trackers wait for configuration.
        NLTracking.init(application, null);
        application.registerActivityLifecycleCallbacks(NLTracking.getInstance().getActivityLifecycleCallbacks());
        MediaAnalyticsManager.get().setMediaAnalytics(NLTracking.getInstance().getMediaAnalytics());

        ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {
            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager configurationManager, DynamicConfiguration configuration, boolean isSuccess) {
                if (isSuccess) {
                    initTracker(application);
                }
            }
        });
    }

    public void initTracker(Application application) {
        // With true as the default, debug mode is on unless the debugLog parameter says otherwise.
        boolean debug = ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("debugLog"), true);
        NLTracking tracking = NLTracking.getInstance();
        tracking.setDebugMode(debug);

        boolean trustAllCertificates = ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("trustAllCertificates"), false);
        NLTHttpUtil.setTrustAllCertificates(trustAllCertificates);

        NLData serviceConfig = ConfigurationManager.NLConfigurations.getParamsData("nl.service.qos");
        boolean enabled = ConfigurationManager.NLConfigurations.isEnabled("nl.service.qos");

        // The QoS tracker is added only when the nl.service.qos entry has params data and is also
        // marked enabled; either alone is not enough.
        if (null != serviceConfig && enabled) {
            // setup QoS tracker.
            NLQoSTracker.Builder builder = new NLQoSTracker.Builder(application);
            String qosServerUrl = ConfigurationManager.NLConfigurations.getUrl("nl.service.qos");
            // The sampleInterval value is multiplied by 1000, so the default "30" gives 30000;
            // siteID and productID fall back to the same default string when unset.
            builder.setServerUrl(qosServerUrl)
                    .setAppHBInterval(ParseUtil.parseLong(getQoSConfiguration("sampleInterval", "30")) * 1000)
                    .setSiteId(getQoSConfiguration("siteID", "Garlavo"))
                    .setProductId(getQoSConfiguration("productID", "Garlavo"));
            tracking.addTracker(builder.build());
        }

        if (mEnableFireBaseTracker) {// 根据配置取消自动tracker
            // setup NLFirebaseTracker.
            NLFirebaseTracker.Builder firebaseTrackerBuilder = new NLFirebaseTracker.Builder(getApplication());
            tracking.addTracker(firebaseTrackerBuilder.build());
        }

        if (adobeTrackerEnabled) {// adobetracker
            // setup NLOATracker.
            NLOATracker.Builder adobeTrackerBuilder = new NLOATracker.Builder(getApplication());
            tracking.addTracker(adobeTrackerBuilder
                    .setAppId(ConfigurationManager.NLConfigurations.getParam("adobeAnalyticsAppId")).build());
        }
    }

    public void setEnableFireBaseTracker(boolean mEnableFireBaseTracker) {
        this.mEnableFireBaseTracker = mEnableFireBaseTracker;
    }

    /**
     * Returns the named item from the nl.service.qos params, or the given default when that item
     * is null or empty, e.g. an empty sampleInterval yields "30".
     */
    public String getQoSConfiguration(String itemName, String defaultStr) {
        String result = ConfigurationManager.NLConfigurations.getParam("nl.service.qos", itemName);
        return TextUtils.isEmpty(result) ? defaultStr : result;
    }

    private TrackEventInterceptor trackEventInterceptor = null;

    /**
     * Only one interceptor is kept; a new call replaces the previous one and null removes it.
     */
    public void setTrackEventInterceptor(TrackEventInterceptor trackEventInterceptor) {
        this.trackEventInterceptor = trackEventInterceptor;
    }

    /**
     * Returns false when no interceptor is set; otherwise the interceptor's answer is returned
     * unchanged.
     */
    public boolean interceptorTrackEvent(NLSRequest request, NLTrackingEventParams eventParams) {
        return trackEventInterceptor != null ? trackEventInterceptor.trackRequestEvent(request, eventParams) : false;
    }

    public interface TrackEventInterceptor {
        boolean trackRequestEvent(NLSRequest request, NLTrackingEventParams eventParams);
    }
}
