/*
 * Wraps the core service client as a process-wide singleton for login, device linking, access
 * tokens and content requests. init loads a configuration from a URL on a shared thread pool, then
 * fetches an anonymous access token. It publishes the instance on the main thread only after the
 * configuration is saved, and getInstance(Context) can later rebuild the client from that saved
 * copy. Login state has two parts: a device token persisted in NLSPreferenceStore and an in-memory
 * UserAuth; storeUserAuth(null) clears the latter and broadcasts a logout intent. Every
 * access-token change restarts a delayed refresh that calls requestAccessToken on the pool.
 * Synchronous wrappers mostly turn NLSException into null, while async variants report to
 * callbacks on the main thread.
 */
package com.garlavo.services.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.JavaNetCookieJar;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.toolbox.NLInterceptorHook;
import com.garlavo.common.volley.toolbox.NLInterceptorManager;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.services.NLSCoreClient;
import com.garlavo.services.NLSException;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.request.NLSAccessTokenRequest;
import com.garlavo.services.request.NLSArchiveEventsRequest;
import com.garlavo.services.request.NLSAuthenticationRequest;
import com.garlavo.services.request.NLSCategoryProgramsRequest;
import com.garlavo.services.request.NLSChannelDetailRequest;
import com.garlavo.services.request.NLSDeviceLinkRequest;
import com.garlavo.services.request.NLSDeviceUnlinkRequest;
import com.garlavo.services.request.NLSEndSessionRequest;
import com.garlavo.services.request.NLSGameDetailRequest;
import com.garlavo.services.request.NLSGameScheduleRequest;
import com.garlavo.services.request.NLSHomeRequest;
import com.garlavo.services.request.NLSLinearChannelsRequest;
import com.garlavo.services.request.NLSLiveEventsRequest;
import com.garlavo.services.request.NLSMyProfileRequest;
import com.garlavo.services.request.NLSPayPerViewOrdersRequest;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.request.NLSPurchaseRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.request.NLSResetPasswordRequest;
import com.garlavo.services.request.NLSSocialLinkRequest;
import com.garlavo.services.request.NLSSubscriptionsRequest;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSArchiveEventsResponse;
import com.garlavo.services.response.NLSAuthenticationResponse;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.services.response.NLSChannelDetailResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.response.NLSGameDetailResponse;
import com.garlavo.services.response.NLSGameScheduleResponse;
import com.garlavo.services.response.NLSHomeResponse;
import com.garlavo.services.response.NLSLinearChannelsResponse;
import com.garlavo.services.response.NLSLiveEventsResponse;
import com.garlavo.services.response.NLSMyProfileResponse;
import com.garlavo.services.response.NLSPayPerViewOrdersResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.services.response.NLSResetPasswordResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.services.util.NLSLog;
import com.garlavo.services.util.NLSParseUtil;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * execute, mConfig, mAccessToken, getAccessToken and mergeRequestHeaders are used here without
 * being declared, so they are inherited from NLSCoreClient.
 */
public class NLSClient extends NLSCoreClient {

    public static final String VERSION = "5.0.0-SNAPSHOT";

    /**
     * Set by init and getInstance(Context) before any client is built; initWithConfiguration reads
     * it from the pool thread, so it must already hold the application context when that task
     * runs.
     */
    private static Context appContext;

    /**
     * A cached pool shared by init and every *Async method that wraps blocking calls; each
     * submitted task may run on a fresh thread.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Stays null until initWithConfiguration publishes a client on the main thread or
     * getInstance(Context) rebuilds one from the saved configuration.
     */
    private static NLSClient instance;
    /**
     * Overrides for device type and user agent; a null or empty value makes getDeviceType and
     * getUserAgent fall back to DeviceUtil. initVolley reads sUserAgent, so it only affects the
     * HTTP client if set before init.
     */
    public static String sDeviceType;
    public static String sUserAgent;

    /**
     * Every callback, init-listener notification and the access-token refresh timer are posted
     * through this main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Application context of the constructor argument, used for preferences, device ids and the
     * logout broadcast.
     */
    private final Context context2;

    /**
     * In-memory login state. Null means not authenticated, and it is only assigned through
     * storeUserAuth.
     */
    private UserAuth userAuth;

    /**
     * Static so both initVolley and configureRetryDomains see the hook from the most recent init
     * or rebuild; it may be null.
     */
    private static NetworkAuthErrorHook authErrorHook;

    /**
     * Both services are created in a runnable posted from the constructor, so they stay null until
     * the main thread runs it. checkPcmAvailable and getPlaybackConcurrencyID guard against that
     * null.
     */
    private PersonalizationService personalizationService;
    private PCMService pcmService;

    /**
     * Built lazily by the first getChannelPublishPointAsync with the epg setting of that moment,
     * then reused for all later calls.
     */
    private ChannelPptDataProvider publishPointManager;

    /**
     * Broadcast by storeUserAuth(null), limited to this application's own package.
     */
    public static final String ACTION_BROADCAST_LOG_OUT = "com.garlavo.services.manager.logout";
    @Deprecated
    public static final String BROADCAST_LOG_OUT = ACTION_BROADCAST_LOG_OUT;

    /**
     * Takes the OkHttp client from NLVolley, so initVolley must have run first; both init and
     * getInstance(Context) call it before constructing.
     */
    private NLSClient(Context context, NLSConfiguration configuration) {
        super(context, configuration, NLVolley.getOkHttpClient());
        this.context2 = context.getApplicationContext();
        // Posting defers service creation to the main thread even when the client is built on a
        // pool thread, as it is during init.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                personalizationService = new PersonalizationService(NLSClient.this);
                pcmService = new PCMService(NLSClient.this);
            }
        });
    }

    /**
     * Stored device-link token; an empty value means the device is not linked.
     */
    private String getSavedToken() {
        return NLSPreferenceStore.getToken(context2);
    }

    /**
     * Builds a new default hook on each call, but the hook is only used when the instance has to
     * be rebuilt.
     */
    public static NLSClient getInstance(Context context) throws IllegalStateException {
        return getInstance(context, new NetworkAuthErrorHook());
    }

    /**
     * Stores the returned token only on success with a non-empty value. It returns null when
     * execute throws, which handleAuthentication treats as a reason to abort.
     */
    private NLSDeviceLinkResponse requestDeviceLink() {
        try {
            NLSDeviceLinkRequest request = new NLSDeviceLinkRequest(context2);
            request.setDevicetype(getDeviceType());

            NLSDeviceLinkResponse response = execute(request);
            if (response.isSuccess()) {
                String data = response.getToken();
                if (!TextUtils.isEmpty(data)) {
                    saveDeviceToken(data);
                }
            }

            return response;
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception yields null, so callers cannot tell a network failure from a missing response.
     */
    private NLSEndSessionResponse endSession() {
        try {
            return execute(new NLSEndSessionRequest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void init(Context context, String url, NLSInitListener listener) {
        init(context, url, listener, new NetworkAuthErrorHook());
    }

    public static boolean isInit() {
        return instance != null;
    }

    /**
     * The stored token is dropped before the unlink call is sent with the old value. Local state
     * is therefore unlinked even if the request fails, and a second call returns early.
     */
    private void clearDeviceLink() {
        String token = NLSPreferenceStore.getToken(context2);

        if (TextUtils.isEmpty(token)) {
            return;
        }

        saveDeviceToken(null);
        try {
            NLSDeviceUnlinkRequest request = new NLSDeviceUnlinkRequest(token);
            request.setDevicetype(getDeviceType());

            execute(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike requestDeviceLink, a failed response clears the stored token and NLSException
     * propagates to the caller.
     */
    private void refreshDeviceLink() throws NLSException {
        NLSDeviceLinkRequest request = new NLSDeviceLinkRequest(context2);
        request.setDevicetype(getDeviceType());

        NLSDeviceLinkResponse response = execute(request);
        if (response.isSuccess()) {
            String token = response.getToken();
            if (!TextUtils.isEmpty(token)) {
                saveDeviceToken(token);
            }
        } else {
            saveDeviceToken(null);
        }
    }

    /**
     * setAccessToken also restarts the refresh timer. On an exception nothing is set, so the
     * previous token and timer stay as they were.
     */
    private NLSAccessTokenResponse fetchAccessToken() {
        try {
            NLSAccessTokenResponse response = execute(new NLSAccessTokenRequest());
            setAccessToken(response.getAccessToken());
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removing the pending runnable first keeps at most one refresh queued. With an interval of
     * 3600000 ms, the refresh runs one hour after the latest token change.
     */
    private void scheduleAccessTokenRefresh() {
        NLSLog.d("accesstoken", "start refresh access token after " + mConfig.getAccessTokenInterval() + "ms");
        mainHandler.removeCallbacks(accessTokenRefresher);
        mainHandler.postDelayed(accessTokenRefresher, mConfig.getAccessTokenInterval());
    }

    @Deprecated
    public static NLSClient newInstance(Context context) {
        return getInstance(context);
    }

    @Deprecated
    public static void setAuthDeviceInfo(String type, String userAgent) {
        setDeviceInfo(type, userAgent);
    }

    /**
     * If you want won't to use the default values, must invoke it before init()
     *
     * @param deviceType     the device type
     * @param userAgent User-agent
     */
    public static void setDeviceInfo(String deviceType, String userAgent) {
        NLSClient.sDeviceType = deviceType;
        NLSClient.sUserAgent = userAgent;
    }

    public static void setLogging(boolean enable) {
        NLSLog.setDebugLog(enable);
    }

    @Deprecated
    public static void setup(Context context, String url, NLSInitListener listener) {
        init(context, url, listener);
    }

    /**
     * Returns null without touching any state when no device token is stored. Otherwise it
     * re-authenticates with that token, and a failure wipes link, user and session through
     * clearUserAuthInfo.
     */
    public NLSAuthenticationResponse authenticate() throws NLSException {
        String token = NLSPreferenceStore.getToken(context2);
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return handleAuthentication(new NLSAuthenticationRequest(token), true);
    }

    /**
     * The result is posted to the main thread; an unlinked device delivers onResponse(null) rather
     * than an error.
     */
    public void authenticateAsync(final NLSCallback<NLSAuthenticationResponse> callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    NLSAuthenticationResponse response = authenticate();
                    notifyResponse(callback, response);
                } catch (NLSException e) {
                    e.printStackTrace();
                    notifyError(callback, e);
                }
            }
        });
    }

    /**
     * False until a user is authenticated and the PCM service exists; only then is the check
     * delegated.
     */
    public boolean checkPcmAvailable() {
        if (!isAuthenticated()) {
            return false;
        }

        if (pcmService == null) {
            return false;
        }

        return pcmService.checkPcmAvailable();
    }

    /**
     * Gets the application context of the context supplied in construction.
     *
     * @return The context.
     */
    Context getContext() {
        return context2;
    }

    /**
     * Gets the configuration.
     *
     * @return The configuration.
     */
    NLSConfiguration getConfiguration() {
        return mConfig;
    }

    /**
     * Goes through the Volley queue instead of the executor. The current access token is captured
     * when the request is built, and failures reach the callback as VolleyError.
     */
    public <T extends NLSResponse> void executeAsync(NLSRequest<T> request, NLSCallback<T> callback) {
        enqueueRequest(request, new CallbackAdapter<T>(callback));
    }

    String readAccessToken() {
        return getAccessToken();
    }

    /**
     * Cookie lookups are resolved by CookieHelper against the current configuration.
     */
    public String getAppServerCookie(String name) {
        return CookieHelper.getCookieValue(mConfig, name);
    }

    public List<HttpCookie> getAppServerCookies() {
        return CookieHelper.getCookies(mConfig);
    }

    /**
     * Like the other content getters below, this returns null on NLSException after printing the
     * stack trace, so a null result may mean a network or parse failure.
     */
    public NLSArchiveEventsResponse getArchiveEvents(NLSArchiveEventsRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Deprecated
    public String getAuthDeviceType() {
        return getDeviceType();
    }

    @Deprecated
    public String getAuthUserAgent() {
        return getUserAgent();
    }

    public NLSCategoryProgramsResponse getCategoryPrograms(NLSCategoryProgramsRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    public NLSChannelDetailResponse getChannelDetail(NLSChannelDetailRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When the epg setting is absent or disabled, the call only logs and returns; the listener is
     * never notified.
     */
    public void getChannelPublishPointAsync(NLSPublishPointRequest request, NLSStreamChangeListener listener) {
        NLSSetting setting = getNLSSetting("nl.service.epg");
        if (setting == null || !setting.isEnable()) {
            NLSLog.d("channelppt", "nl.service.epg setting must not be null or disabled");
            return;
        }

        if (publishPointManager == null) {
            publishPointManager = new ChannelPptDataProvider(this, setting);
        }

        publishPointManager.start(request, listener);
    }

    public NLSLinearChannelsResponse getChannels(NLSLinearChannelsRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A non-empty sDeviceType wins; otherwise the value comes from DeviceUtil on each call.
     */
    public String getDeviceType() {
        String type = sDeviceType;
        if (TextUtils.isEmpty(type)) {
            type = DeviceUtil.getNLDeviceLinkType(context2, false);
        }

        return type;
    }

    public NLSGameDetailResponse getGameDetail(NLSGameDetailRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    public NLSGameScheduleResponse getGameSchedule(NLSGameScheduleRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    public NLSHomeResponse getHomeService(NLSHomeRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Deprecated
    public String getJSSESSIONID() {
        return getJSSESSIONIDCookie();
    }

    /**
     * Reads the server session cookie named JSESSIONID from the app-server cookie store.
     */
    public String getJSSESSIONIDCookie() {
        return getAppServerCookie("JSESSIONID");
    }

    public NLSLiveEventsResponse getLiveEvents(NLSLiveEventsRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Deprecated
    public NLSMyProfileResponse getMyProfile() throws NLSException {
        return getUserProfile();
    }

    @Deprecated
    public String getNLSCookie(String name) {
        return CookieHelper.getCookieValue(mConfig, name);
    }

    @Deprecated
    public List<HttpCookie> getNLSCookies() {
        return getAppServerCookies();
    }

    /**
     * Null when no configuration is loaded or the setting name is unknown.
     */
    public NLSSetting getNLSSetting(String name) {
        if (mConfig == null) {
            return null;
        }

        return mConfig.getSetting(name);
    }

    public PCMService getPCMService() {
        return pcmService;
    }

    public NLSPayPerViewOrdersResponse getPayPerViewOrders(NLSPayPerViewOrdersRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    public PersonalizationService getPersonalizationService() {
        return personalizationService;
    }

    public String getPlaybackConcurrencyID() {
        return pcmService != null ? pcmService.getPlaybackConcurrencyID() : null;
    }

    /**
     * Appends the halfToken parameter of the nl.app.settings setting when present; otherwise the
     * input comes back unchanged.
     */
    @Deprecated
    public String getPptEncryptionKey(String encryptionKey) {
        NLSSetting setting;
        setting = getNLSSetting("nl.app.settings");
        if (setting != null) {
            String halfToken = setting.getParam("halfToken");
            if (!TextUtils.isEmpty(halfToken)) {
                encryptionKey += halfToken;
            }
        }
        return encryptionKey;
    }

    public NLSProgramDetailsResponse getProgramDetail(NLSProgramDetailsRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    public NLSPublishPointResponse getPublishPoint(NLSPublishPointRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The concurrency id is null until the PCM service exists, in which case the request goes out
     * with a null pcid.
     */
    public NLSPublishPointResponse getPublishPointWithPCM(NLSPublishPointRequest request) {
        request.setPcid(getPlaybackConcurrencyID());
        return getPublishPoint(request);
    }

    @Deprecated
    public NLSSubscriptionsResponse getSubscription() throws NLSException {
        return getSubscriptions();
    }

    /**
     * Unlike the content getters, this and the other request methods below let NLSException reach
     * the caller.
     */
    public NLSSubscriptionsResponse getSubscriptions() throws NLSException {
        return execute(new NLSSubscriptionsRequest());
    }

    public void getSubscriptionsAsync(final NLSCallback<NLSSubscriptionsResponse> callback) {
        executeAsync(new NLSSubscriptionsRequest(), callback);
    }

    public String getUserAgent() {
        String userAgent = sUserAgent;
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = DeviceUtil.getNLUserAgent(context2);
        }

        return userAgent;
    }

    /**
     * Last stored authentication response, or null when logged out.
     */
    public NLSAuthenticationResponse getUserInfo() {
        return userAuth != null ? userAuth.getResponse() : null;
    }

    /**
     * The profile user is wrapped in a synthetic authentication response so the same UserAuth path
     * stores it. A failed profile leaves the current userAuth untouched.
     */
    public NLSMyProfileResponse getUserProfile() throws NLSException {
        NLSMyProfileResponse response = execute(new NLSMyProfileRequest());
        if (response.isSuccess()) {
            NLSAuthenticationResponse fakeResponse = new NLSAuthenticationResponse();
            fakeResponse.setData(response.getUser());

            storeUserAuth(fakeResponse);
        }
        return response;
    }

    public void getUserProfileAsync(final NLSCallback<NLSMyProfileResponse> callback) {
        executeAsync(new NLSMyProfileRequest(), callback);
    }

    @Deprecated
    public String getXNLDC() {
        return getXNLDCCookie();
    }

    public String getXNLDCCookie() {
        return getAppServerCookie("X-NL-DC");
    }

    /**
     * isAuthenticated guarantees userAuth is non-null before getResponse is read.
     */
    public boolean hasSubscription() {
        if (!isAuthenticated()) {
            return false;
        }

        NLSAuthenticationResponse response = userAuth.getResponse();
        return response.isHasSubscription();
    }

    public boolean isAuthenticated() {
        return userAuth != null && userAuth.isValid();
    }

    /**
     * Checks only the persisted token, so a device can be linked while isAuthenticated is still
     * false, for example before authenticate runs after a restart.
     */
    public boolean isDeviceLinked() {
        String token = NLSPreferenceStore.getToken(context2);
        return !TextUtils.isEmpty(token);
    }

    /**
     * Link the device for a user.
     * This method is used to login with an exist user.
     *
     * @param username The username.
     * @param password The password.
     *
     * @return success or fail.
     * @throws NLSException
     */
    public NLSAuthenticationResponse linkDevice(String username, String password)
        throws NLSException {
        // Passing false keeps the existing link and user data when the login fails.
        NLSAuthenticationRequest request = new NLSAuthenticationRequest(username, password);
        // failed operation will not clear the device link.
        // So if he link another account via a device which has linked an account before,
        // we should call unlinkDevice firstly.
        return handleAuthentication(request, false);
    }

    /**
     * Link a device for a mvpd account.
     *
     * @param mvpdId        The mvpd identifier.
     * @param username      The username.
     * @param password      The password.
     *
     * @return success or fail.
     * @throws IOException
     * @throws NLSException
     * @throws ParserException
     */
    public NLSAuthenticationResponse linkDevice(String mvpdId, String username,
                                                String password) throws IOException, NLSException, ParserException {
        // A null session token makes linkMvpdAccount send username and password instead.
        return linkMvpdAccount(mvpdId, username, password, null);
    }

    /**
     * @param mvpdId
     * @param username
     * @param password
     * @param callback
     * @see #linkDevice(String, String, String)
     */
    public void linkDeviceAsync(final String mvpdId, final String username,
                                final String password, final NLSCallback<NLSAuthenticationResponse> callback) {
        // Checked exceptions go to the callback on the main thread without being printed.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    NLSAuthenticationResponse response = linkDevice(mvpdId, username, password);
                    notifyResponse(callback, response);
                } catch (IOException | NLSException | ParserException e) {
                    notifyError(callback, e);
                }
            }
        });
    }

    public void linkDeviceAsyncWithSession(final String mvpdId, final String sessionToken,
                                           final NLSCallback<NLSAuthenticationResponse> callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    NLSAuthenticationResponse response = linkDeviceWithSession(mvpdId, sessionToken);
                    notifyResponse(callback, response);
                } catch (IOException | NLSException | ParserException e) {
                    notifyError(callback, e);
                }
            }
        });
    }

    /**
     * Link a device for a receipt.
     *
     * @param request The request fill with receipt data.
     *
     * @return success or fail.
     * @throws NLSException
     */
    public NLSAuthenticationResponse linkDeviceWithReceipt(NLSAuthenticationRequest request)
        throws NLSException {
        // Receipt login with clearing enabled runs first. If the code is "loginfailed", an
        // anonymous receipt link plus purchase is tried. A null from that fallback, when the
        // purchase fails, returns the original failed response instead.
        NLSAuthenticationResponse response = authenticateWithReceipt(request.getReceipt());
        if (response != null && TextUtils.equals(response.getCode(), "loginfailed")) {
            NLSAuthenticationResponse anonymousResponse = linkReceiptWithPurchase(request);
            if (anonymousResponse == null) {
                return response;
            } else {
                return anonymousResponse;
            }
        }
        return response;
    }

    public NLSAuthenticationResponse linkDeviceWithSession(String mvpdId,
                                                           String sessionToken)
        throws IOException, NLSException, ParserException {

        // Sanity check.
        String errorMessage = null;
        if (TextUtils.isEmpty(sessionToken)) {
            errorMessage = "sessiontoken is required for the request";
        }
        return linkMvpdAccount(mvpdId, null, null, errorMessage == null ? sessionToken :
            errorMessage);
    }

    /**
     * Purchase something.
     *
     * @param request The request.
     *
     * @return Success or fail.
     * @throws NLSException
     */
    public NLSPurchaseResponse purchase(NLSPurchaseRequest request) throws NLSException {
        return execute(request);
    }

    public void purchaseAsync(final NLSPurchaseRequest request,
                              final NLSCallback<NLSPurchaseResponse> callback) {
        executeAsync(request, callback);
    }

    /**
     * Register an account.
     *
     * @param request Contain account information.
     *
     * @return Success or fail.
     * @throws NLSException
     */
    public NLSRegistrationResponse register(NLSRegistrationRequest request) throws
        NLSException {
        return execute(request);
    }

    public void registerAsync(final NLSRegistrationRequest request,
                              final NLSCallback<NLSRegistrationResponse> callback) {
        executeAsync(request, callback);
    }

    /**
     * With no device token, a stale user is dropped (with a logout broadcast) and an anonymous
     * token is fetched; otherwise the stored link is re-authenticated. Exceptions are swallowed,
     * and the current token is returned whether or not anything changed.
     */
    public String requestAccessToken() {
        try {
            String token = getSavedToken();

            // 1. Return to transient user.
            if (TextUtils.isEmpty(token)) {
                // If user is authenticated, we can't use it to fetch the access token, so we
                // clear the user auth information, then the following fetchAccessToken
                // operation will success.
                if (isAuthenticated()) {
                    storeUserAuth((NLSAuthenticationResponse) null);
                }

                // 2. Do the real transient user fetch.
                fetchAccessToken();
            } else {
                authenticate();
            }
        } catch (NLSException e) {
            e.printStackTrace();
        }

        return getAccessToken();
    }

    public NLSResetPasswordResponse resetPassword(String emailOrPhone) throws NLSException {
        return execute(new NLSResetPasswordRequest(emailOrPhone));
    }

    /**
     * Every token change, including null, restarts the refresh timer, which ties all token sources
     * to the refresh loop.
     */
    @Override
    public void setAccessToken(String accessToken) {
        super.setAccessToken(accessToken);
        scheduleAccessTokenRefresh();
    }

    /**
     * Stores cookies through CookieHelper under the current configuration.
     */
    public void setAppServerCookies(List<HttpCookie> cookies) {
        CookieHelper.setCookies(mConfig, cookies);
    }

    @Deprecated
    public void setCookies(List<HttpCookie> cookies) {
        setAppServerCookies(cookies);
    }

    /**
     * Link and login a user.
     *
     * @return
     * @throws NLSException
     */
    public NLSAuthenticationResponse socialLink() throws NLSException {
        // Fetch a valid access token first.
        String accessToken = requestAccessToken();
        // Profile and device-link refresh run only when an access token was obtained;
        // getUserProfile may still throw.
        if (!TextUtils.isEmpty(accessToken)) {
            // User profile will set the user information!
            if (getUserProfile().isSuccess()) {
                // Refresh the devicelink.
                refreshDeviceLink();
            }
        }
        return userAuth == null ? null : userAuth.getResponse();
    }

    /**
     * Do social login and register an account.
     *
     * @param request The registration request.
     *
     * @return success or fail
     * @throws NLSException
     */
    public NLSAuthenticationResponse socialLinkRegister(NLSRegistrationRequest request)
        throws NLSException {
        // The registration's access token replaces the current one before the profile is loaded,
        // so the profile request runs as the new user.
        NLSRegistrationResponse registrationResponse = register(request);
        if (registrationResponse.isSuccess()) {
            String accessToken = registrationResponse.getAccessToken();
            setAccessToken(accessToken);

            if (getUserProfile().isSuccess()) {
                refreshDeviceLink();
            }
        }
        return userAuth == null ? null : userAuth.getResponse();
    }

    /**
     * The provider is released but stays in the field, so a later getChannelPublishPointAsync
     * calls start on the same object.
     */
    public void stopChannelPublishPoint() {
        if (publishPointManager != null) {
            publishPointManager.release();
        }
    }

    /**
     * Unlink the device for a user.
     * This method is used to logout.
     *
     * @return success or fail.
     * @throws NLSException
     */
    public NLSEndSessionResponse unlinkDevice() throws NLSException {
        // Local state is reset only after the server confirms the end of the session: first a
        // fresh anonymous token, then the unlink, then the logout broadcast. If endSession returns
        // null or fails, nothing is cleared.
        NLSEndSessionResponse response = endSession();
        if (response != null && response.isSuccess()) {
            fetchAccessToken();
            clearDeviceLink();
            storeUserAuth((NLSAuthenticationResponse) null);
        }

        return response;
    }

    public void unlinkDeviceAsync(final NLSCallback<NLSEndSessionResponse> callback) {
        // The outcome is reported on the main thread through notifyResponse or notifyError.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    NLSEndSessionResponse response = unlinkDevice();
                    notifyResponse(callback, response);
                } catch (NLSException e) {
                    e.printStackTrace();
                    notifyError(callback, e);
                }
            }
        });
    }

    /**
     * Runs on a pool thread. The access-token fetch and retry-domain setup happen synchronously
     * there, and only the final decision is posted to the main thread.
     */
    private static void initWithConfiguration(final NLSInitListener listener,
                                              final NLSConfiguration configuration) {
        final NLSClient client = new NLSClient(appContext, configuration);
        final NLSAccessTokenResponse response = client.fetchAccessToken();
        configureRetryDomains(client);

        client.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Geo failure reports code -2 and neither saves the configuration nor publishes
                // the instance. A null response from a failed fetch is not treated as a geo
                // failure and init continues.
                if (response != null && response.isFailedGeo()) {
                    if (listener != null) {
                        listener.onFailed(new NLSClientErrorMessage(-2, " Failed Geo Error "));
                    }
                    return;
                }

                // The instance is published only after the configuration is saved, and always
                // on the main thread. Later calls to getInstance(Context) can then rebuild the
                // client from the saved copy. A null listener is simply not notified.
                if (NLSPreferenceStore.saveConfig(appContext, configuration)) {
                    instance = client;
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else if (listener != null) {
                    listener.onFailed(new NLSClientErrorMessage(-1, " Unknown Error "));
                }
            }
        });
    }

    /**
     * Copies the receipt fields from the authentication request into a purchase request.
     */
    private NLSPurchaseResponse purchaseReceipt(NLSAuthenticationRequest request)
        throws NLSException {
        NLSPurchaseRequest purchaseRequest = new NLSPurchaseRequest();

        purchaseRequest.setPaytype(request.getPaytype());
        purchaseRequest.setReceipt(request.getReceipt());
        purchaseRequest.setGoogleplaysignature(request.getGoogleplaysignature());
        purchaseRequest.setGoogleplayautorenew(request.getGoogleplayautorenew());
        purchaseRequest.setAmazonuid(request.getAmazonuid());

        return purchase(purchaseRequest);
    }

    /**
     * There are three outcomes: a failed anonymous link returns that response, a successful
     * purchase returns authenticate(), and a failed purchase returns null. NLSException from
     * either call propagates.
     */
    private NLSAuthenticationResponse linkReceiptWithPurchase(
        NLSAuthenticationRequest request) throws NLSException {
        NLSAuthenticationResponse anonymousResponse = linkAnonymousReceipt(request);
        if (anonymousResponse.isSuccess()) {
            NLSPurchaseResponse purchaseResponse = purchaseReceipt(request);
            if (purchaseResponse.isSuccess()) {
                return authenticate();
            }
        } else {
            return anonymousResponse;
        }
        return null;
    }

    /**
     * When an instance exists, the hook argument is ignored. A rebuild, unlike init, neither
     * fetches an access token nor registers retry domains.
     */
    public static NLSClient getInstance(Context context, NetworkAuthErrorHook authErrorHook)
        throws IllegalStateException {
        if (instance == null) {
            Log.e("NLSClient", "Instance is null");

            NLSConfiguration configuration = NLSPreferenceStore.loadConfig(context);
            if (configuration == null) {
                Log.e("NLSClient", "NLSConfiguration is null");
                throw new IllegalStateException(
                    "Saved NLSConfiguration is not exits. You should call init!");
            }

            appContext = context.getApplicationContext();
            initVolley(context, authErrorHook);
            instance = new NLSClient(appContext, configuration);
        }

        return instance;
    }

    /**
     * onStart runs synchronously on the caller's thread, while success or failure arrives later on
     * the main thread.
     */
    public static void init(final Context context, final String url,
                            final NLSInitListener listener,
                            final NetworkAuthErrorHook authErrorHook) {
        if (listener != null) {
            listener.onStart();
        }

        appContext = context.getApplicationContext();
        initVolley(context, authErrorHook);

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The error half of the pair is only used when no configuration came back.
                Pair<NLSClientErrorMessage, NLSConfiguration> pair = NLSConfigLoader.loadConfiguration(context, url);
                NLSConfiguration configuration = pair.second;
                if (configuration != null) {
                    NLSClient.setLogging(configuration.isDebugLog());

                    NLSClient.initWithConfiguration(listener, configuration);
                } else {
                    NLSClient.notifyInitFailed(listener, pair.first);
                }
            }
        });
    }

    /**
     * The chain short-circuits: a failed social link, an empty access token or a failed profile
     * skips the device-link refresh. The result is whatever user is stored afterwards, possibly an
     * earlier one.
     */
    public NLSAuthenticationResponse socialLink(String socialType, String socialToken) throws NLSException {
        if (execute(new NLSSocialLinkRequest(socialType, socialToken)).isSuccess()
                && !TextUtils.isEmpty(requestAccessToken()) && getUserProfile().isSuccess()) {
            refreshDeviceLink();
        }
        return userAuth == null ? null : userAuth.getResponse();
    }

    /**
     * Both servers are registered as retryable, but their authenticate and accesstoken endpoints
     * are excluded. For an API server S, requests to S + "/secure/authenticate" are never retried.
     */
    private static void configureRetryDomains(NLSClient client) {
        if (authErrorHook == null) {
            return;
        }

        String apiServer = client.getConfiguration().getApiServer();
        String locServer = client.getConfiguration().getLocServer();
        authErrorHook.addRetryDomain(apiServer);
        authErrorHook.addRetryDomain(locServer);
        authErrorHook.addNotRetryUrl(apiServer + "/secure/authenticate");
        authErrorHook.addNotRetryUrl(apiServer + "/secure/accesstoken");
        authErrorHook.addNotRetryUrl(locServer + "/secure/authenticate");
        authErrorHook.addNotRetryUrl(locServer + "/secure/accesstoken");
    }

    /**
     * Initialize volley and related settings.
     *
     * @param context
     */
    private static void initVolley(Context context, NetworkAuthErrorHook hook) {
        // Stored even when null; a null hook skips interceptor binding, and configureRetryDomains
        // then returns early.
        NLSClient.authErrorHook = hook;

        if (hook != null) {
            NLInterceptorManager.bindIntercept("interceptor_key_auth", new AuthInterceptor() {
                @Override
                public NLInterceptorHook getInterceptorHook() {
                    return hook;
                }
            });
        }

        // Each call builds a new in-memory cookie store that only accepts cookies from the server
        // that set them.
        CookieManager cookieManager = new CookieManager(new InMemoryCookieStore(), CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        NLVolley.init(context, 5,
            NLVolley.newDefaultOkHttpBuilder(sUserAgent, false)
                .cookieJar(new JavaNetCookieJar(cookieManager)).build());
    }

    /**
     * A fresh main-looper handler is needed because this static path has no client handler.
     */
    private static void notifyInitFailed(final NLSInitListener listener,
                                         final NLSClientErrorMessage error) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(error);
                }
            });
        }
    }

    /**
     * A receipt-only request with clearing enabled, so a failed receipt login unlinks and logs out
     * before linkDeviceWithReceipt tries its fallback.
     */
    private NLSAuthenticationResponse authenticateWithReceipt(String receipt) {
        NLSAuthenticationRequest request = new NLSAuthenticationRequest();
        request.setReceipt(receipt);

        return handleAuthentication(request, true);
    }

    /**
     * Order matters: the unlink is sent with the still-stored token, the user is dropped with a
     * logout broadcast, the session is ended, and finally a fresh anonymous token restarts the
     * refresh loop.
     */
    private void clearUserAuthInfo() {
        clearDeviceLink();
        storeUserAuth((NLSAuthenticationResponse) null);
        endSession();
        fetchAccessToken();
    }

    /**
     * Builds a separate request flagged as an anonymous in-app link with the same receipt fields.
     * Unlike executeAuthentication, its NLSException propagates.
     */
    private NLSAuthenticationResponse linkAnonymousReceipt(NLSAuthenticationRequest request)
        throws NLSException {
        NLSAuthenticationRequest anonymousRequest = new NLSAuthenticationRequest(request.getPaytype());
        anonymousRequest.setReceipt(request.getReceipt());
        anonymousRequest.setAnonymousiaplink(true);
        anonymousRequest.setGoogleplaysignature(request.getGoogleplaysignature());
        anonymousRequest.setGoogleplayautorenew(request.getGoogleplayautorenew());
        anonymousRequest.setAmazonuid(request.getAmazonuid());
        return execute(anonymousRequest);
    }

    /**
     * Gets the initialized instance.
     *
     * @return The instance of {@link NLSClient}.
     * @throws IllegalStateException if init has not been called.
     */
    public static NLSClient getInstance() throws IllegalStateException {
        if (instance == null) {
            throw new IllegalStateException("NLSClient is not initialized, you should call init first!");
        }

        return instance;
    }

    /**
     * Any exception becomes null, which handleAuthentication treats as a failed attempt.
     */
    private NLSAuthenticationResponse executeAuthentication(NLSAuthenticationRequest request) {
        try {
            return execute(request);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * On success it sets the token, then stores the user when already linked or when the user is
     * transient. Otherwise it first requests a device link; on link failure it copies the link's
     * error code into the response and ends the session. On failure or null, clearing wipes state
     * only when the flag is true.
     */
    private NLSAuthenticationResponse handleAuthentication(NLSAuthenticationRequest request, boolean clearAuthDataOnFailure) {
        NLSAuthenticationResponse response = executeAuthentication(request);
        if (response != null) {
            if (response.isSuccess()) {
                // Save access token for auth request.
                String accessToken = response.getAccessToken();
                setAccessToken(accessToken);

                // Request devicelink will change the access token, so if we have no devicelink,
                // we should save the user data.
                String deviceToken = getSavedToken();
                if (TextUtils.isEmpty(deviceToken)) {
                    // Do link user account to the id!
                    if (!response.isTransientUser()) {
                        NLSDeviceLinkResponse linkResponse = requestDeviceLink();
                        if (linkResponse == null) {
                            // The device-link call threw. The new access token stays set but no
                            // user is stored, and the caller gets null.
                            return null;
                        } else if (linkResponse.isSuccess()) {
                            // save the user data
                            storeUserAuth(response);
                        } else {
                            // If the response is failed, we should drop the things we has done. But
                            // hold the failed code.
                            String code = linkResponse.getCode();
                            response.setCode(code);

                            // The user is not stored. A new anonymous token replaces the user's
                            // one only if ending the session succeeded.
                            NLSEndSessionResponse endSessionResponse = endSession();
                            if (endSessionResponse != null) {
                                if (endSessionResponse.isSuccess()) {
                                    // Update access token after the endsession api.
                                    fetchAccessToken();
                                }
                            }
                        }
                    } else {
                        storeUserAuth(response);
                    }
                } else {
                    // With an existing link, no device-link call is needed and the user is stored
                    // directly.
                    storeUserAuth(response);
                }
            } else {
                // Re-authentication callers pass true so a rejected login logs the device out;
                // linkDevice passes false to keep the current account.
                if (clearAuthDataOnFailure) {
                    clearUserAuthInfo();
                }
            }
            return response;
        } else if (clearAuthDataOnFailure) {
            clearUserAuthInfo();
        }
        return response;
    }

    /**
     * Callers pass null to drop the link, which isDeviceLinked and authenticate then see as
     * unlinked.
     */
    private void saveDeviceToken(String token) {
        NLSPreferenceStore.saveToken(context2, token);
    }

    /**
     * Every null call broadcasts logout, even if no user was stored, so unlinkDevice always
     * notifies the app.
     */
    private void storeUserAuth(NLSAuthenticationResponse response) {
        if (response != null) {
            userAuth = UserAuth.createUserAuth(response);
        } else {
            userAuth = null;
            // Notify the app that the user has been logged out.
            if (context2 != null) {
                Intent intent = new Intent(ACTION_BROADCAST_LOG_OUT);
                intent.setPackage(context2.getPackageName());
                context2.sendBroadcast(intent);
            }
        }
    }

    /**
     * A two-step flow: it first loads the web page for the provider and ignores the result, then
     * sends either the session token or the credentials with device id and type to the secure
     * endpoint.
     */
    private NLSAuthenticationResponse linkMvpdAccount(String mvpdId,
                                                      String username, String password, String sessionToken)
        throws IOException, NLSException, ParserException {

        // 1. Web.
        String url = mConfig.getLocServer() + "/mvpd?id=" + mvpdId;
        HttpHelper.fetch(url);

        // 2. API.
        url = mConfig.getLocServer() + "/secure/mvpd/" + mvpdId;

        // 2.1. Fill the params.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(sessionToken)) {
            params.put("sessiontoken", sessionToken);
        } else {
            params.put("username", username);
            params.put("password", password);
        }
        params.put("deviceid", DeviceUtil.getDeviceId(context2));
        params.put("devicetype", getDeviceType());
        params.put("format", "json");

        // 2.2. Post it.
        String response = HttpHelper.request(url, params);

        // 2.3. Parse response.
        NLSAuthenticationResponse authenticationResponse = NLSParseUtil.parseData(response,
            NLSAuthenticationResponse.class);
        if (authenticationResponse.isSuccess()) {
            String accessToken = authenticationResponse.getAccessToken();
            boolean isTransient = authenticationResponse.isTransientUser();

            // It seems that it is not a mvpd account.
            if (TextUtils.isEmpty(accessToken) && isTransient) {
                // Do registration.
                NLSRegistrationResponse registrationResponse;
                // The device is registered with the provider id as exttype, and the identical
                // request is sent again. A failed registration returns null and leaves the user
                // unchanged.
                NLSRequest<NLSRegistrationResponse> request = new NLSRegistrationRequest();
                request.putParam("exttype", mvpdId);

                registrationResponse = execute(request);
                if (registrationResponse.isSuccess()) {
                    // Do authentication again.
                    authenticationResponse = NLSParseUtil.parseData(
                        HttpHelper.request(url, params), NLSAuthenticationResponse.class);
                    if (authenticationResponse.isSuccess()) {
                        storeUserAuth(authenticationResponse);
                    }

                    return authenticationResponse;
                }
                return null;
            }

            // Do process the authentication.
            storeUserAuth(authenticationResponse);
            return authenticationResponse;
        } else {
            // A non-empty "error" field replaces the response code, so callers can check failures
            // through getCode.
            String code = authenticationResponse.getData("error");
            if (!TextUtils.isEmpty(code)) {
                authenticationResponse.setCode(code);
            }
            return authenticationResponse;
        }
    }

    /**
     * A null callback is ignored; otherwise onError runs on the main thread.
     */
    private void notifyError(final NLSCallback callback, final Exception error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    /**
     * Same as notifyError: null callbacks are skipped, and delivery happens on the main thread
     * even for a null response.
     */
    private <T extends NLSResponse> void notifyResponse(final NLSCallback<T> callback, final T response) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }

    /**
     * The access-token value is copied into the request now; a refresh before the request is sent
     * does not update it.
     */
    private <T extends NLSResponse> void enqueueRequest(NLSRequest<T> request,
                                                        RequestListener2<T> listener) {
        NLVolley.getRequestQueue().add(new AuthenticatedRequest<>(request, mConfig, mAccessToken, listener));
    }

    /**
     * Merging both Volley listener roles lets one adapter be passed as the success and the error
     * listener.
     */
    private interface RequestListener2<T> extends Response.Listener<T>, Response.ErrorListener {

    }

    /**
     * The timer fires on the main thread and hands off to the pool because requestAccessToken
     * makes blocking calls. Each successful token set schedules the next run, so the loop stops
     * only if no new token gets set.
     */
    private Runnable accessTokenRefresher = new Runnable() {
        @Override
        public void run() {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    requestAccessToken();
                }
            });
        }
    };

    /**
     * Passes the VolleyError itself to onError; the callback must be non-null because it is called
     * without a check.
     */
    private static class CallbackAdapter<T extends NLSResponse> implements RequestListener2<T> {
        private final NLSCallback<T> callback;

        private CallbackAdapter(NLSCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(T response) {
            this.callback.onResponse(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.callback.onError(error);
        }
    }

    /**
     * Adapts an NLSRequest to the Volley queue, with method and URL derived from the request and
     * configuration.
     */
    private static class AuthenticatedRequest<T extends NLSResponse> extends NLObjRequest<T> {

        private NLSRequest<T> request;
        private String accessToken;

        public AuthenticatedRequest(NLSRequest<T> request,
                                    NLSConfiguration configuration,
                                    String accessToken, RequestListener2<T> listener) {
            super(generateMethod(request), generateFeed(request, configuration),
                listener, listener);

            this.request = request;
            this.accessToken = accessToken;
        }

        @Override
        protected T parseData(String data) throws ParseError {
            try {
                // Parser failures are rethrown as ParseError so they surface as a Volley error
                // rather than as an unchecked exception.
                return request.parseResponse(data);
            } catch (ParserException e) {
                throw new ParseError(e);
            }
        }

        @Override
        public Map<String, String> getHeaders() {
            // The request's own headers are merged with the token captured at construction time.
            Map<String, String> headers = request.getHeaders();
            return mergeRequestHeaders(headers, accessToken);
        }
    }
}
