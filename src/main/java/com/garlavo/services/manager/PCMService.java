package com.garlavo.services.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.request.NLSPCMHeartbeatRequest;
import com.garlavo.services.request.NLSPCMStartRequest;
import com.garlavo.services.request.NLSPCMStopRequest;
import com.garlavo.services.response.NLSPCMResponse;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.services.util.NLSLog;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 *
 * >===>|<======================================================================>|<====
 *
 * Starts a playback concurrency session and keeps it alive with heartbeat
 * requests until it is stopped or a conflict is reported.
 *
 * <p>
 * >===>|<======================================================================>|<====
 *
 */
public class PCMService
{

    /**
     * <p>
     *
     * >===>|<======================================================================>|<====
     *
     * <p/>
     * Heartbeat interval in seconds used when retrying after an error, until a
     * positive value is received from
     * {@link com.garlavo.services.response.NLSPCMResponse#getTtl()}.
     * </p>
     * >===>|<======================================================================>|<====
     *
     */
    private static final int DEFAULT_TTL_SECONDS = 300;

    /**
     * Falls back to a random UUID when no device id is available, so the concurrency id is never
     * empty; a new instance then gets a different id.
     */
    public PCMService(NLSClient client)
    {
        this.client = client;
        String id = DeviceUtil.getDeviceId(client.getContext());
        this.pcmId = TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id;
        // Offset in milliseconds, taken once here; the heartbeat fires this much before the TTL
        // expires and the expiry check this much after it.
        this.offset = this.client.getConfiguration().getPCMOffset();
    }

    private final String tag = "PCMService";
    private Handler handler = new Handler(Looper.getMainLooper());
    private NLSClient client;
    private String pcmId;
    private OnPCMChangedListener listener;
    private int ttlSeconds = DEFAULT_TTL_SECONDS;
    /**
     * A single thread runs start, heartbeat and stop requests one after another in the order they
     * were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private NLSPCMHeartbeatRequest heartbeatRequest;
    private NLSPCMStopRequest stopRequest;
    private long offset;

    /**
     * Fires only when no heartbeat response rescheduled it within ttl plus offset; it then treats
     * the session as lost.
     */
    private final Runnable expiryRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            available = false;
            // While paused the session is only marked unavailable; no conflict is reported.
            if (!paused) notifyPolicyConflict();
        }
    };

    /**
     * Posted on the main looper; when paused it stops the heartbeat chain, and nothing here
     * restarts it until start is called again.
     */
    private final Runnable heartbeatRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (paused)
            {
                available = false;
                return;
            }
            sendHeartbeat();
        }
    };

    /**
     * Shared builder, used only on the calling thread; it is emptied after each use so ids do not
     * build up across calls.
     */
    private final StringBuilder idBuilder = new StringBuilder();
    private boolean available = false;
    private boolean paused = false;

    /**
     * <p>
     *
     * >===>|<======================================================================>|<====
     *
     * Returns
     * true if Pcm is available
     *
     * </p>
     * >===>|<======================================================================>|<====
     *
     */
    public boolean checkPcmAvailable()
    {
        return available;
    }

    /**
     * <p>
     *
     * >===>|<======================================================================>|<====
     *
     * Builds the playback concurrency id. When a user is authenticated, the
     * user's track username is joined to the device id with "_".
     * <p/>
     * Otherwise, this is the device id only.
     * </p>
     * >===>|<======================================================================>|<====
     *
     * @return playback concurrency id, that is the user track name joined with a
     * device id established from {@link DeviceUtil#getDeviceId(android.
     * content.Context)}, or a random id if no device id is available
     */
    public String getPlaybackConcurrencyID()
    {

        String userName = getUserName();

        if (!TextUtils.isEmpty(userName))
        {
            idBuilder.append(userName);
            idBuilder.append("_");
        }

        idBuilder.append(pcmId);

        String id = idBuilder.toString();
        // Clears the shared builder so the next call starts from an empty buffer.
        idBuilder.setLength(0);
        return id;
    }

    /**
     * <p>
     *
     * >===>|<======================================================================>|<====
     *
     * Pause Pcm check being done after starting request until
     * {@link #stop() stop} request is done.
     * </p>
     * >===>|<======================================================================>|<====
     *
     */
    public void pausePcmCheck()
    {
        NLSLog.v(tag, "pausePcmCheck Pcm ");
        paused = true;
    }

    /**
     * <p>
     *
     * >===>|<======================================================================>|<====
     *
     * Resume Pcm check being done after starting request until
     * {@link #stop() stop} request is done.
     * </p>
     * >===>|<======================================================================>|<====
     *
     */
    public void resumePcmCheck()
    {
        NLSLog.v(tag, "resumePcmCheck Pcm ");
        paused = false;
    }

    public void start(String pcmToken, final OnPCMChangedListener listener)
    {
        // A new start clears pause and availability from any earlier session.
        this.paused = false;
        this.available = false;

        NLSLog.v(tag, "start pcmToken : " + pcmToken);
        // The listener also acts as the "session active" flag; handleStartResponse and
        // scheduleHeartbeat do nothing once it is null.
        this.listener = listener;
        final NLSPCMStartRequest request = new NLSPCMStartRequest(pcmToken);
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Pair<Integer, String> result = client.executeRaw(request);
                    int code = result.first;
                    // Only a 200 response is parsed; any other status goes to notifyError, which
                    // maps 401, 404 and 409 to their callbacks.
                    if (code == 200)
                    {
                        String respSrc = result.second;
                        try
                        {
                            NLSPCMResponse response = request.parseResponse(respSrc);
                            handleStartResponse(response);
                        } catch (ParserException e)
                        {
                            e.printStackTrace();
                            notifyError(code, e);
                        }
                    } else
                    {
                        notifyError(code, null);
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                    // -1 marks a transport failure with no HTTP status; the exception is passed
                    // on, so the listener gets onError.
                    notifyError(-1, e);
                }
            }
        });
    }

    public void stop()
    {
        available = false;
        NLSLog.v(tag, "stop");
        // The stop request exists only after a start response was handled; without it there is no
        // session to stop.
        final NLSPCMStopRequest request = stopRequest;
        if (request == null) return;
        // Reset runs before the request is sent so that no pending heartbeat or expiry callback
        // fires after stop.
        reset();
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    client.executeRaw(request);
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private String getUserName()
    {
        return client.isAuthenticated() ? client.getUserInfo().getTrackUsername() : null;
    }

    private void sendHeartbeat()
    {
        // Clears the pending expiry while the heartbeat is in flight; a 200 response posts it
        // again through scheduleHeartbeat.
        handler.removeCallbacks(expiryRunnable);
        final NLSPCMHeartbeatRequest request = heartbeatRequest;
        if (request == null) return;

        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Pair<Integer, String> result = client.executeRaw(request);
                    int code = result.first;
                    if (code == 200)
                    {
                        // Checked again on the worker thread because stop or reset may have
                        // cleared the request while the call was running.
                        if (heartbeatRequest == null) return;
                        String respSrc = result.second;
                        try
                        {
                            final NLSPCMResponse response = request.parseResponse(respSrc);
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (heartbeatRequest == request) scheduleHeartbeat(response.getTtl());
                                }
                            });
                        } catch (ParserException e)
                        {
                            e.printStackTrace();
                            notifyError(code, e);
                        }
                    } else
                    {
                        notifyError(code, null);
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                    notifyError(-1, e);
                }
            }
        });
    }

    private void notifyPolicyConflict()
    {
        if (listener != null) listener.onPolicyConflict();
        // Clears the listener, so no further callbacks reach it after the conflict.
        reset();
    }

    private void reset()
    {
        available = false;
        handler.removeCallbacks(expiryRunnable);
        handler.removeCallbacks(heartbeatRunnable);
        clearState();
    }

    private void clearState()
    {
        NLSLog.v(tag, "clear");
        this.listener = null;
        this.heartbeatRequest = null;
        this.stopRequest = null;
        this.ttlSeconds = DEFAULT_TTL_SECONDS;
    }

    private void handleStartResponse(NLSPCMResponse response)
    {
        // A null listener means stop or reset ran before the start response arrived, so no
        // heartbeat is set up.
        if (listener == null) return;

        this.heartbeatRequest = new NLSPCMHeartbeatRequest(response.getPid());
        this.stopRequest = new NLSPCMStopRequest(response.getPid());

        scheduleHeartbeat(response.getTtl());
    }

    private void scheduleHeartbeat(int ttl)
    {
        if (listener == null) return;

        // Keeps the last positive TTL for retries; a TTL of zero or less does not replace it.
        if (ttl > 0) ttlSeconds = ttl;
        available = true;
        handler.removeCallbacks(heartbeatRunnable);
        handler.removeCallbacks(expiryRunnable);
        // With ttl 300 and offset 5000 ms, the heartbeat goes out at 295000 ms and the expiry
        // check at 305000 ms.
        handler.postDelayed(heartbeatRunnable, ttl * 1000L - offset);
        // Expiry is posted after the heartbeat, so a heartbeat answered in time removes it before
        // it fires.
        handler.postDelayed(expiryRunnable, ttl * 1000L + offset);
    }

    private void notifyError(final int code, final Exception e)
    {
        if (listener != null)
        {
            // Callbacks and rescheduling run on the main thread, the same thread as the Handler
            // runnables.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (listener == null) return;
                    if (e != null)
                    {
                        listener.onError(e);
                    } else
                    {
                        switch (code)
                        {
                            case 401: // unauthorized. i.e. invalid token
                                listener.onTokenInvalid();
                                reset();
                                break;
                            case 404: // resource not found (pid)
                                listener.onInvalidPID();
                                reset();
                                break;
                            case 409: // concurrency policy conflict
                                notifyPolicyConflict();
                                break;
                            default: // other error
                                listener.onError(e);
                                // After any other status the heartbeat is retried using the last
                                // known TTL, which is 300 seconds by default.
                                scheduleHeartbeat(ttlSeconds);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Interface definition for a callback to be invoked when the result of a
     * playback concurrency operation has been
     * {@link com.garlavo.services.manager.PCMService#start(String token,
     * PCMService.OnPCMChangedListener listener) started}.
     */
    public interface OnPCMChangedListener
    {

        /**
         * <p>
         *
         * >===>|<======================================================================>|<====
         *
         * This is called when a playback concurrency request fails, its response
         * cannot be parsed, or the server answers with an unexpected status.
         *
         * </p>
         * >===>|<======================================================================>|<====
         *
         * @param thrown the error which occurred, or null for an unexpected status.
         */
        public void onError(Throwable thrown);

        /**
         * <p>
         *
         * >===>|<======================================================================>|<====
         *
         * This is called when a playback concurrency policy conflict occured.
         *
         * </p>
         * >===>|<======================================================================>|<====
         *
         */
        public void onPolicyConflict();

        /**
         * <p>
         *
         * >===>|<======================================================================>|<====
         *
         * This is called when a invalid token to start a playback concurrency
         * operation.
         *
         * </p>
         * >===>|<======================================================================>|<====
         *
         */
        public void onTokenInvalid();

        /**
         * <p>
         *
         * >===>|<======================================================================>|<====
         *
         * This is called when a invalid play back concurrency id (pid) has been
         * used within the heartbeat operation.
         * </p>
         * >===>|<======================================================================>|<====
         *
         */
        public void onInvalidPID();
    }

    /**
     * Gives empty onError and onInvalidPID; subclasses must still implement onPolicyConflict and
     * onTokenInvalid.
     */
    public static abstract class SimpleOnPCMChangedListener implements OnPCMChangedListener
    {
        @Override
        public void onError(Throwable thrown)
        {

        }

        @Override
        public void onInvalidPID()
        {

        }
    }
}
