package com.garlavo.android.tracking.core.param;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.tracker.NLTrackerUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The parameters that used for all kind of {@link com.garlavo.android.tracking.core.event.NLTrackingEvent} track and global for the lifecycle of application.
 */
public class NLTrackingGlobalParams extends NLTrackingBasicParams {
    /**
     * Thread-safe storage for the global parameters.
     */
    private final Map<String, Object> globalValues = new ConcurrentHashMap<>();

    /**
     * These entries go into globalValues through the overridden getParams and putObject, so any
     * helper returning null just leaves that key unset instead of throwing.
     */
    public NLTrackingGlobalParams(Context context) {
        put("_os", NLTrackerUtil.getOsVersion());
        put("_deviceType", NLTrackerUtil.getDeviceType());
        put("_clientID", NLTrackerUtil.getClientId(context));
        put("_carrierName", NLTrackerUtil.getPhoneProviderName(context));
        // A fixed literal that is not read from the build.
        put("_libVersion", "5.0.0-SNAPSHOT");
        put("appVersion", NLTrackerUtil.getAppVersionName(context));
        put("appShortVersion", NLTrackerUtil.getAppVersionCode(context));
        put("appType", NLTrackerUtil.getAppType(context));
        String appName = NLTrackerUtil.getAppName(context);
        // An empty app name is skipped as well, unlike the other entries that only drop null.
        if (!TextUtils.isEmpty(appName)) {
            put("_appName", appName);
        }
    }

    /**
     * Copy constructor, which will construct the right object by using the give {@link NLTrackingGlobalParams} object.
     *
     * @param params the given object that used for constructing the current {@link NLTrackingGlobalParams} object.
     */
    public NLTrackingGlobalParams(NLTrackingGlobalParams params) {
        // Unlike the Context constructor, this adds no device or app entries; it copies only the
        // non-null entries of the given instance.
        putAll(params);
    }

    /**
     * Gets the value from current {@link NLTrackingGlobalParams} for the given key.
     *
     * @param key The given value used for getting value from current {@link NLTrackingGlobalParams}.
     * @return The value saved in current {@link NLTrackingGlobalParams} for the given key, might be <code>null</code>.
     */
    @Override
    public Object get(String key) {
        // Guards the null key because ConcurrentHashMap throws on a null lookup.
        return key == null ? null : getParams().get(key);
    }

    /**
     * Gets {@link NLTrackingGlobalParams} saved application type.
     *
     * @return The {@link String} represent the application type.
     */
    public String getAppType() {
        return getString("appType");
    }

    /**
     * Gets {@link NLTrackingGlobalParams} saved MVPD identifier.
     *
     * @return The {@link String} represent the MVPD identifier.
     */
    public String getMvpdId() {
        return getString("mvpdId");
    }

    /**
     * Gets {@link NLTrackingGlobalParams} saved MVPD name.
     *
     * @return The {@link String} represent the MVPD name.
     */
    public String getMvpdName() {
        return getString("mvpdName");
    }

    /**
     * Gets {@link NLTrackingGlobalParams} saved MVPD user id.
     *
     * @return The {@link String} represent the MVPD user id.
     */
    public String getMvpdUserId() {
        return getString("mvpdUserId");
    }

    /**
     * This method is overridden in order to use {@link #globalValues} but not the inherited map.
     */
    @Override
    protected Map<String, Object> getParams() {
        // The inherited HashMap stays empty for this class; all reads and writes must go through
        // this ConcurrentHashMap.
        return globalValues;
    }

    /**
     * Gets track user id for global params saved track user id.
     *
     * @return The user Id value for current {@link NLTrackingGlobalParams} instance which
     * might be <code>null</code>'.
     */
    public String getTrackUserId() {
        return getString("trackUserId");
    }

    /**
     * Gets the track username for global params saved track username.
     *
     * @return The username value for current {@link NLTrackingGlobalParams} instance which
     * might be <code>null</code>'.
     */
    public String getTrackUsername() {
        return getString("trackUsername");
    }

    /**
     * Gets the user id saved in current {@link NLTrackingGlobalParams}.
     *
     * @return The {@link String} format result for user Id value for current {@link NLTrackingGlobalParams} instance.
     */
    public String getUserId() {
        return getString("userId");
    }

    /**
     * See the saved from global params is an subscription account.
     *
     * @return <code>true</code> when the user has a subscription, otherwise <code>false</code>.
     */
    public boolean hasSubscription() {
        return getBoolean("hasSubscription");
    }

    /**
     * See the saved from global params is an free trail account.
     *
     * @return <code>true</code> when is it an free trail account, otherwise <code>false</code>.
     */
    public boolean isFreeTrail() {
        return getBoolean("isFreeTrail");
    }

    /**
     * See the saved from global params is an IAP account
     *
     * @return <code>true</code> when is it an IAP account, otherwise <code>false</code>.
     */
    public boolean isIAP() {
        return getBoolean("isIAP");
    }

    /**
     * See the saved from global params is an VIP account.
     *
     * @return <code>true</code> when is it an VIP account, otherwise <code>false</code>.
     */
    public boolean isVip() {
        return getBoolean("isVip");
    }

    /**
     * {@inheritDoc}
     * <p>
     * Which means the value will not put the value whereas the <code>key</code> or <code>value</code> is <code>null</code>.
     */
    @Override
    protected NLTrackingBasicParams putObject(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so nulls are dropped silently; passing
        // null to a setter therefore leaves the old value in place rather than clearing it.
        if (key != null && value != null) {
            getParams().put(key, value);
        }
        return this;
    }

    /**
     * Overridden to insert entry by entry through putObject, since a bulk putAll into
     * ConcurrentHashMap would throw on the first null key or value.
     */
    @Override
    public NLTrackingBasicParams putAll(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                putObject(param.getKey(), param.getValue());
            }
        }
        return this;
    }

    /**
     * Delegates to the map overload so entries copied from a base instance, whose HashMap may hold
     * nulls, are filtered the same way.
     */
    @Override
    public NLTrackingBasicParams putAll(NLTrackingBasicParams basicParams) {
        if (basicParams != null) {
            putAll(basicParams.getParams());
        }
        return this;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Added not <code>null</code> check for <code>key</code>.
     */
    @Override
    public Object remove(String key) {
        // Guards the null key because ConcurrentHashMap throws on a null remove.
        return key == null ? null : getParams().remove(key);
    }

    /**
     * Sets the {@link NLTrackingGlobalParams} application type.
     *
     * @param type The given application type enum.
     * @return The global params instance to make it easier to append methods.
     */
    public NLTrackingGlobalParams setAppType(AppType type) {
        // Stores the numeric code as a string, e.g. ANDROID_TV gives "143"; a null type throws
        // here.
        put("appType", type.getType());
        return this;
    }

    /**
     * Sets the {@link NLTrackingGlobalParams} application type.
     *
     * @param type The given application type string.
     * @return The global params instance to make it easier to append methods.
     */
    public NLTrackingGlobalParams setAppType(String type) {
        put("appType", type);
        return this;
    }

    /**
     * Saves the whether current user is an free trial subscription or not to the global params.
     *
     * @param freeTrail The flag that is whether the current user is an free try application user or not.
     * @return The global params instance to make it easier to append methods.
     * @see #isFreeTrail()
     * @see #setIAP(boolean)
     * @see #setVip(boolean)
     */
    public NLTrackingGlobalParams setFreeTrail(boolean freeTrail) {
        // Stored as "true" or "false" so that getBoolean, which parses strings, reads it back
        // correctly.
        put("isFreeTrail", String.valueOf(freeTrail));
        return this;
    }

    /**
     * Saves the whether current user is an subscription user for this app.
     *
     * @param hasSubscription The flag that is whether the current user is an subscription user for this app.
     * @return The global params instance to make it easier to append methods.
     * @see #hasSubscription()
     */
    public NLTrackingGlobalParams setHasSubscription(boolean hasSubscription) {
        put("hasSubscription", String.valueOf(hasSubscription));
        return this;
    }

    /**
     * Saves the whether current user is an IAP account to the global params.
     *
     * @param iab The flag that is whether the current user is an IAP user or not.
     * @return The global params instance to make it easier to append methods.
     * @see #isIAP()
     * @see #setFreeTrail(boolean)
     * @see #setVip(boolean)
     */
    public NLTrackingGlobalParams setIAP(boolean iab) {
        put("isIAP", String.valueOf(iab));
        return this;
    }

    /**
     * Sets the MVPD id.
     *
     * @param mvpdId The given MVPD id.
     * @return The global params instance to make it easier to append methods.
     */
    public NLTrackingGlobalParams setMvpdId(String mvpdId) {
        put("mvpdId", mvpdId);
        return this;
    }

    /**
     * Sets the MVPD name.
     *
     * @param mvpdName The given MVPD name.
     * @return The global params instance to make it easier to append methods.
     */
    public NLTrackingGlobalParams setMvpdName(String mvpdName) {
        put("mvpdName", mvpdName);
        return this;
    }

    /**
     * Sets the MVPD user id.
     *
     * @param mvpdUserId The given MVPD user id.
     * @return The global params instance to make it easier to append methods.
     */
    public NLTrackingGlobalParams setMvpdUserId(String mvpdUserId) {
        put("mvpdUserId", mvpdUserId);
        return this;
    }

    /**
     * Saves the 'track user id' to global parameters.
     *
     * @param userId The user id string used for tracking.
     * @return The global params instance to make it easier to append methods.
     */
    public NLTrackingGlobalParams setTrackUserId(String userId) {
        put("trackUserId", userId);
        return this;
    }

    /**
     * Saves the 'track user name' to global parameters.
     *
     * @param username The username string used for tracking.
     * @return The global params instance to make it easier to append methods.
     */
    public NLTrackingGlobalParams setTrackUsername(String username) {
        put("trackUsername", username);
        return this;
    }

    /**
     * Saves the 'user id' to global parameters.
     *
     * @param userId The user id string.
     * @return The global params instance to make it easier to append methods.
     */
    public NLTrackingGlobalParams setUserId(String userId) {
        put("userId", userId);
        return this;
    }

    /**
     * Saves the whether current user is an VIP account to the global params.
     *
     * @param vip The flag that is whether the current user is an VIP account or not.
     * @return The global params instance to make it easier to append methods.
     * @see #isVip()
     * @see #setIAP(boolean)
     * @see #setFreeTrail(boolean)
     */
    public NLTrackingGlobalParams setVip(boolean vip) {
        put("isVip", String.valueOf(vip));
        return this;
    }

    /**
     * Generate a {@link Map} object which can be updated again and again, with current global params instance's key-value pair.
     *
     * @return The {@link Map} object which can be updated again and again.
     */
    @Override
    public Map<String, Object> toMap() {
        // Gives a HashMap copy of the concurrent store; it holds only non-null keys and values and
        // later changes to either side are not shared.
        return super.toMap();
    }

    /**
     * Each constant carries a numeric code that is sent as its decimal string through getType.
     */
    public static enum AppType {
        //android phone
        ANDROID_PHONE(8),
        //android tablet
        ANDROID_TABLET(13),
        //Kindle
        KINDLE(14),
        //Google TV
        @Deprecated
        GOOGLE_TV(138),
        //FIRE TV
        FIRE_TV(142),
        //Android TV
        ANDROID_TV(143);
        int typeCode;

        AppType(int code) {
            typeCode = code;
        }

        public String getType() {
            return String.valueOf(typeCode);
        }
    }

}
