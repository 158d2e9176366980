/*
 * Runs one playback concurrency session against a remote service. start first stops any running
 * session, then sends a start request with the caller's token; the pid in the response builds the
 * heartbeat and stop requests, and its TTL arms two handler callbacks. A heartbeat fires shortly
 * before expiry and a local expiry check fires shortly after. Each heartbeat response rearms both
 * callbacks, while error statuses are mapped to listener callbacks. The listener, the pending
 * requests, the current TTL and the available and paused flags are shared by all these paths, and
 * onStop resets them.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.toolbox.NLBaseVolleyRequest;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.request.NLSPCMHeartbeatRequest;
import com.garlavo.services.request.NLSPCMRequest;
import com.garlavo.services.request.NLSPCMStartRequest;
import com.garlavo.services.request.NLSPCMStopRequest;
import com.garlavo.services.response.NLSPCMResponse;
import com.garlavo.services.util.NLSLog;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Map;
import java.util.UUID;

public class PCMManager extends BaseManager {

    /**
     * TTL in seconds (five minutes), used until a response supplies a positive TTL, and restored
     * by clear.
     */
    private static final int DEFAULT_TTL_SECONDS = 5 * 60;

    private static final int TOLERANT_EXPIRED_MILLISECONDS = 10;

    private final String TAG = "PCMManager";

    private OnPCMChangedListener mListener;

    private String mDeviceId;

    private NLSPCMHeartbeatRequest mHeartbeatRequest;

    private NLSPCMStopRequest mStopRequest;

    private Handler mHandler = new Handler();

    private int mCurrentTTL = DEFAULT_TTL_SECONDS;

    /**
     * Runs only if nothing rearmed it within TTL plus offset; unless paused, it reports a
     * conflict, which also tears the session down.
     */
    private final Runnable mLocalCheckExpired = new Runnable() {
        @Override
        public void run() {
            mPcmAvailable = false;
            if(!mPcmPaused)
                notifyOnPolicyConflict();
        }
    };

    /**
     * Fires at TTL minus offset; while paused it sends no heartbeat, so the pending local check
     * later just leaves the session unavailable without a conflict.
     */
    private final Runnable mHeartbeatCheckExpired = new Runnable() {
        @Override
        public void run() {
            if(mPcmPaused)
                mPcmAvailable = false;
            else
                heartbeat();
        }
    };

    /**
     * Shared across calls, so getPlaybackConcurrencyID empties it after every use.
     */
    private final StringBuilder mStringBuilder = new StringBuilder();

    /**
     * Milliseconds, zero until a modified configuration arrives.
     */
    private long mPCMOffset;

    private boolean mPcmAvailable = false;

    private boolean mPcmPaused = false;


    @Override
    protected void onCreate(Application app) {
        super.onCreate(app);

        String deviceId = DeviceManager.getDefault().getDeviceId();
        // Without a device id a random UUID is used, so the ID changes each time onCreate runs.
        mDeviceId = TextUtils.isEmpty(deviceId)? UUID.randomUUID().toString() : deviceId;

        ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener(
                new ConfigurationManager.OnDynamicConfigurationChangedListener() {

                    @Override
                    public void onDynamicConfigurationChanged(final ConfigurationManager manager, final DynamicConfiguration configuration, boolean modified) {
                        if (modified) {
                            final String CONFIG_NAME = "nl.service.interval";
                            final String CONFIG_PARAM_NAME = "pcmOffset";
                            // The config value is in seconds: a param of 15 gives 15000 ms. 10 is
                            // the fallback passed to ParseUtil.parseInt, which would give 10000
                            // ms.
                            mPCMOffset = 1000L * ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam(CONFIG_NAME,
                                    CONFIG_PARAM_NAME), TOLERANT_EXPIRED_MILLISECONDS);
                        }
                    }
                }

        );
    }

    public static PCMManager getDefault() {
        return (PCMManager) BaseManager.NLManagers.getManager("lib.manager.pcm");
    }

    /**
     * Joins the tracked username and device id with an underscore: user "bob" on device "d1" gives
     * "bob_d1", and an unauthenticated user gives just "d1".
     */
    public String getPlaybackConcurrencyID() {
        final String username = getTrackUsername();

        if (!TextUtils.isEmpty(username)) {
            mStringBuilder.append(username);
            mStringBuilder.append("_");
        }

        mStringBuilder.append(mDeviceId);
        final String result = mStringBuilder.toString();
        mStringBuilder.setLength(0);

        return result;
    }

    private String getTrackUsername() {
        if (APIManager.getDefault().isAuthenticated()) {
            return APIManager.getDefault().getNLSAuthenticationResponse().getTrackUsername();
        }
        return null;
    }

    public void start(final String pcmToken, final OnPCMChangedListener listener) {

        mPcmPaused = false;

        // stop returns true when there was no stop request to send, so the start goes out at once;
        // otherwise it waits for the stop's success or error callback.
        if (stop(new VolleyListener<NLSPCMResponse>() {
            @Override
            public void onResponse(NLSPCMResponse response) {
                _start(pcmToken, listener);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed stop still lets the new session start.
                _start(pcmToken, listener);
            }
        })) {
            _start(pcmToken, listener);
        }
    }

    private void _start(final String pcmToken, final OnPCMChangedListener listener) {
        mListener = listener;
        NLVolley.getRequestQueue().add(new BasePCMRequest(new NLSPCMStartRequest(pcmToken), mStartListener));
    }

    public void stop() {
        mPcmAvailable = false;
        stop(new VolleyListener<NLSPCMResponse>() {
            @Override
            public void onResponse(final NLSPCMResponse response) {
                // We do nothing here.
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                // We do nothing here.
            }
        });
    }

    /**
     * Reads mStopRequest before onStop clears it. Returns false when a stop request was queued and
     * the listener will be called, and true when there was nothing to stop.
     */
    private boolean stop(VolleyListener<NLSPCMResponse> listener) {
        final NLSPCMStopRequest request = mStopRequest;
        onStop();

        if (request != null) {
            // Added after cancelAll inside onStop, so it is not cancelled by it, though it carries
            // the same tag as the other requests.
            NLVolley.getRequestQueue().add(new BasePCMRequest(request, listener));
            return false;
        }

        return true;
    }

    /**
     * Cancels every request tagged for this manager, including an in-flight heartbeat or start,
     * and removes both pending callbacks before dropping the session state.
     */
    private void onStop() {
        mPcmAvailable = false;
        NLVolley.getRequestQueue().cancelAll("lib.manager.pcm");
        mHandler.removeCallbacks(mLocalCheckExpired);
        mHandler.removeCallbacks(mHeartbeatCheckExpired);
        clear();
    }

    private void clear() {
        mListener = null;
        mHeartbeatRequest = null;
        mStopRequest = null;
        mCurrentTTL = DEFAULT_TTL_SECONDS;
    }

    private void heartbeat() {
        // Removes the local expiry check so a slow heartbeat response can't trip a conflict; only
        // a successful response or a non-special error status arms it again.
        mHandler.removeCallbacks(mLocalCheckExpired);

        if (mHeartbeatRequest == null) return;

        NLVolley.getRequestQueue().add(new BasePCMRequest(mHeartbeatRequest, mHeartbeatListener));
    }

    /**
     * Heartbeat and stop both use the pid from the start response; before this, heartbeat does
     * nothing and stop sends nothing.
     */
    private void onStarted(NLSPCMResponse response) {
        mHeartbeatRequest = new NLSPCMHeartbeatRequest(response.getPid());
        mStopRequest = new NLSPCMStopRequest(response.getPid());

        delayNextCheckExpired(response.getTtl());
    }

    /**
     * A TTL of zero or less keeps the previous TTL. With TTL 300 and offset 10000 ms, the
     * heartbeat runs at 290000 ms and the local check at 310000 ms.
     */
    private void delayNextCheckExpired(final int ttl) {
        if (ttl > 0) mCurrentTTL = ttl;
        mPcmAvailable = true;
        final long ttlInMilliseconds = mCurrentTTL * 1000L;

        mHandler.removeCallbacks(mHeartbeatCheckExpired);
        mHandler.removeCallbacks(mLocalCheckExpired);
        mHandler.postDelayed(mHeartbeatCheckExpired, ttlInMilliseconds - mPCMOffset);
        mHandler.postDelayed(mLocalCheckExpired, ttlInMilliseconds + mPCMOffset);
    }

    private void notifyOnPolicyConflict() {
        mPcmAvailable = false;
        if (mListener != null) {
            mListener.onPolicyConflict();
        }
        onStop();
    }

    /**
     * An error without a network response, such as a timeout or a parse failure, only reaches
     * onError and arms nothing again. A 401 or 404 ends the session; a 409 is treated as a
     * conflict. Any other status reports the error and re-runs the full TTL cycle.
     */
    private void notifyError(VolleyError error) {
        if (mListener != null && error != null) {
            if (error.networkResponse == null) {
                mListener.onError(error);
            } else {
                switch (error.networkResponse.statusCode) {
                    case 401:
                        mListener.onTokenInvalid();
                        onStop();
                        break;

                    case 404:
                        mListener.onInvalidPID();
                        onStop();
                        break;

                    case 409:
                        notifyOnPolicyConflict();
                        break;

                    default:
                        mListener.onError(error);
                        delayNextCheckExpired(mCurrentTTL);
                        break;
                }
            }
        }
    }

    /**
     * Callbacks for how a session ends or fails; each ending callback is followed by onStop, which
     * drops this listener.
     */
    public static interface OnPCMChangedListener {

        public void onPolicyConflict();

        public void onInvalidPID();

        public void onTokenInvalid();

        public void onError(Throwable error);

    }

    /**
     * Leaves only onPolicyConflict for subclasses to implement.
     */
    public static abstract class SimpleOnPCMChangedListener implements OnPCMChangedListener {

        @Override
        public void onInvalidPID() {}

        @Override
        public void onTokenInvalid() {}

        @Override
        public void onError(Throwable error) {}

    }


    /**
     * Volley request that sends a session request to the configured PCM URL plus the request's
     * method name. The shared tag lets onStop cancel every in-flight request at once.
     */
    private class BasePCMRequest extends NLBaseVolleyRequest<NLSPCMResponse> {

        private final NLSPCMRequest mNLSRequest;

        BasePCMRequest(final NLSPCMRequest request, VolleyListener<NLSPCMResponse> listener) {
            super(generateMethod(request),
                    ConfigurationManager.NLConfigurations.getUrl("nl.service.app.pcm") + request.getMethodName(),
                    listener, listener);
            mNLSRequest = request;
            setTag("lib.manager.pcm");
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return mNLSRequest.getRequestParams();
        }

        @Override
        protected Response<NLSPCMResponse> onParseNetworkResponse(NetworkResponse response) {
            final String responseString = toString(response);

            try {
                // The wrapped request parses the body into a response carrying the pid and TTL
                // used above.
                final NLSPCMResponse nlsResponse = mNLSRequest.parseResponse(responseString);
                return Response.success(nlsResponse, HttpHeaderParser.parseCacheHeaders(response));

            } catch (ParserException e) {
                // Parse failures reach the error listener, and so notifyError, with no network
                // response attached.
                return Response.error(new ParseError(e));
            }
        }

    }

    /**
     * GET when the request has no parameters (null or empty), POST when it has some.
     */
    private static int generateMethod(NLSPCMRequest request) {
        if (request.getRequestParams() == null || request.getRequestParams().isEmpty()) {
            return Request.Method.GET;
        } else {
            return Request.Method.POST;
        }
    }

    /**
     * Handles the start request: success records the pid and arms the timers, failure goes through
     * notifyError.
     */
    private final VolleyListener<NLSPCMResponse> mStartListener = new VolleyListener<NLSPCMResponse>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            notifyError(error);
        }

        @Override
        public void onResponse(NLSPCMResponse response) {
            onStarted(response);
        }
    };

    /**
     * Handles each heartbeat: success extends the session by the returned TTL and failure goes
     * through notifyError.
     */
    private final VolleyListener<NLSPCMResponse> mHeartbeatListener = new VolleyListener<NLSPCMResponse>() {
        @Override
        public void onResponse(NLSPCMResponse response) {
            delayNextCheckExpired(response.getTtl());
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            notifyError(error);
        }
    };

    /**
     * Only clears the flag; it neither sends a heartbeat nor rearms the timers.
     */
    public void resumePcmCheck(){
        NLSLog.v(TAG, "resumePcmCheck Pcm ");
        mPcmPaused = false;
    }

    /**
     * While paused, expiry marks the session unavailable instead of heartbeating or reporting a
     * conflict.
     */
    public void pausePcmCheck(){
        NLSLog.v(TAG, "pausePcmCheck Pcm ");
        mPcmPaused = true;
    }

    /**
     * True from a successful start or heartbeat until a stop, an expiry or a terminal error.
     */
    public boolean checkPcmAvailable(){
        return mPcmAvailable;
    }
}
