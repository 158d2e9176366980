/*
 * Sets up the app core at process start: it registers an auth interceptor, runs base setup,
 * creates settings, maps server messages to localized text, starts tracking, networking, geo,
 * version-check and text helpers, then picks the global Volley cache mode. Manager binding extends
 * the base binding with core managers keyed by CoreConstants. Each successful dynamic
 * configuration change installs an app-rating tracking listener, gives the auth interceptor's hook
 * its non-retry URLs and retry domains built from configured base URLs, and reapplies the cache
 * mode. The deprecated two-argument callback runs after every change, successful or not.
 */
package com.garlavo.app.core.application;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NLVolleyNetwork;
import com.garlavo.android.nltracking_plugin.api.NLTrackingHelper;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.app.core.BuildConfig;
import com.garlavo.app.core.CoreConstants;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.AppGeoManager;
import com.garlavo.app.core.application.manager.AppVersionCheckManager;
import com.garlavo.app.core.application.manager.IapManager;
import com.garlavo.app.core.application.manager.MediaManager;
import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.app.core.application.manager.PCMManager;
import com.garlavo.app.core.application.manager.PersonalManager;
import com.garlavo.app.core.application.manager.SettingManager;
import com.garlavo.app.core.application.manager.TrackManager;
import com.garlavo.app.core.network.NLAuthInterceptor;
import com.garlavo.app.core.network.NLNetWorkManager;
import com.garlavo.app.core.network.NetworkAuthErrorHook;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.toolbox.NLInterceptorHook;
import com.garlavo.common.volley.toolbox.NLInterceptorManager;
import com.garlavo.engine.application.BaseApplication;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.apprate.NLAppRate;
import com.garlavo.services.NLSResponse;

import java.util.HashMap;

import okhttp3.Interceptor;

public class CoreApplication extends BaseApplication {

    @Override
    public void onCreate() {

        Log.i("CoreApplication", BuildConfig.BUILD_DATE);
        // Bound before super.onCreate() so the interceptor is registered under
        // INTERCEPTOR_KEY_AUTH before base setup runs; onDynamicConfigurationChanged later fetches
        // it by this key to configure its hook.
        NLInterceptorManager.bindIntercept(CoreConstants.INTERCEPTOR_KEY_AUTH, new NLAuthInterceptor());

        super.onCreate();

        // Must come before updateAppCacheMode at the end of onCreate, which reads
        // SettingManager.getDefault().
        SettingManager.createInstance(this);

        //由客户端根据localization生成提示文字
        NLSResponse.setMsgGenerator(new NLSResponse.NLSMsgGenerator() {
            @Override
            public String generateMsg(String message) {
                // The server message is used as a localization key, and the generator returns the
                // localized string for it.
                return ConfigurationManager.NLConfigurations.NLLocalization.getString(message);
            }
        });

        initTrackHelp();
        NLNetWorkManager.init(this);
        AppGeoManager.init(this);

        AppVersionCheckManager.init(this, true);
        NLTextManager.createInstance(this);
        // Uses the current settings; the mode is reapplied on each successful configuration
        // change.
        updateAppCacheMode();
    }

    @Override
    protected void onBindManagers() {
        // Base managers are bound first, then the core ones; subclasses can override
        // onBindCoreManagers to change the core set without touching the base binding.
        super.onBindManagers();
        onBindCoreManagers();
    }

    protected void onBindCoreManagers() {
        bindManager(CoreConstants.MANAGER_API, new APIManager());
        bindManager(CoreConstants.MANAGER_PCM, new PCMManager());
        // The media manager's key is a literal rather than a CoreConstants entry.
        bindManager("lib.manager.media", new MediaManager());
        bindManager(CoreConstants.MANAGER_IAP, new IapManager());
        bindManager(CoreConstants.MANAGER_PERSONAL, new PersonalManager());
        bindManager(CoreConstants.MANAGER_TRACKING, new TrackManager());
    }

    @Override
    protected void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration dynamicConfig, boolean success) {
        super.onDynamicConfigurationChanged(manager, dynamicConfig, success);
        // On failure the rating listener, hook setup and cache mode are left as they were.
        if (success) {
            // Replaces the rating listener on each successful change. A status maps to an action,
            // and an event named RATING_PROMPT_SELECTION carries it, e.g. STATUS_REMIND_LATER
            // sends "REMINDER".
            NLAppRate.get().setOnStatusChangedListener(new NLAppRate.OnAppRatingStatusChangedListener() {
                @Override
                public void onChanged(int status) {
                    String action = getTrackAction(status);
                    if (!TextUtils.isEmpty(action)) {
                        NLTrackingEventParams eventParams = new NLTrackingEventParams("RATING_PROMPT_SELECTION", action);
                        NLTracking.getInstance().trackEvent(eventParams);
                    }
                }

                private String getTrackAction(int status) {
                    switch (status) {
                        case STATUS_RATE_CLICK:
                            return "RATENOW";
                        case STATUS_REMIND_LATER:
                            return "REMINDER";
                        case STATUS_CANCEL_CLICK:
                            return "CANCEL";
                    }
                    // Any other status gives null, which TextUtils.isEmpty treats as empty, so no
                    // event is tracked.
                    return null;
                }
            });

            Interceptor interceptor = NLInterceptorManager.getInterceptor(CoreConstants.INTERCEPTOR_KEY_AUTH);

            // If nothing is bound under the key, or the interceptor or its hook is another type,
            // the instanceof checks fail and hook setup is skipped without error.
            if (interceptor instanceof NLAuthInterceptor) {
                NLInterceptorHook hook = ((NLAuthInterceptor) interceptor).getInterceptorHook();
                if (hook instanceof NetworkAuthErrorHook) {
                    ((NetworkAuthErrorHook) hook).setRetryMapValue(getRetryMap());
                    ((NetworkAuthErrorHook) hook).setUnRetryMapVaue(getUnRetryMap());
                    setRetryDomain((NetworkAuthErrorHook) hook);
                }
            }
            updateAppCacheMode();
        }
        // Runs for both success and failure, after any success-only work.
        onDynamicConfigurationChanged(manager,success);
    }

    @Deprecated
    protected void onDynamicConfigurationChanged(ConfigurationManager manager, boolean success) {

    }

    private HashMap<String, String> getRetryMap() {
        // Always empty, so the hook receives no retry mappings.
        return new HashMap<>();
    }

    private HashMap<String, String> getUnRetryMap() {
        HashMap<String, String> unRetryMap = new HashMap<>(4);
        // Each value is a configured base URL plus a fixed path: if getUrl returns "<api>", this
        // entry becomes "<api>/secure/authenticate". The four entries cover authenticate and
        // accesstoken under both the app API and "nl.service.app" bases.
        unRetryMap.put("api_authenticate", ConfigurationManager.NLConfigurations.getUrl(CoreConstants.NLID_SERVICE_APP_API) + "/secure/authenticate");
        unRetryMap.put("app_authenticate", ConfigurationManager.NLConfigurations.getUrl("nl.service.app") + "/secure/authenticate");
        unRetryMap.put("api_accesstoken", ConfigurationManager.NLConfigurations.getUrl(CoreConstants.NLID_SERVICE_APP_API) + "/secure/accesstoken");
        unRetryMap.put("app_accesstoken", ConfigurationManager.NLConfigurations.getUrl("nl.service.app") + "/secure/accesstoken");
        return unRetryMap;
    }

    private void setRetryDomain(NetworkAuthErrorHook hook) {
        // Registers the same two base URLs that the non-retry paths are built on.
        hook.addRetryDomain(ConfigurationManager.NLConfigurations.getUrl(CoreConstants.NLID_SERVICE_APP_API));
        hook.addRetryDomain(ConfigurationManager.NLConfigurations.getUrl("nl.service.app"));
    }

    /**
     * Protected so subclasses can replace tracking setup; onCreate calls it before
     * NLNetWorkManager.init.
     */
    protected void initTrackHelp() {
        NLTrackingHelper.init();
    }

    //根据是否支持离线模式设置全局缓存策略
    protected void updateAppCacheMode() {
        // Offline support selects CACHE_MODE_OFFLINE, otherwise CACHE_MODE_DEFAULT; the setting is
        // global, so it applies to all NLVolleyNetwork requests.
        if (SettingManager.getDefault().supportOfflineMode()) {
            NLVolleyNetwork.setGlobalCacheMode(NLVolley.CACHE_MODE_OFFLINE);
        } else {
            NLVolleyNetwork.setGlobalCacheMode(NLVolley.CACHE_MODE_DEFAULT);
        }
    }
}
