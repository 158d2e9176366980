/*
 * Records a tracking event for each outcome of a service request. create picks a tag from the
 * request type, and for feed requests also an error code; the tracker keeps them with the request.
 * trackResponse handles responses that carry a code, and trackError handles failed requests.
 * Publish point failures get a VIDEO event with a rebuilt request URL. Both paths add user details
 * and send the event only if TrackManager is enabled and its interceptor returns false.
 */
package com.garlavo.app.core.util;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.app.core.application.manager.TrackManager;
import com.garlavo.app.core.assist.AppBlackoutError;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.request.NLSAuthenticationRequest;
import com.garlavo.services.request.NLSDeviceLinkRequest;
import com.garlavo.services.request.NLSGetProductsRequest;
import com.garlavo.services.request.NLSPackagesRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.request.NLSPurchaseRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.response.NLSAbsCodeResponse;
import com.garlavo.services.response.NLSAuthenticationResponse;

import java.nio.charset.Charset;
import java.util.Map;

public class NLServiceTracker {

    /**
     * mTag is the category prefix, so "LOGIN" becomes "LOGIN_SUCCESS" or "LOGIN_ERROR". mErrorCode
     * is set only for feed requests. mRequest is passed to the interceptor and is the source of
     * the user ID for registrations.
     */
    private String mTag;
    private String mErrorCode;
    private NLSRequest mRequest;

    private static final String TAG_LOGIN = "LOGIN";
    private static final String TAG_REGISTER = "REGISTER";
    private static final String TAG_PURCHASE = "PURCHASE";
    private static final String TAG_DEVCIELINK = "DEVCIELINK";
    private static final String TAG_FEED = "FEED";

    private static final String SUCCESS = "SUCCESS";
    private static final String ERROR = "ERROR";
    private static final String ERROR_PUBLISH_POINT = "ERROR_PUBLISH_POINT";
    private static final String ERROR_PACKAGES = "ERROR_PACKAGES";

    private static final String TRACKCATEGORY_SESSIONLOST = "SESSIONLOST";

    /**
     * Returns null for any request type not listed, so callers must check the result before
     * tracking. Product and package requests share ERROR_PACKAGES, while publish point requests
     * get ERROR_PUBLISH_POINT, which also changes how trackError builds its event.
     */
    public static NLServiceTracker create(NLSRequest request) {
        if (request instanceof NLSRegistrationRequest) {
            return new NLServiceTracker(TAG_REGISTER, request);
        } else if (request instanceof NLSPurchaseRequest) {
            return new NLServiceTracker(TAG_PURCHASE, request);
        } else if (request instanceof NLSDeviceLinkRequest) {
            return new NLServiceTracker(TAG_DEVCIELINK, request);
        } else if (request instanceof NLSAuthenticationRequest) {
            return new NLServiceTracker(TAG_LOGIN, request);
        } else if (request instanceof NLSGetProductsRequest || request instanceof NLSPackagesRequest) {
            return new NLServiceTracker(TAG_FEED, request, ERROR_PACKAGES);
        } else if (request instanceof NLSPublishPointRequest) {
            return new NLServiceTracker(TAG_FEED, request, ERROR_PUBLISH_POINT);
        } else {
            return null;
        }
    }

    /**
     * session丢失事件
     */
    public static void trackSessionLost() {
        // This method is static and independent of any tracker, and it sends the event without the
        // TrackManager enable or interceptor checks used below.
        NLTrackingEventParams params = new NLTrackingEventParams(TRACKCATEGORY_SESSIONLOST, "START");
        NLTracking.getInstance().trackEvent(params);
    }

    private NLServiceTracker(String tag, NLSRequest request) {
        this(tag, request, null);
    }

    private NLServiceTracker(String tag, NLSRequest request, String errorCode) {
        mTag = tag;
        mRequest = request;
        mErrorCode = errorCode;
    }

    /**
     * Responses that are not NLSAbsCodeResponse are ignored, so no event is recorded for them.
     */
    public void trackResponse(NLSResponse response) {
        if (response instanceof NLSAbsCodeResponse) {
            trackAbsCodeResponse((NLSAbsCodeResponse) response);
        }
    }

    /**
     * 请求失败时，记录错误事件
     *
     * @param requestUrl 请求地址
     * @param error 请求错误
     */
    public void trackError(String requestUrl, VolleyError error) {
        // A null error records nothing.
        if (error == null) {
            return;
        }
        NetworkResponse response = error.networkResponse;
        NLTrackingEventParams params;
        // Publish point failures use the VIDEO category with the full request URL and query. All
        // other failures use the tag's ERROR category with the bare URL and, when present, the
        // decoded response body.
        if (TextUtils.equals(mErrorCode, ERROR_PUBLISH_POINT)) {
            params = new NLTrackingEventParams("VIDEO", null, "ERROR");
            params.put("errorUrl", getPublishPointJSONString(requestUrl));
            if (response != null) {
                params.put("errorMsg", "HTTP status code " + response.statusCode);
                params.put("httpCode", response.statusCode);
            } else {
                // With no network response, blackout errors are reported as "failedgeo" and all
                // others by their toString text.
                params.put("errorMsg", error instanceof AppBlackoutError ? "failedgeo" : error.toString());
            }
        } else {
            params = new NLTrackingEventParams(getTrackCategory(ERROR), "START");
            params.put("requestUrl", requestUrl);
            if (response != null) {
                params.put("responseContent", getNetworkResponseBody(response.data));
                params.put("errorMessage", "HTTP status code " + response.statusCode);
                params.put("httpCode", response.statusCode);
            } else {
                params.put("errorMessage", error instanceof AppBlackoutError ? "failedgeo" : error.toString());
            }
        }
        // Only feed trackers carry an error code, so this adds nothing for login, register,
        // purchase or device link requests.
        if (!TextUtils.isEmpty(mErrorCode)) {
            params.put("errorCode", mErrorCode);
        }
        //请求失败时没有响应对象，只按请求补充用户信息
        appendUserId(null, params);
        // A true result from interceptorTrackEvent suppresses the event here.
        if (TrackManager.enable() &&
                !TrackManager.getDefault().interceptorTrackEvent(mRequest, params)) {
            NLTracking.getInstance().trackEvent(params);
        }
    }

    /**
     * Rebuilds the URL from the request's default params. For example, "u" with params a=1 and b=2
     * becomes "u?a=1&b=2", with pairs in the map's iteration order and values not encoded. It
     * returns null for an empty URL or when the request is not a publish point request.
     */
    private String getPublishPointJSONString(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }
        if (mRequest instanceof NLSPublishPointRequest) {
            Map<String, String> params = ((NLSPublishPointRequest) mRequest).getDefaultParams();
            StringBuffer buffer = new StringBuffer(requestUrl);
            if (params == null || params.isEmpty()) {
                return buffer.toString();
            }
            buffer.append("?");

            for (Map.Entry<String, String> entry : params.entrySet()) {
                buffer.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
            // Cuts off the "&" left after the last pair.
            return buffer.toString().substring(0, buffer.toString().length() - 1);
        }
        return null;
    }

    private String getNetworkResponseBody(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        // The body is decoded as UTF-8, and a null or empty array gives an empty string rather
        // than null.
        return new String(data, Charset.forName("UTF-8"));
    }

    private void trackAbsCodeResponse(NLSAbsCodeResponse response) {
        // The category suffix follows isSuccess. errorMessage always holds the response code, even
        // on success.
        NLTrackingEventParams params =
                new NLTrackingEventParams(getTrackCategory(response.isSuccess() ? SUCCESS : ERROR), "START");
        if (!TextUtils.isEmpty(mErrorCode)) {
            params.put("errorCode", mErrorCode);
        }
        params.put("errorMessage", response.getCode());
        appendUserId(response, params);
        if (TrackManager.enable() &&
                !TrackManager.getDefault().interceptorTrackEvent(mRequest, params)) {
            NLTracking.getInstance().trackEvent(params);
        }
    }

    private String getTrackCategory(String suffix) {
        return mTag + "_" + suffix;
    }

    /**
     * For registrations, the user ID is the email when it is non-empty and the username otherwise,
     * whatever the response is. Authentication responses add the user and subscription fields as
     * strings. trackError passes null, so after a failure only the registration branch can apply.
     */
    private void appendUserId(NLSResponse response, NLTrackingEventParams params) {
        if (mRequest instanceof NLSRegistrationRequest) {
            NLSRegistrationRequest request = (NLSRegistrationRequest) mRequest;
            params.put("userId", !TextUtils.isEmpty(request.getEmail()) ? request.getEmail() : request.getUsername());
        } else if (response instanceof NLSAuthenticationResponse) {
            NLSAuthenticationResponse authResponse = (NLSAuthenticationResponse) response;
            params.put("userId", authResponse.getUsername());
            params.put("trackUsername", authResponse.getTrackUsername());
            params.put("trackUserId", authResponse.getTrackUserId());
            params.put("hasSubscription", String.valueOf(authResponse.isHasSubscription()));
            params.put("isVip", String.valueOf(authResponse.isVIP()));
        }
    }

}
