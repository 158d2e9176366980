/*
 * A read-only view over the service settings map, keyed by nlid, plus the list of version
 * redirects. The URL getters resolve a fixed nlid to its setting's url and fall back to an empty
 * string, so callers never get null. The interval getters read an integer parameter in seconds
 * from the interval setting and convert it to milliseconds. settings and redirects are
 * package-visible, so other classes in this package can fill redirects after construction.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The service configuration loaded by NLSConfigLoader: the settings by nlid and the version
 * redirects. It is saved whole to the preferences, so everything in it stays serializable.
 */
public class NLSConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String NLID_SERVICE_APP = "nl.service.app";
    private static final String NLID_SERVICE_APP_API = "nl.service.app.api";
    private static final String NLID_SERVICE_APP_PCM = "nl.service.app.pcm";
    private static final String NLID_SERVICE_PERSONALIZATION = "nl.service.personalization";
    private static final String NLID_APP_SETTINGS = "nl.app.settings";
    private static final String NLID_SERVICE_INTERVAL = "nl.service.interval";

    /**
     * Default access token refresh interval, in seconds, when the configuration names none.
     */
    private static final int DEFAULT_ACCESS_TOKEN_INTERVAL_SECS = 1800;

    /**
     * Default PCM heartbeat offset, in seconds, when the configuration names none.
     */
    private static final int DEFAULT_PCM_OFFSET_SECS = 5;

    /**
     * A LinkedHashMap keeps the order in which settings were put in; a null map is tolerated by
     * getSetting.
     */
    final LinkedHashMap<String, NLSSetting> settings;

    /**
     * Not final, and null until assigned from within the package, in which case toString prints
     * "null".
     */
    List<VersionRedirect> redirects;

    public NLSConfiguration(LinkedHashMap<String, NLSSetting> settings) {
        this.settings = settings;
    }

    public NLSSetting getSetting(String nlid) {
        // Null when there are no settings or the nlid is unknown.
        return settings == null ? null : settings.get(nlid);
    }

    /**
     * Base url of the app (location) server, "nl.service.app".
     */
    public String getLocServer() {
        return getSettingUrl(NLID_SERVICE_APP);
    }

    /**
     * Base url of the API server, "nl.service.app.api".
     */
    public String getApiServer() {
        return getSettingUrl(NLID_SERVICE_APP_API);
    }

    /**
     * Base url of the PCM server, "nl.service.app.pcm".
     */
    public String getPCMServer() {
        return getSettingUrl(NLID_SERVICE_APP_PCM);
    }

    /**
     * Base url of the personalization server, "nl.service.personalization".
     */
    public String getLocPersonalizationServer() {
        return getSettingUrl(NLID_SERVICE_PERSONALIZATION);
    }

    /**
     * The "debugLog" param of "nl.app.settings"; off when absent.
     */
    public boolean isDebugLog() {
        NLSSetting setting = getSetting(NLID_APP_SETTINGS);
        // parseBoolean treats null, and anything other than "true" in any case, as false.
        return setting != null && Boolean.parseBoolean(setting.getParam("debugLog"));
    }

    /**
     * Milliseconds between access token refreshes: the "accessToken" param (seconds) of
     * "nl.service.interval", else 1800 seconds.
     */
    public long getAccessTokenInterval() {
        NLSSetting setting = getSetting(NLID_SERVICE_INTERVAL);
        int seconds = setting == null ? DEFAULT_ACCESS_TOKEN_INTERVAL_SECS
                : setting.getIntParam("accessToken", DEFAULT_ACCESS_TOKEN_INTERVAL_SECS);
        // The 1000L literal makes the product a long, so large second counts cannot overflow an
        // int; for example, the default 1800 gives 1800000 ms.
        return seconds * 1000L;
    }

    /**
     * Milliseconds the PCM heartbeat goes out before the TTL ends: the "pcmOffset" param
     * (seconds) of "nl.service.interval", else 5 seconds.
     */
    public long getPCMOffset() {
        NLSSetting setting = getSetting(NLID_SERVICE_INTERVAL);
        int seconds = setting == null ? DEFAULT_PCM_OFFSET_SECS
                : setting.getIntParam("pcmOffset", DEFAULT_PCM_OFFSET_SECS);
        // With the default of 5 s this gives 5000 ms; no range check is made here, so whatever
        // getIntParam returns is scaled as is.
        return seconds * 1000L;
    }

    private String getSettingUrl(String nlid) {
        NLSSetting setting = getSetting(nlid);
        // An empty url and a missing setting both give "", never null.
        return setting == null || TextUtils.isEmpty(setting.getUrl()) ? "" : setting.getUrl();
    }

    @Override
    public String toString() {
        return "NLSConfiguration{" +
                "settings=" + settings +
                ", redirects=" + redirects +
                '}';
    }
}
