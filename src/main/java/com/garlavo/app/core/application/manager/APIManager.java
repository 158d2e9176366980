/*
 * Manages the app's session with the NLS service. It authenticates with credentials or a stored
 * device-linking token, obtains user or anonymous access tokens, polls device registration, and
 * sends every other NLS call through one Volley queue via execute. Authentication results pass
 * through AuthenticateRequestListener, which updates the shared access token, the cached
 * authentication response, tracking account params and the persisted linking token, then notifies
 * registered NLAPIListener objects. The linking token is kept in SharedPreferences under
 * KEY_TOKEN, so isDeviceLinked, authenticate(listener) and requestAccessToken all depend on it.
 * Token requests are gated by request and response timestamps, and callers arriving meanwhile are
 * queued.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingGlobalParams;
import com.garlavo.app.core.assist.AppBlackoutError;
import com.garlavo.app.core.assist.ServerTimeClock;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.bean.LinkResult;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.toolbox.NLVolleyHolder;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.request.NLSAbsAppRequest;
import com.garlavo.services.request.NLSAccessTokenRequest;
import com.garlavo.services.request.NLSAuthenticationRequest;
import com.garlavo.services.request.NLSBillingUpdateRequest;
import com.garlavo.services.request.NLSCheckUsernameRequest;
import com.garlavo.services.request.NLSDeviceLinkRequest;
import com.garlavo.services.request.NLSDeviceRegistrationRequest;
import com.garlavo.services.request.NLSDeviceRegistrationStatusRequest;
import com.garlavo.services.request.NLSDeviceUnlinkRequest;
import com.garlavo.services.request.NLSEndSessionRequest;
import com.garlavo.services.request.NLSMyProfileRequest;
import com.garlavo.services.request.NLSPackagesRequest;
import com.garlavo.services.request.NLSProfileUpdateRequest;
import com.garlavo.services.request.NLSPurchaseRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.request.NLSResetPasswordRequest;
import com.garlavo.services.request.NLSSubscriptionsRequest;
import com.garlavo.services.response.NLSAbsCodeResponse;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSAuthenticationResponse;
import com.garlavo.services.response.NLSBillingUpdateResponse;
import com.garlavo.services.response.NLSCheckUsernameResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSDeviceRegistrationResponse;
import com.garlavo.services.response.NLSDeviceRegistrationStatusResponse;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.response.NLSMyProfileResponse;
import com.garlavo.services.response.NLSPackagesResponse;
import com.garlavo.services.response.NLSProfileUpdateResponse;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.services.response.NLSResetPasswordResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The common API manager, it holds 2 logically layers:<br/>
 * Top Layer: it's used to manage NLS API status, like NLS Authentication, NLS AccessToken, TimeClock<br/>
 * Bottom Layer: it's the common entrance for all NLS API<br/>
 * DeviceLinking<br/>
 * Top layer only holds the last NLS Authentication response and last device linking Token, for profile data,
 * please use #getProfile method
 *
 */
public class APIManager extends BaseManager
{
    /**
     * Base error callback. The sub-interfaces add success callbacks, so one object receives both
     * outcomes of a call.
     */
    public interface OnAPIErrorListener
    {
        void onError(Throwable throwable);
    }

    /**
     * Receives a token after it has already been stored in mAccessToken. isAnonymous is true on
     * the anonymous token path and false after a successful authentication.
     */
    public interface OnAccessTokenListener extends OnAPIErrorListener
    {
        void onNewToken(String accessToken, boolean isAnonymous);
    }

    /**
     * onSuccess gets the response only when isSuccess is true. onFailed gets the code and message,
     * which login may replace with the device-link values from the response data.
     */
    public interface OnNLSAbsCodeResponseListener extends OnAPIErrorListener
    {
        void onSuccess(NLSAbsCodeResponse response);

        void onFailed(String code, String message);
    }

    /**
     * No-op adapter, so a caller can override only the NLAPIListener callback it needs.
     */
    public static class SimpleAPIListener implements NLAPIListener
    {
        @Override
        public void onAuthenticate(boolean success)
        {
        }

        @Override
        public void onAccessToken(String token, boolean anonymous)
        {
        }
    }

    /**
     * Global observer added through registerNLAPIListener. onAuthenticate fires on every
     * notifyAuthenticationChanged call that notifies listeners, and onAccessToken fires only for
     * non-empty tokens.
     */
    public interface NLAPIListener
    {
        /**
         * Notify authenticate
         *
         * @param success if authenticate success or not
         */
        void onAuthenticate(boolean success);

        /**
         * Notify the new access token is updated.
         *
         * @param token
         * @param isAnonymous 是否为游客,true即为表示该 token 为游客 token
         */
        void onAccessToken(String token, boolean isAnonymous);
    }

    /**
     * Notified by notifyAuthWithBindIapChanged with the manager's current isAuthenticated value
     * and the LinkResult passed to it.
     */
    public interface NLAuthWithBindIapListener
    {
        /**
         * @param success if authenticated or not
         * @param linkResult
         */
        void onAuthWithBindIap(boolean success, LinkResult linkResult);
    }

    /**
     * onDeviceReg fires once per registration request, onDeviceRegStatus fires for each status
     * poll response, and onError fires for network errors from either request.
     */
    public interface DeviceRegistrationListener extends OnAPIErrorListener
    {
        void onDeviceReg(NLSDeviceRegistrationResponse response);

        void onDeviceRegStatus(NLSDeviceRegistrationStatusResponse response);
    }

    /**
     * Polls one registration code. Each newRequest builds a fresh status request for the same
     * regCode. Results go to whatever mDeviceRegListener holds at that moment, so after
     * stopDeviceRegistration sets it to null, responses are dropped.
     */
    private class DeviceRegistrationStatusHolder extends NLVolleyHolder
    {

        private String regCode;

        DeviceRegistrationStatusHolder(String regCode)
        {
            this.regCode = regCode;
        }

        @Override
        public Request<?> newRequest()
        {
            // A new request object is built on every call, so each poll sends the stored regCode
            // again.
            NLSDeviceRegistrationStatusRequest request = new NLSDeviceRegistrationStatusRequest(regCode);
            VolleyListener<NLSDeviceRegistrationStatusResponse> listener = new VolleyListener<NLSDeviceRegistrationStatusResponse>()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    if (mDeviceRegListener != null)
                    {
                        mDeviceRegListener.onError(error);
                    }
                }

                @Override
                public void onResponse(NLSDeviceRegistrationStatusResponse response)
                {
                    if (mDeviceRegListener != null)
                    {
                        // cancel() is called for any status that is not pending, whether success,
                        // expired or another failure. Only pending responses leave the holder
                        // running.
                        if (!response.isPending())
                        {
                            cancel();
                        }
                        // A success that carries a token persists it. This makes isDeviceLinked
                        // true and lets authenticate(listener) and innerRequestAccessToken use it.
                        if((response.isSuccess() && !TextUtils.isEmpty(response.getToken())))
                        {
                            //save the device linking token
                            updateDeviceLinkingToken(response.getToken());
                        }else if(response.isExpired())
                        {
                            // An expired code starts a new registration with the same listener.
                            // That call cancels and discards the current holder, and the listener
                            // later gets onDeviceReg for the new code.
                            startDeviceRegistration(mDeviceRegListener);
                        }
                        // The listener still receives this status after the token is saved or a
                        // new registration has been started.
                        mDeviceRegListener.onDeviceRegStatus(response);
                    }
                }
            };

            // The same listener object serves as both the success and the error callback of the
            // service request.
            return new BaseNLServiceRequest<>(request, listener, listener);
        }
    }

    /**
     * Preference file that holds the device-linking token. It is the same string as the manager
     * key used by getDefault.
     */
    private static final String DEFAULT_SHARED_PREFERENCES_FILE = "lib.manager.api";

    /**
     * Set to true when a successful authentication was wrapped with deviceLink false, and reset to
     * false whenever an end-session response arrives.
     */
    private boolean mIsDTVAccountLinking;

    /**
     * Wall-clock milliseconds for the start and the end of the latest token request. Both start at
     * 0, so 0 - 0 >= 0 lets the first request through. Once the request stamp is newer, the
     * difference is negative until the response stamp catches up.
     */
    private long mLatestTokenRequestTime, mLatestTokenResponseTime;

    /**
     * Copy-on-write lists let the notify methods iterate without locking while register and
     * unregister change them under synchronized(this).
     */
    private CopyOnWriteArrayList<NLAPIListener> mAPIListeners = new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<NLAuthWithBindIapListener> mNLAuthWithBindIapListeners =
        new CopyOnWriteArrayList<NLAuthWithBindIapListener>();

    /**
     * Last successful authentication response. A non-null value is what isAuthenticated means, and
     * notifyAuthenticationChanged(null) clears it.
     */
    private NLSAuthenticationResponse mNLSAuthenticationResponse;

    /**
     * Last subscriptions response, set by loadSubscriptions or the setter and cleared whenever
     * authentication is cleared.
     */
    private NLSSubscriptionsResponse mNLSSubscriptionsResponse;

    private ServerTimeClock mServerTimeClock = new ServerTimeClock();

    /**
     * Current access token. setAccessToken mirrors it into BaseNLServiceRequest's shared
     * authorization.
     */
    private String mAccessToken;

    /**
     * Only the latest authentication task is kept; innerAuthentication cancels any earlier one
     * before starting another.
     */
    private APIAuthenticationTask mAPIAuthenticationTask;

    /**
     * Whether anonymous access token is enabled
     *
     */
    private boolean mSupportAnonymousAccessToken = true;

    /**
     * Handler() binds to the looper of the thread that constructs the manager. It delays the first
     * registration status poll.
     */
    private Handler mHandler = new Handler();


    /**
     * Listeners that asked for a token while one was pending. Guarded by synchronized(this) and
     * emptied when that request finishes.
     */
    private ArrayList<OnAccessTokenListener> blockAccessTokenListenerList = new ArrayList<>();

    //默认为false,由配置项 'authenticateWithBindReceipt' 更新
    private boolean mSupportAuthenticateWithBindReceipt = false;
    //DeviceLink-devicetype
    private String mDeviceLinkType  = "";

    /**
     * Looks up the instance registered under the same key as the preference file. The registry
     * must hold an APIManager there for the cast to succeed.
     */
    public static APIManager getDefault()
    {
        return (APIManager) BaseManager.NLManagers.getManager("lib.manager.api");
    }

    @Override
    protected void onCreate(Application application)
    {
        super.onCreate(application);

        // Re-reads two feature flags from configuration. parseBoolean is given fallbacks of true
        // for anonymousAccessToken and false for authenticateWithBindReceipt.
        ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener(
            new ConfigurationManager.OnDynamicConfigurationChangedListener()
            {
                @Override
                public void onDynamicConfigurationChanged(ConfigurationManager manager,
                                                          DynamicConfiguration configuration, boolean changed)
                {
                    // When changed is false, the flags keep their previous values, which at first
                    // are the field initializers.
                    if (changed)
                    {
                        mSupportAnonymousAccessToken = ParseUtil.parseBoolean(
                            ConfigurationManager.NLConfigurations.getParam("anonymousAccessToken"),
                            true);
                        mSupportAuthenticateWithBindReceipt = ParseUtil.parseBoolean(
                                ConfigurationManager.NLConfigurations.getParam("authenticateWithBindReceipt"),
                                false);
                    }
                }
            });
    }

    /**
     * Takes the device link type from DeviceUtil for this application.
     */
    public void login(String account, String password, OnNLSAbsCodeResponseListener listener)
    {
        login(account, password, getNLDeviceLinkType(), listener);
    }

    public void login(String account, String password, String deviceLinkType, OnNLSAbsCodeResponseListener listener)
    {
        // Wraps the credentials in an authentication request and always asks for a device link.
        login(new NLSAuthenticationRequest(account, password), deviceLinkType, true, listener);
    }

    public void login(NLSAbsAppRequest request, boolean deviceLink, OnNLSAbsCodeResponseListener listener)
    {
        login(request, getNLDeviceLinkType(), deviceLink, listener);
    }

    /**
     *
     * @param request 鉴权 api request
     * @param deviceLinkType 设备 link 类型
     * @param deviceLink true为进行 Device Link ,false为非 Device Link.
     * @param listener
     */
    public void login(final NLSAbsAppRequest request, final String deviceLinkType, final boolean deviceLink , final OnNLSAbsCodeResponseListener listener)
    {
        // The callback below runs after AuthenticateRequestListener has stored the new token and
        // authentication state, so by onSuccess getAccessToken and isAuthenticated already reflect
        // the login.
        authenticate(request,deviceLinkType, deviceLink, new VolleyListener<NLSAuthenticationResponse>()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                if (listener != null)
                {
                    listener.onError(volleyError);
                }
            }

            @Override
            public void onResponse(NLSAuthenticationResponse nlsAuthenticationResponse)
            {
                if (nlsAuthenticationResponse.isSuccess())
                {
                    if (listener != null)
                    {
                        listener.onSuccess(nlsAuthenticationResponse);
                    }
                } else
                {
                    if (listener != null)
                    {
                        String code = nlsAuthenticationResponse.getCode();
                        String msg = nlsAuthenticationResponse.getResultMsg();
                        // Both data keys must be present to override the top-level code and
                        // message; if only one is present, the generic values are kept.
                        if(nlsAuthenticationResponse.getData().containsKey(DEVICE_LINK_RESPONSE_ERROR_CODE)
                                && nlsAuthenticationResponse.getData().containsKey(DEVICE_LINK_RESPONSE_ERROR_MESSAGE)) {
                            code = nlsAuthenticationResponse.getData(DEVICE_LINK_RESPONSE_ERROR_CODE);
                            msg = nlsAuthenticationResponse.getData(DEVICE_LINK_RESPONSE_ERROR_MESSAGE);
                        }
                        listener.onFailed(code, msg);
                    }
                }
            }
        });
    }

    /**
     * Keys in the authentication response data that carry device-link-specific error details,
     * which login reads on failure.
     */
    protected static final String DEVICE_LINK_RESPONSE_ERROR_CODE = "devicelink.response.error.code";

    protected static final String DEVICE_LINK_RESPONSE_ERROR_MESSAGE = "devicelink.response.error.msg";

    /**
     * Ends the server session. EndSessionListener then performs the local logout before calling
     * listener.onSuccess.
     */
    public Request logout(OnNLSAbsCodeResponseListener listener)
    {
        EndSessionListener endSessionListener = new EndSessionListener(listener);
        // Returns the queued Volley request so the caller can cancel it.
        return endSession(endSessionListener);
    }

    /**
     * Request the AccessToken.
     * The incoming listener callback will only be executed once
     *
     * @param listener
     */
    public void requestAccessToken(final OnAccessTokenListener listener)
    {
        // If no token request is pending, stamp the start time and send one; otherwise queue the
        // listener in the else branch.
        if(canRequestAccessToken()) {
            setLatestTokenRequestTime();
            // The wrapper stamps the response time before any callback, so the gate is open again
            // while listeners run. The caller is called first, then every queued listener with the
            // same result.
            innerRequestAccessToken(new OnAccessTokenListener() {
                @Override
                public void onNewToken(String token, boolean isAnonymous) {
                    setLatestTokenResponseTime();
                    if (listener != null) {
                        listener.onNewToken(token, isAnonymous);
                    }
                    //callback block access token listener and clear
                    synchronized (APIManager.this) {
                        // Clearing after notifying means each queued listener is called exactly
                        // once, for either a token or an error.
                        if (blockAccessTokenListenerList.size() > 0) {
                            for (OnAccessTokenListener listener : blockAccessTokenListenerList) {
                                listener.onNewToken(token, isAnonymous);
                            }
                            blockAccessTokenListenerList.clear();
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    setLatestTokenResponseTime();
                    if (listener != null) {
                        listener.onError(throwable);
                    }
                    //callback block access token listener and clear
                    synchronized (APIManager.this) {
                        if (blockAccessTokenListenerList.size() > 0) {
                            for (OnAccessTokenListener listener : blockAccessTokenListenerList) {
                                listener.onError(throwable);
                            }
                            blockAccessTokenListenerList.clear();
                        }
                    }
                }
            });
        } else {
            // A null listener is not queued, because there would be nothing to call when the
            // pending request finishes.
            if (listener == null) {
                return;
            }
            //a token request is still pending, queue the listener
            synchronized (this) {
                blockAccessTokenListenerList.add(listener);
            }
        }
    }

    private void innerRequestAccessToken(final OnAccessTokenListener listener) {
        // Without a stored linking token only an anonymous token can be fetched; with one, the
        // manager re-authenticates using that token.
        if (TextUtils.isEmpty(getDeviceLinkingToken()))
        {
            // means if it's authenticated then call logout user first
            if (isAuthenticated())
            {
                // An authenticated state left without a linking token is cleared, and listeners
                // are told, before the anonymous token is requested.
                notifyAuthenticationChanged(null);
            }
            requestAnonymousAccessToken(listener);
        } else
        {
            // authenticate(listener) wraps this in AuthenticateRequestListener, which has already
            // stored the new token in mAccessToken by the time onResponse reads it.
            authenticate(new VolleyListener<NLSAuthenticationResponse>()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    if (listener != null)
                    {
                        listener.onError(error);
                    }
                }

                @Override
                public void onResponse(NLSAuthenticationResponse response)
                {
                    // Only a non-null successful response yields a token. A geo failure maps to
                    // AppBlackoutError, another failure to a VolleyError naming the code, and a
                    // null response to TimeoutError.
                    if (response != null && response.isSuccess())
                    {
                        if (listener != null)
                        {
                            listener.onNewToken(mAccessToken, false);
                        }
                    } else if (response != null && response.isFailedGeo())
                    {
                        // Routing failures through onErrorResponse keeps a single error path to
                        // the listener.
                        onErrorResponse(new AppBlackoutError(response.getGeoInfo()));
                    } else if (response != null)
                    {
                        onErrorResponse(new VolleyError("NLSResponse code is " + response.getCode()));
                    } else
                    {
                        onErrorResponse(new TimeoutError());
                    }
                }

            });
        }
    }

    /**
     * Uses a default access token request with no custom fields.
     */
    private void requestAnonymousAccessToken(OnAccessTokenListener listener)
    {
        NLSAccessTokenRequest request = new NLSAccessTokenRequest();
        requestAnonymousAccessToken(request, listener);
    }

    public void requestAnonymousAccessToken(NLSAccessTokenRequest request, final OnAccessTokenListener listener)
    {
        // When configuration disables anonymous tokens, the listener fails at once with
        // UnsupportedOperationException and nothing is sent.
        if (mSupportAnonymousAccessToken)
        {
            AnonymousAccessTokenListener l = new AnonymousAccessTokenListener(listener);
            execute(new BaseNLServiceRequest<>(request, l, l));
        } else if (listener != null)
        {
            listener.onError(new UnsupportedOperationException(
                "Unsupported anonymous access token, enable it in builtin_configuration by 'anonymousAccessToken'"));
        }
    }

    /**
     * Turns an access token response into a stored anonymous token, and treats an empty token as
     * an error.
     */
    private class AnonymousAccessTokenListener implements VolleyListener<NLSAccessTokenResponse>
    {

        private OnAccessTokenListener listener;

        public AnonymousAccessTokenListener(OnAccessTokenListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError)
        {
            if (listener != null)
            {
                listener.onError(volleyError);
            }
        }

        @Override
        public void onResponse(NLSAccessTokenResponse nlsAccessTokenResponse)
        {
            // An empty token changes no state. The error message carries the response code for
            // diagnosis.
            if (TextUtils.isEmpty(nlsAccessTokenResponse.getAccessToken()))
            {
                onErrorResponse(new VolleyError("NLSResponse code is " + nlsAccessTokenResponse.getCode()));
                return;
            }
            // Stores the token and notifies global listeners before the caller, so the caller's
            // mAccessToken read returns the new value.
            notifyAccessTokenChanged(nlsAccessTokenResponse.getAccessToken(), true);
            if (listener != null)
            {
                listener.onNewToken(mAccessToken, true);
            }
        }
    }

    /**
     * Authenticate with the given request.
     * @param request
     * @param deviceLink
     * @param listener
     */
    public void authenticate(NLSAbsAppRequest request, boolean deviceLink, VolleyListener listener)
    {
        // Public entry point that uses this application's device link type and passes the
        // deviceLink flag on to the wrapper.
        innerAuthentication(request, getNLDeviceLinkType(), deviceLink, new AuthenticateRequestListener(listener, deviceLink));
    }

    /**
     *
     * @param request 鉴权 api request
     * @param deviceLinkType 设备 link 类型
     * @param deviceLink true为进行 Device Link ,false为非 Device Link.
     *@param listener
     */
    private void authenticate(final NLSAbsAppRequest request, final String deviceLinkType, final boolean deviceLink , final VolleyListener listener)
    {
        innerAuthentication(request, deviceLinkType, deviceLink, new AuthenticateRequestListener(listener, deviceLink));
    }

    /**
     * Authenticate with the stored device linking token, if there is one
     * @param listener
     * @return always null
     */
    public Request<NLSAuthenticationResponse> authenticate(VolleyListener listener)
    {
        // With no stored token nothing is sent and the listener gets no callback.
        // innerRequestAccessToken only reaches this method after checking that the token is
        // present.
        String token = getDeviceLinkingToken();
        if (!TextUtils.isEmpty(token))
        {
            // innerAuthentication receives deviceLink false, but the wrapper uses the one-argument
            // constructor, which sets deviceLink true. Failure handling therefore follows the
            // device-link branch, and success sets mIsDTVAccountLinking to false.
            innerAuthentication(new NLSAuthenticationRequest(token),getNLDeviceLinkType(), false, new AuthenticateRequestListener(listener));
        }
        return null;
    }

    public String getAccessToken()
    {
        return mAccessToken;
    }

    /**
     * Updates both the local field and the shared authorization used by later service requests,
     * for any value including null or empty.
     */
    public void setAccessToken(String token)
    {
        mAccessToken = token;
        BaseNLServiceRequest.setAuthorization(token);
    }

    public boolean isAuthenticated()
    {
        // Authentication state comes from the cached response, not from the token, so holding an
        // anonymous token alone does not count as authenticated.
        return mNLSAuthenticationResponse != null;
    }

    public NLSAuthenticationResponse getNLSAuthenticationResponse()
    {
        return mNLSAuthenticationResponse;
    }
    public NLSSubscriptionsResponse getNLSSubscriptionsResponse()
    {
        return mNLSSubscriptionsResponse;
    }

    public Date getCurrentDate()
    {
        // Delegates to ServerTimeClock, which updateServerTime keeps in step with server time.
        return mServerTimeClock.getCurrentDate();
    }

    public Date getCurrentDate(boolean forceToUseServerTime)
    {
        return mServerTimeClock.getCurrentDate(forceToUseServerTime);
    }

    /**
     *  Check if the device is linked
     * @return
     */
    public boolean isDeviceLinked()
    {
        return !TextUtils.isEmpty(getDeviceLinkingToken());
    }

    public String getDeviceLinkingToken()
    {
        // Read from SharedPreferences on every call. Returns null when no token was ever saved or
        // after updateDeviceLinkingToken(null).
        SharedPreferences sp = getApplication().getSharedPreferences(DEFAULT_SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return sp.getString(KEY_TOKEN, null);
    }

    private NLSDeviceLinkRequest createDeviceLinkRequest()
    {
        // The link request is built from the application and tagged with the same device type that
        // authentication uses.
        NLSDeviceLinkRequest request = new NLSDeviceLinkRequest(getApplication());
        request.setDevicetype(getNLDeviceLinkType());
        return request;
    }

    private String getNLDeviceLinkType() {
        return DeviceUtil.getNLDeviceLinkType(getApplication());
    }

    public Request<NLSDeviceLinkResponse> deviceLink(VolleyListener listener)
    {
        return deviceLink(createDeviceLinkRequest(), listener);
    }

    public Request<NLSDeviceLinkResponse> deviceLink(NLSDeviceLinkRequest request, VolleyListener listener)
    {
        // The wrapper saves the returned token on success and clears the stored one on failure,
        // before the caller's listener runs.
        LinkDeviceRequestListener l = new LinkDeviceRequestListener(listener);
        return execute(new BaseNLServiceRequest<>(request, l, l));
    }

    public Request<NLSCheckUsernameResponse> checkUsername(String userName, VolleyListener<NLSCheckUsernameResponse> listener)
    {
        // Plain pass-through: the caller's listener gets the raw response, and no manager state
        // changes. The methods below follow the same pattern.
        return execute(new BaseNLServiceRequest<>(new NLSCheckUsernameRequest(userName),listener, listener));
    }

    public Request<NLSMyProfileResponse> getProfile(NLSMyProfileRequest request, VolleyListener<NLSMyProfileResponse> listener)
    {
        return execute(new BaseNLServiceRequest<>(request, listener, listener));
    }

    public Request<NLSProfileUpdateResponse> updateProfile(NLSProfileUpdateRequest request, VolleyListener<NLSProfileUpdateResponse> volleyListener)
    {
        return execute(new BaseNLServiceRequest<NLSProfileUpdateResponse>(request,volleyListener,volleyListener));
    }

    public Request<NLSBillingUpdateResponse> updateBilling(NLSBillingUpdateRequest request, VolleyListener<NLSBillingUpdateResponse> volleyListener)
    {
        return execute(new BaseNLServiceRequest<NLSBillingUpdateResponse>(request,volleyListener,volleyListener));
    }

    public Request resetPassword(String username, VolleyListener<NLSResetPasswordResponse> listener)
    {
        return execute(new BaseNLServiceRequest<NLSResetPasswordResponse>(new NLSResetPasswordRequest(username),listener, listener));
    }

    public Request register(NLSRegistrationRequest request, VolleyListener<NLSRegistrationResponse> listener)
    {
        return execute(new BaseNLServiceRequest<NLSRegistrationResponse>(request, listener, listener));
    }

    public Request purchase(NLSPurchaseRequest request, VolleyListener<NLSPurchaseResponse> listener)
    {
        return execute(new BaseNLServiceRequest<NLSPurchaseResponse>(request, listener, listener));
    }

    public Request loadPackages(VolleyListener<NLSPackagesResponse> listener)
    {
        return loadPackages(new NLSPackagesRequest(), listener);
    }

    public Request loadPackages(NLSPackagesRequest request, VolleyListener<NLSPackagesResponse> listener)
    {
        return execute(new BaseNLServiceRequest<NLSPackagesResponse>(request, listener, listener));
    }

    public Request loadSubscriptions(final VolleyListener<NLSSubscriptionsResponse> listener)
    {
        // Wraps the caller's listener so that a successful response is cached before it is
        // forwarded.
        VolleyListener<NLSSubscriptionsResponse> vl = new VolleyListener<NLSSubscriptionsResponse>()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (listener != null)
                {
                    listener.onErrorResponse(error);
                }
            }

            @Override
            public void onResponse(NLSSubscriptionsResponse response)
            {
                // A null response leaves the earlier cached value in place, but it is still
                // forwarded to the caller. An error also leaves the cache unchanged.
                if (response != null)
                {
                    mNLSSubscriptionsResponse = response;
                }
                if (listener != null)
                {
                    listener.onResponse(response);
                }
            }
        };
        return execute(new BaseNLServiceRequest<>(new NLSSubscriptionsRequest(), vl, vl));
    }

    /**
     * Update server time clock
     *
     * @param timeString time in the format yyyy-MM-dd'T'HH:mm:ss.SSS, US/Eastern
     */
    public void updateServerTime(String timeString)
    {
        // The string is parsed with the fixed pattern in the US/Eastern zone, so the device's own
        // time zone does not change the resulting instant.
        mServerTimeClock
            .updateServerTime(DateManager.NLDates.parse(timeString, "yyyy-MM-dd'T'HH:mm:ss.SSS", TimeZone.getTimeZone("US/Eastern")));
    }

    public Request execute(BaseNLServiceRequest request)
    {
        // Every request in this class goes through this shared Volley queue. RequestQueue.add
        // returns the request it was given, which lets the caller cancel it.
        return NLVolley.getRequestQueue().add(request);
    }

    /**
     * Registration state shared by startDeviceRegistration, the status holder and
     * stopDeviceRegistration. All status callbacks read this field at call time.
     */
    private DeviceRegistrationListener mDeviceRegListener;

    private DeviceRegistrationStatusHolder mDeviceRegStatusHolder;

    private Runnable mDeviceRegDelayRunnable;

    public void startDeviceRegistration(DeviceRegistrationListener listener)
    {
        // Built from the application context and tagged with the device link type.
        NLSDeviceRegistrationRequest request = new NLSDeviceRegistrationRequest(getApplication());
        request.setDeviceType(getNLDeviceLinkType());
        startDeviceRegistration(request, listener);
    }

    public void startDeviceRegistration(NLSDeviceRegistrationRequest request, DeviceRegistrationListener listener)
    {
        // The listener is replaced first, so callbacks from an earlier registration still in
        // flight report to the new listener.
        mDeviceRegListener = listener;
        // Any earlier polling holder is cancelled and dropped before the new registration request
        // is sent.
        if (mDeviceRegStatusHolder != null)
        {
            mDeviceRegStatusHolder.cancel();
            mDeviceRegStatusHolder = null;
        }

        VolleyListener<NLSDeviceRegistrationResponse> vl = new VolleyListener<NLSDeviceRegistrationResponse>()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (mDeviceRegListener != null)
                {
                    mDeviceRegListener.onError(error);
                }
            }

            @Override
            public void onResponse(NLSDeviceRegistrationResponse response)
            {
                if (mDeviceRegListener != null)
                {
                    // Polling starts only for a success that carries a non-empty regCode. In every
                    // case the listener still receives onDeviceReg.
                    if((response.isSuccess() && !TextUtils.isEmpty(response.getRegCode())))
                    {
                        // The new holder is assigned before the delay is scheduled, so
                        // stopDeviceRegistration can cancel it even before the first poll.
                        mDeviceRegStatusHolder = new DeviceRegistrationStatusHolder(response.getRegCode());


                        // The server interval is in seconds, and a negative value falls back to
                        // 10. For example, interval 5 gives a first poll after 5000 ms and a
                        // refresh period of 5000 ms, while -1 gives 10000 ms. Zero passes through
                        // as 0.
                        final int interval = response.getInterval() < 0 ? 10 : response.getInterval();
                        mDeviceRegDelayRunnable = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The reference is cleared before refreshing, so a later
                                // stopDeviceRegistration does not try to remove a runnable that
                                // has already run.
                                mDeviceRegDelayRunnable = null;
                                // The holder may have been stopped or replaced during the delay;
                                // if it is null, no polling starts.
                                if (mDeviceRegStatusHolder != null)
                                {
                                    mDeviceRegStatusHolder.refresh(interval*1000L);
                                }
                            }
                        };
                        mHandler.postDelayed(mDeviceRegDelayRunnable, interval*1000L);
                    }
                    mDeviceRegListener.onDeviceReg(response);
                }
            }
        };

        execute(new BaseNLServiceRequest<>(request, vl, vl));
    }

    public void stopDeviceRegistration(){
        // Removes a pending first-poll runnable, cancels the holder, and drops the listener so any
        // response still in flight finds null and calls no one.
        if (mDeviceRegDelayRunnable != null)
        {
            mHandler.removeCallbacks(mDeviceRegDelayRunnable);
        }
        if (mDeviceRegStatusHolder != null)
        {
            mDeviceRegStatusHolder.cancel();
            mDeviceRegStatusHolder = null;
        }
        mDeviceRegListener = null;
    }

    /**
     * Register the NLAPIListener
     *
     * @param listener
     */
    public void registerNLAPIListener(NLAPIListener listener)
    {
        // Null is ignored and duplicates are skipped. The lock makes the contains check and the
        // add one step with respect to the other register and unregister calls.
        if (listener != null)
        {
            synchronized (this)
            {
                if (!mAPIListeners.contains(listener))
                {
                    mAPIListeners.add(listener);
                }
            }
        }
    }

    /**
     * Unregister the NLAPIListener
     *
     * @param listener
     */
    public void unregisterNLAPIListener(NLAPIListener listener)
    {
        if (listener != null)
        {
            synchronized (this)
            {
                if (mAPIListeners != null)
                {
                    mAPIListeners.remove(listener);
                }
            }
        }
    }

    /**
     * Register the NLAuthWithBindIapListener
     *
     * @param listener
     */
    public void registerNLAuthWithBindIapListener(NLAuthWithBindIapListener listener){
        // Same rules as registerNLAPIListener: null is ignored, duplicates are skipped, and the
        // check and add happen under the lock.
        if (listener != null)
        {
            synchronized (this)
            {
                if (!mNLAuthWithBindIapListeners.contains(listener))
                {
                    mNLAuthWithBindIapListeners.add(listener);
                }
            }
        }
    }

    public void unregisterNLAuthWithBindIapListener(NLAuthWithBindIapListener listener)
    {
        if (listener != null)
        {
            synchronized (this)
            {
                if (mNLAuthWithBindIapListeners != null)
                {
                    mNLAuthWithBindIapListeners.remove(listener);
                }
            }
        }
    }

    /**
     * Notify the authenticate response is updated to all register NLAPIListener
     *
     * @param response
     * @param notifyListeners
     */
    protected void notifyAuthenticationChanged(NLSAuthenticationResponse response, boolean notifyListeners)
    {
        // Clearing authentication also clears cached subscriptions and personalization data before
        // the state changes.
        if(response == null){
            mNLSSubscriptionsResponse = null;
            PersonalManager.getDefault().clearPersonalizationMap();
        }
        mNLSAuthenticationResponse = response;

        // Must run after the assignment, because the tracking update reads
        // mNLSAuthenticationResponse when isLogin is true.
        updateNLTrackingAccountInfo(isAuthenticated());

        // Passing false lets subclasses change the state without calling the listeners.
        if (notifyListeners)
        {
            for (NLAPIListener listener : mAPIListeners)
            {
                listener.onAuthenticate(isAuthenticated());
            }
        }
    }

    private void notifyAuthenticationChanged(NLSAuthenticationResponse response)
    {
        notifyAuthenticationChanged(response, true);
    }

    /**
     * Notify the authenticate response is updated to all register NLAuthWithBindIapListener
     *
     * @param linkResult
     */
    protected void notifyAuthWithBindIapChanged(LinkResult linkResult)
    {
        // Each listener gets the manager's current isAuthenticated value, not one derived from
        // linkResult.
        for (NLAuthWithBindIapListener listener : mNLAuthWithBindIapListeners)
        {
            listener.onAuthWithBindIap(isAuthenticated(), linkResult);
        }
    }


    /**
     * Notify the accessToken is updated to all register NLAPIListener, And this token will be set into BaseNLServiceRequest as common
     * authentication
     *
     * @param accessToken
     * @param isAnonymous
     */
    protected void notifyAccessTokenChanged(String accessToken, boolean isAnonymous)
    {
        // The token is stored even when empty, but only a non-empty token reaches listeners.
        setAccessToken(accessToken);

        if (!TextUtils.isEmpty(accessToken))
        {
            for (NLAPIListener listener : mAPIListeners)
            {
                listener.onAccessToken(accessToken, isAnonymous);
            }
        }
    }

    private static final String KEY_TOKEN = "key.devicelinking.token";

    /**
     * Saving null removes the key, so getDeviceLinkingToken returns null afterward. apply writes
     * to disk asynchronously, but later reads through SharedPreferences already see the new value.
     */
    protected void updateDeviceLinkingToken(String token)
    {
        SharedPreferences sp = getApplication().getSharedPreferences(DEFAULT_SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_TOKEN, token);
        editor.apply();
    }

    private Request unlinkDevice(VolleyListener<NLSDeviceUnlinkResponse> listener)
    {
        // The local token is cleared before the request is sent, so the device counts as unlinked
        // locally whether or not the server call succeeds. With no token, the method returns null
        // and sends nothing.
        String deviceLinkingToken = getDeviceLinkingToken();
        updateDeviceLinkingToken(null);
        if (!TextUtils.isEmpty(deviceLinkingToken))
        {
            return execute(new BaseNLServiceRequest<>(new NLSDeviceUnlinkRequest(deviceLinkingToken), listener,
                listener));
        } else
        {
            return null;
        }
    }

    private Request endSession(VolleyListener<NLSEndSessionResponse> listener)
    {
        // Ends the server session; EndSessionListener handles the local logout steps once the
        // response arrives.
        NLSEndSessionRequest request = new NLSEndSessionRequest();
        return execute(new BaseNLServiceRequest<>(request, listener, listener));
    }

    // ..................................Device Linking Util................................................//

    private class LinkDeviceRequestListener implements VolleyListener<NLSDeviceLinkResponse>
    {

        private VolleyListener<NLSDeviceLinkResponse> listener;

        public LinkDeviceRequestListener(VolleyListener<NLSDeviceLinkResponse> listener)
        {
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            if (listener != null)
            {
                listener.onErrorResponse(error);
            }
        }

        @Override
        public void onResponse(NLSDeviceLinkResponse response)
        {
            // A success without a token leaves the stored token untouched, while any failure
            // clears it.
            if (response.isSuccess())
            {
                String token = response.getToken();
                if (!TextUtils.isEmpty(token))
                {
                    updateDeviceLinkingToken(token);
                }
            } else
            {
                updateDeviceLinkingToken(null);
            }
            if (listener != null)
            {
                listener.onResponse(response);
            }
        }
    }

    /**
     * On login it copies the user fields into the tracking globals; otherwise it removes those
     * same five keys. isLogin comes from isAuthenticated(), so a true value means the response is
     * non-null.
     */
    private void updateNLTrackingAccountInfo(boolean isLogin)
    {
        NLTrackingGlobalParams globalParams = NLTracking.getInstance().getGlobalParams();
        if (isLogin)
        {
            globalParams.setUserId(mNLSAuthenticationResponse.getUsername());
            globalParams.setTrackUsername(mNLSAuthenticationResponse.getTrackUsername());
            globalParams.setHasSubscription(mNLSAuthenticationResponse.isHasSubscription());
            globalParams.setVip(mNLSAuthenticationResponse.isVIP());
            globalParams.setTrackUserId(mNLSAuthenticationResponse.getTrackUserId());
        } else
        {
            globalParams.remove("userId");
            globalParams.remove("trackUsername");
            globalParams.remove("hasSubscription");
            globalParams.remove("isVip");
            globalParams.remove("trackUserId");
        }
    }

    public boolean isDTVAccountLinking()
    {
        return mIsDTVAccountLinking;
    }

    /**
     * Completes logout after the server ends the session: it fetches an anonymous token if
     * configured, then unlinks the device and clears authentication.
     */
    private class EndSessionListener implements VolleyListener<NLSEndSessionResponse>
    {

        private OnNLSAbsCodeResponseListener listener;

        public EndSessionListener(OnNLSAbsCodeResponseListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            if (listener != null)
            {
                listener.onError(error);
            }
        }

        @Override
        public void onResponse(final NLSEndSessionResponse response)
        {
            // Reset on any end-session response, even when the anonymous token request that
            // follows fails.
            mIsDTVAccountLinking = false;

            // With anonymous tokens enabled, the local logout waits for a new anonymous token. If
            // that request fails, the caller gets onError and the stored link token and
            // authentication state remain.
            if (mSupportAnonymousAccessToken)
            {
                requestAnonymousAccessToken(new OnAccessTokenListener()
                {
                    @Override
                    public void onNewToken(String token, boolean isAnonymous)
                    {
                        // The unlink result is ignored. The token is cleared locally before
                        // authentication is cleared and the caller is told.
                        unlinkDevice(null);
                        notifyAuthenticationChanged(null);
                        if (listener != null)
                        {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        if (listener != null)
                        {
                            listener.onError(throwable);
                        }
                    }
                });
            } else
            {
                // Without anonymous support, the local logout happens at once and mAccessToken
                // keeps its previous value.
                unlinkDevice(null);
                notifyAuthenticationChanged(null);
                if (listener != null)
                {
                    listener.onSuccess(response);
                }
            }
        }
    }

    /**
     * Wraps every authentication path. It maintains the linking token, the access token and the
     * authentication state before forwarding the result, and deviceLink decides how failures reset
     * state.
     */
    private class AuthenticateRequestListener implements VolleyListener<NLSAuthenticationResponse>
    {
        private VolleyListener<NLSAuthenticationResponse> listener;
        private boolean deviceLink;

        /**
         * Defaults deviceLink to true, which authenticate(listener) relies on for token
         * re-authentication.
         */
        public AuthenticateRequestListener(VolleyListener<NLSAuthenticationResponse> listener)
        {
            this.listener = listener;
            this.deviceLink = true;
        }

        public AuthenticateRequestListener(VolleyListener<NLSAuthenticationResponse> listener, boolean deviceLink)
        {
            this.listener = listener;
            this.deviceLink = deviceLink;
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            // A blackout error or an HTTP 404 drops the stored linking token, so the next
            // requestAccessToken takes the anonymous path.
            if (error instanceof AppBlackoutError)
            {
                // blacked out, drop the device linking token
                updateDeviceLinkingToken(null);
            }
            if (error != null)
            {
                if (error.networkResponse != null)
                {
                    if (error.networkResponse.statusCode == 404)
                    {
                        updateDeviceLinkingToken(null);
                    }
                }
            }
            if (listener != null)
            {
                listener.onErrorResponse(error);
            }
        }

        @Override
        public void onResponse(NLSAuthenticationResponse response)
        {
            if (response != null && response.isSuccess())
            {
                // remember whether this authentication was done without device link
                mIsDTVAccountLinking = !deviceLink;
                // The token is stored before the authentication state, so
                // NLAPIListener.onAuthenticate callbacks already see the new getAccessToken value.
                notifyAccessTokenChanged(response.getAccessToken(), false);
                notifyAuthenticationChanged(response);

                if (listener != null)
                {
                    listener.onResponse(response);
                }
            } else
            {
                // Any failure drops the stored linking token. When deviceLink is false,
                // authentication is also cleared and the response's token is stored as anonymous.
                updateDeviceLinkingToken(null);
                if (!deviceLink)
                {
                    notifyAuthenticationChanged(null);
                    notifyAccessTokenChanged(response.getAccessToken(), true);
                }
                if (listener != null)
                {
                    listener.onResponse(response);
                }
            }
        }
    }

    private void setLatestTokenRequestTime() {
        synchronized (this) {
            // Both timestamps are long fields written and read only under this lock, so
            // canRequestAccessToken never sees a half-written value.
            mLatestTokenRequestTime = System.currentTimeMillis();
        }
    }

    private void setLatestTokenResponseTime() {
        synchronized (this) {
            mLatestTokenResponseTime = System.currentTimeMillis();
        }
    }

    /**
     * Whether no access token request is pending
     */
    public boolean canRequestAccessToken() {
        synchronized (this) {
            // Equal stamps, or a response newer than the request, mean nothing is pending. For
            // example, a request at 2000 and a response at 2300 give 300, so the gate is open.
            return (mLatestTokenResponseTime - mLatestTokenRequestTime) >= 0;
        }
    }

    private void innerAuthentication(NLSAbsAppRequest request, final String deviceLinkType, boolean deviceLink , VolleyListener listener) {
        // Cancels any earlier task with cancelTask(false) before replacing it, so at most one
        // authentication task is tracked at a time.
        cancelAuthenticationTask();
        mAPIAuthenticationTask = new APIAuthenticationTask(request, deviceLinkType, deviceLink, listener);
        // Runs on the executor provided by BaseManager.getExecutor().
        mAPIAuthenticationTask.executeOnExecutor(getExecutor());
    }

    public void cancelAuthenticationTask() {
        // After this call the manager holds no task until innerAuthentication starts another.
        if (mAPIAuthenticationTask != null) {
            mAPIAuthenticationTask.cancelTask(false);
            mAPIAuthenticationTask = null;
        }
    }

    public void setSupportAuthenticateWithBindReceipt(boolean supportAuthenticateWithBindReceipt) {
        // Manual override; the next configuration change that reports changed overwrites it.
        mSupportAuthenticateWithBindReceipt = supportAuthenticateWithBindReceipt;
    }

    public boolean isSupportAnonymousAccessToken() {
        return mSupportAnonymousAccessToken;
    }

    public boolean isSupportAuthenticateWithBindReceipt() {
        return mSupportAuthenticateWithBindReceipt;
    }

    public void setNLSSubscriptionsResponse(NLSSubscriptionsResponse nlsSubscriptionsResponse) {
        // Lets other code replace the cached subscriptions; notifyAuthenticationChanged(null)
        // still clears it.
        this.mNLSSubscriptionsResponse = nlsSubscriptionsResponse;
    }
}
