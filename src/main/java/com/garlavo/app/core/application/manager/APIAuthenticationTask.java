/*
 * Runs an authentication request on a background thread, performs the follow-up calls its outcome
 * requires, and delivers the final result to a listener on the main thread. doInBackground sends
 * the request synchronously and passes the job to checkAuthenticationResponse. On success, that
 * method stores the access token and may link the device. On a failure while not linking, it
 * unlinks the device, ends the session and falls back to an anonymous token. When receipt binding
 * is supported, a successful login also binds a receipt and may re-authenticate with the device
 * linking token, replacing the response in the same job. The helpers share the access token and
 * the device linking token held by the APIManager singleton.
 */
package com.garlavo.app.core.application.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.garlavo.app.core.assist.AppBlackoutError;
import com.garlavo.app.core.assist.IapSyncJob;
import com.garlavo.app.core.assist.NLVolleySyncRequestJob;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.bean.LinkResult;
import com.garlavo.services.request.NLSAbsAppRequest;
import com.garlavo.services.request.NLSAccessTokenRequest;
import com.garlavo.services.request.NLSAuthenticationRequest;
import com.garlavo.services.request.NLSDeviceLinkRequest;
import com.garlavo.services.request.NLSDeviceUnlinkRequest;
import com.garlavo.services.request.NLSEndSessionRequest;
import com.garlavo.services.request.NLSSubscriptionsRequest;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSAuthenticationResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The task result is the original authentication job. Later steps may swap its response for a
 * re-authenticated one, or set it to null with an error, so onPostExecute reads the final outcome
 * from that job.
 */
public class APIAuthenticationTask extends AsyncTask<Void, Void, NLVolleySyncRequestJob<NLSAuthenticationResponse>> {

    private NLSAbsAppRequest mNLSAbsAppRequest;
    /**
     * Device type sent with link requests. When it is empty, transient users skip linking after a
     * receipt bind, while non-transient users are still linked without a type.
     */
    private String mDeviceLinkType;
    /**
     * When true, a successful login links the device if no linking token is stored yet. When
     * false, a failed login triggers the teardown in checkAuthenticationResponse.
     */
    private boolean mDeviceLink;
    /**
     * cancelTask sets this to null, so no callback reaches the listener after cancellation.
     */
    private VolleyListener<NLSAuthenticationResponse> mVolleyListener;

    /**
     * Written on the background thread and read in onPostExecute. It stays null when receipt
     * binding is unsupported or authentication failed.
     */
    private LinkResult mLinkResult;

    public APIAuthenticationTask(NLSAbsAppRequest request, String deviceLinkType, boolean needLinkDevice, VolleyListener<NLSAuthenticationResponse> listener) {
        mNLSAbsAppRequest = request;
        mDeviceLinkType = deviceLinkType;
        mDeviceLink = needLinkDevice;
        mVolleyListener = listener;
    }

    @Override
    protected NLVolleySyncRequestJob<NLSAuthenticationResponse> doInBackground(Void... params) {
        // syncAuthentication never returns null, so checkAuthenticationResponse can call
        // getResponse without a null check.
        NLVolleySyncRequestJob<NLSAuthenticationResponse> requestJob = syncAuthentication(mNLSAbsAppRequest);
        requestJob = checkAuthenticationResponse(requestJob);
        // This is computed after checkAuthenticationResponse, so a device link whose response came
        // back missing, which cleared the login response, counts as unsuccessful here.
        boolean isSuccess = requestJob != null && requestJob.getResponse() != null && requestJob.getResponse().isSuccess();
        if (isSuccess && APIManager.getDefault().isSupportAuthenticateWithBindReceipt()) {
            NLSAuthenticationResponse response = requestJob.getResponse();
            // Listeners are told about the first login before receipt binding, and told again if
            // re-authentication replaces the response.
            APIManager.getDefault().notifyAuthenticationChanged(response, false);
            mLinkResult = checkReceipt(requestJob);
            // The follow-up runs only when the bind result has the code "success". A null result
            // or any other code keeps the original response.
            if (mLinkResult != null && TextUtils.equals(mLinkResult.getCode(), "success")) {
                try {
                    // Blocks this background thread for the configured delay. An interrupt, for
                    // example from cancelTask(true), is caught and logged, and the flow continues.
                    Thread.sleep(IapManager.getDefault().getBindReceiptDelayTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Transient users first get a fresh device link and then re-authenticate with the
                // new token. Other users reuse the stored token.
                if (requestJob.getResponse().isTransientUser()) {
                    NLSDeviceLinkRequest deviceLinkRequest = new NLSDeviceLinkRequest(APIManager.getDefault().getApplication());
                    // Transient users are only linked when a device type is known
                    if (!TextUtils.isEmpty(mDeviceLinkType)) {
                        deviceLinkRequest.setDevicetype(mDeviceLinkType);
                        // syncDeviceLink stores the returned token on success and clears it
                        // otherwise, and getDeviceLinkingToken reads that value just below.
                        NLVolleySyncRequestJob<NLSDeviceLinkResponse> linkRequestJob = syncDeviceLink(deviceLinkRequest);
                        if (linkRequestJob.getResponse() != null && linkRequestJob.getResponse().isSuccess()) {
                            String linkToken = APIManager.getDefault().getDeviceLinkingToken();
                            if (!TextUtils.isEmpty(linkToken)) {
                                NLSAuthenticationRequest authRequest = new NLSAuthenticationRequest(linkToken);
                                NLVolleySyncRequestJob<NLSAuthenticationResponse> authenticationTaskJob = syncAuthentication(authRequest);
                                if (authenticationTaskJob != null && authenticationTaskJob.getResponse() != null && authenticationTaskJob.getResponse().isSuccess()) {
                                    // The re-authenticated response replaces the first one in the
                                    // same job, so the listener receives it. If re-authentication
                                    // fails, the first response is kept.
                                    requestJob.setResponse(authenticationTaskJob.getResponse());
                                    response = requestJob.getResponse();
                                    APIManager.getDefault().setAccessToken(response.getAccessToken());
                                    APIManager.getDefault().notifyAuthenticationChanged(response, false);
                                }
                            }
                        }
                    }
                } else {
                    // Uses whatever linking token is already stored, which may be one that
                    // checkAuthenticationResponse has just saved.
                    String linkToken = APIManager.getDefault().getDeviceLinkingToken();
                    if (!TextUtils.isEmpty(linkToken)) {
                        NLSAuthenticationRequest authRequest = new NLSAuthenticationRequest(linkToken);
                        NLVolleySyncRequestJob<NLSAuthenticationResponse> authenticationTaskJob = syncAuthentication(authRequest);
                        if (authenticationTaskJob != null && authenticationTaskJob.getResponse() != null && authenticationTaskJob.getResponse().isSuccess()) {
                            requestJob.setResponse(authenticationTaskJob.getResponse());
                            response = requestJob.getResponse();
                            APIManager.getDefault().setAccessToken(response.getAccessToken());
                            APIManager.getDefault().notifyAuthenticationChanged(response, false);
                        }
                    }
                }
            }
        }
        // Subscriptions load after any login that passed the checks, whether or not receipt
        // binding ran. Their result does not change the returned job.
        if (isSuccess) {
            loadSubscriptions();
        }
        return requestJob;
    }

    /**
     * The listener is cleared before cancelling. With mayInterruptIfRunning set to true, the
     * interrupt can cut short the sleep in doInBackground.
     */
    public void cancelTask(boolean mayInterruptIfRunning) {
        mVolleyListener = null;
        cancel(mayInterruptIfRunning);
    }

    /**
     * Called from onPostExecute after delivery to drop the listener reference. It passes false, so
     * nothing is interrupted.
     */
    public void releaseTask() {
        cancelTask(false);
    }

    /**
     * Returns null unless authentication succeeded. Otherwise it runs a receipt bind synchronously
     * with the argument false and returns that job's link result, which may itself be null.
     */
    private LinkResult checkReceipt(NLVolleySyncRequestJob<NLSAuthenticationResponse> requestJob) {
        if (requestJob != null) {
            NLSAuthenticationResponse response = requestJob.getResponse();
            if (response != null && response.isSuccess()) {
                IapSyncJob job = new IapSyncJob();
                job.bindReceipt(false);
                return job.getLinkResult();
            }
        }
        return null;
    }

    /**
     * Only when the response is null or unsuccessful and mDeviceLink is false does this method
     * force an error result. A rejected device link leaves the response non-null but overwrites
     * its code.
     */
    private NLVolleySyncRequestJob<NLSAuthenticationResponse> checkAuthenticationResponse(NLVolleySyncRequestJob<NLSAuthenticationResponse> requestJob) {
        NLSAuthenticationResponse response = requestJob.getResponse();
        if (response != null && response.isSuccess()) {
            APIManager.getDefault().setAccessToken(response.getAccessToken());
            // Linking runs only when mDeviceLink is true and no linking token is stored, and
            // transient users are skipped.
            if (TextUtils.isEmpty(APIManager.getDefault().getDeviceLinkingToken()) && mDeviceLink) {
                if (!response.isTransientUser()) {
                    NLSDeviceLinkRequest request = new NLSDeviceLinkRequest(APIManager.getDefault().getApplication());
                    if (!TextUtils.isEmpty(mDeviceLinkType)) {
                        request.setDevicetype(mDeviceLinkType);
                    }
                    NLVolleySyncRequestJob<NLSDeviceLinkResponse> linkJob = syncDeviceLink(request);
                    NLSDeviceLinkResponse deviceLinkResponse = linkJob.getResponse();
                    // A missing link response turns the whole login into an error that carries the
                    // link job's Volley error.
                    if (deviceLinkResponse == null) {
                        requestJob.setResponse(null);
                        requestJob.setVolleyError(linkJob.getVolleyError());
                    } else if (!deviceLinkResponse.isSuccess()) {
                        // The rejected link's code and message are copied into the login response
                        // under two data keys. The session is then ended, and an anonymous token
                        // is requested only if ending the session succeeded.
                        response.setCode(deviceLinkResponse.getCode());
                        Map<String, String> data = new HashMap<>();
                        data.put("devicelink.response.error.code", deviceLinkResponse.getCode());
                        data.put("devicelink.response.error.msg", deviceLinkResponse.getResultMsg());
                        response.setData(data);
                        NLVolleySyncRequestJob<NLSEndSessionResponse> endSessionJob = syncEndSession();
                        NLSEndSessionResponse endSessionResponse = endSessionJob.getResponse();
                        if (endSessionResponse != null && endSessionResponse.isSuccess()) {
                            syncRequestAnonymousAccessToken();
                        }
                    }
                }
            }
        } else {
            if (!mDeviceLink) {
                String token = APIManager.getDefault().getAccessToken();
                // An anonymous token is fetched first when none is stored, before the unlink and
                // end-session calls. A second anonymous token is always requested afterwards.
                if (TextUtils.isEmpty(token)) {
                    syncRequestAnonymousAccessToken();
                }
                syncUnlinkDevice();
                syncEndSession();
                syncRequestAnonymousAccessToken();
                requestJob.setResponse(null);
                // The null response marks the result as an error. An AppBlackoutError is kept as
                // it is, and any other error, including none, becomes an AuthFailureError.
                if (!(requestJob.getVolleyError() instanceof AppBlackoutError)) {
                    requestJob.setVolleyError(new AuthFailureError());
                }
            }
        }
        return requestJob;
    }

    @Override
    protected void onPostExecute(NLVolleySyncRequestJob<NLSAuthenticationResponse> requestJob) {
        super.onPostExecute(requestJob);
        if (isCancelled()) {
            return;
        }
        // After a normal run the job is never null, because doInBackground returns the job built
        // by syncAuthentication.
        NLSAuthenticationResponse response = requestJob.getResponse();
        if (response == null) {
            if (mVolleyListener != null) {
                mVolleyListener.onErrorResponse(requestJob.getVolleyError());
            }
        } else {
            if (mVolleyListener != null) {
                mVolleyListener.onResponse(response);
            }
        }
        // Called whenever receipt binding is supported, even when mLinkResult is null after a
        // failed login.
        if (APIManager.getDefault().isSupportAuthenticateWithBindReceipt()) {
            APIManager.getDefault().notifyAuthWithBindIapChanged(mLinkResult);
        }
        releaseTask();
    }


    /**
     * Exceptions from doRequest are only logged, so callers detect failure through a null or
     * unsuccessful response on the returned job.
     */
    private NLVolleySyncRequestJob<NLSAuthenticationResponse> syncAuthentication(NLSAbsAppRequest request) {
        NLVolleySyncRequestJob requestJob = new NLVolleySyncRequestJob();
        try {
            requestJob.doRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestJob;
    }

    private NLVolleySyncRequestJob<NLSDeviceLinkResponse> syncDeviceLink(NLSDeviceLinkRequest request) {
        NLVolleySyncRequestJob requestJob = new NLVolleySyncRequestJob();
        try {
            requestJob.doRequest(request);
            NLSDeviceLinkResponse response = (NLSDeviceLinkResponse) requestJob.getResponse();
            // A missing or unsuccessful response clears the stored linking token. A successful
            // response with an empty token leaves the old token in place.
            if (response != null && response.isSuccess()) {
                String token = response.getToken();
                if (!TextUtils.isEmpty(token)) {
                    APIManager.getDefault().updateDeviceLinkingToken(token);
                }
            } else {
                APIManager.getDefault().updateDeviceLinkingToken(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestJob;
    }

    private NLVolleySyncRequestJob<NLSDeviceUnlinkResponse> syncUnlinkDevice() {
        NLVolleySyncRequestJob requestJob = new NLVolleySyncRequestJob();
        try {
            // The stored token is cleared before the unlink request is sent, so it is gone even if
            // the request fails. No request is sent when no token was stored.
            String token = APIManager.getDefault().getDeviceLinkingToken();
            APIManager.getDefault().updateDeviceLinkingToken(null);
            if (!TextUtils.isEmpty(token)) {
                NLSDeviceUnlinkRequest request = new NLSDeviceUnlinkRequest(token);
                requestJob.doRequest(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestJob;
    }

    private NLVolleySyncRequestJob<NLSEndSessionResponse> syncEndSession() {
        NLVolleySyncRequestJob requestJob = new NLVolleySyncRequestJob();
        try {
            NLSEndSessionRequest endSessionRequest = new NLSEndSessionRequest();
            requestJob.doRequest(endSessionRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestJob;
    }

    private NLVolleySyncRequestJob<NLSAccessTokenResponse> syncRequestAnonymousAccessToken() {
        NLVolleySyncRequestJob requestJob = new NLVolleySyncRequestJob();
        // Returns null without sending anything when anonymous tokens are unsupported. Otherwise
        // any non-null response sets the access token, without a success check.
        if (!APIManager.getDefault().isSupportAnonymousAccessToken()) {
            return null;
        }
        try {
            NLSAccessTokenRequest accessTokenRequest = new NLSAccessTokenRequest();
            requestJob.doRequest(accessTokenRequest);
            NLSAccessTokenResponse response = (NLSAccessTokenResponse) requestJob.getResponse();
            if (response != null) {
                APIManager.getDefault().setAccessToken(response.getAccessToken());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestJob;
    }

    private NLVolleySyncRequestJob<NLSSubscriptionsResponse> loadSubscriptions() {
        NLVolleySyncRequestJob requestJob = new NLVolleySyncRequestJob();
        try {
            NLSSubscriptionsRequest request = new NLSSubscriptionsRequest();
            requestJob.doRequest(request);
            NLSSubscriptionsResponse response = (NLSSubscriptionsResponse) requestJob.getResponse();
            // Any non-null subscriptions response is stored in APIManager, without a success
            // check.
            if (response != null) {
                APIManager.getDefault().setNLSSubscriptionsResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestJob;
    }

}
