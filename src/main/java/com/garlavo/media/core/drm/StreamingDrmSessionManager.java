/*
 * Drives one platform MediaDrm session through its states: open() checks the init data and posts
 * openSession to the work handler, which opens the session, provisions and retries on
 * NotProvisionedException, then either restores stored keys or runs requestKeys. State is a
 * volatile int read from other threads, while the session id and crypto are written on the work
 * looper and released by close(). Every failure goes through onError, which records the exception
 * and posts the error event.
 */
package com.garlavo.media.core.drm;

import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One DRM session over the platform MediaDrm. open() starts the session on the playback looper:
 * provisioning when the device needs it, then the key request of the current mode, sent through
 * the {@link MediaDrmCallback}. Events go to the listener on the event handler.
 * <p>
 * Modes: 0 playback (streaming keys, or the stored key set when one is given), 1 query (restores
 * a stored key set to read its remaining time), 2 download (offline keys; the key set id is
 * reported), 3 release (releases a stored key set).
 */
public class StreamingDrmSessionManager {

    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    public static final int STATE_ERROR = 0;
    public static final int STATE_CLOSED = 1;
    public static final int STATE_OPENING = 2;
    public static final int STATE_OPENED = 3;
    public static final int STATE_OPENED_WITH_KEYS = 4;

    public static final int MODE_PLAYBACK = 0;
    public static final int MODE_QUERY = 1;
    public static final int MODE_DOWNLOAD = 2;
    public static final int MODE_RELEASE = 3;

    public interface EventListener {
        /** Keys were loaded; carries the offline key set id in download mode, else the session id. */
        void onDrmKeysLoaded(byte[] sessionId);

        void onDrmSessionManagerError(Exception e);

        void onDrmKeysRestored();

        void onDrmKeysRemoved();
    }

    private final UUID uuid;
    private final MediaDrm mediaDrm;
    private final MediaDrmCallback callback;
    private final HashMap<String, String> optionalKeyRequestParameters;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final Handler workHandler;

    /**
     * Read by getMediaCrypto and getError from any thread; written by open(), close(), onError and
     * the work looper.
     */
    private volatile int state = STATE_CLOSED;
    private int mode = MODE_PLAYBACK;
    private byte[] offlineKeySetId;
    private DrmInitData.SchemeInitData schemeInitData;
    private byte[] sessionId;
    private MediaCrypto mediaCrypto;
    private Exception lastException;

    /**
     * Same as the constructor with the Widevine scheme UUID.
     */
    public static StreamingDrmSessionManager newWidevineInstance(Looper playbackLooper,
            MediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters,
            Handler eventHandler, EventListener eventListener) throws UnsupportedDrmException {
        return new StreamingDrmSessionManager(WIDEVINE_UUID, playbackLooper, callback,
                optionalKeyRequestParameters, eventHandler, eventListener);
    }

    public StreamingDrmSessionManager(UUID uuid, Looper playbackLooper, MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
            EventListener eventListener) throws UnsupportedDrmException {
        this.uuid = uuid;
        this.callback = callback;
        this.optionalKeyRequestParameters = optionalKeyRequestParameters;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.workHandler = new Handler(playbackLooper);
        try {
            // MediaDrm is created here, before any session, so missing scheme support surfaces at
            // construction; the two reasons separate an unknown scheme from any other failure.
            mediaDrm = new MediaDrm(uuid);
        } catch (UnsupportedSchemeException e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME, e);
        } catch (Exception e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e);
        }
        // Platform events: a key-required event in playback mode re-runs the key request on the
        // work looper, and an expired key puts the session into the error state.
        mediaDrm.setOnEventListener((md, session, event, extra, data) -> {
            if (event == MediaDrm.EVENT_KEY_REQUIRED && mode == MODE_PLAYBACK) {
                workHandler.post(this::requestKeys);
            } else if (event == MediaDrm.EVENT_KEY_EXPIRED) {
                onError(new KeysExpiredException());
            }
        });
    }

    /**
     * Sets what the next open() does; {@code offlineKeySetId} is the stored key set for playback,
     * query and release.
     */
    public void setMode(int mode, byte[] offlineKeySetId) {
        this.mode = mode;
        this.offlineKeySetId = offlineKeySetId;
    }

    public int getState() {
        return state;
    }

    public MediaCrypto getMediaCrypto() {
        return state == STATE_OPENED || state == STATE_OPENED_WITH_KEYS ? mediaCrypto : null;
    }

    public Exception getError() {
        return state == STATE_ERROR ? lastException : null;
    }

    public void open(DrmInitData drmInitData) {
        schemeInitData = drmInitData == null ? null : drmInitData.get(uuid);
        // Without init data for this scheme only query, release, and playback of a stored key set
        // may proceed; download mode, or playback without a key set, fails at once.
        if (schemeInitData == null && mode != MODE_QUERY && mode != MODE_RELEASE
                && (mode != MODE_PLAYBACK || offlineKeySetId == null)) {
            onError(new IllegalStateException("Media does not support uuid: " + uuid));
            return;
        }
        // OPENING is set before posting so getState reflects the pending work; the session itself
        // is opened on the work looper.
        state = STATE_OPENING;
        workHandler.post(this::openSession);
    }

    public void close() {
        // Dropping pending work first keeps a queued openSession or requestKeys from running
        // against a closed session.
        workHandler.removeCallbacksAndMessages(null);
        if (sessionId != null) {
            mediaDrm.closeSession(sessionId);
            sessionId = null;
        }
        if (mediaCrypto != null) {
            mediaCrypto.release();
            mediaCrypto = null;
        }
        state = STATE_CLOSED;
    }

    /**
     * Returns (licence seconds left, playback seconds left) of the open session's keys, or (0, 0)
     * when the session has no keys.
     */
    public Pair<Long, Long> getLicenseDurationRemainingSec() {
        // Example: while OPENING, or after a release leaves the state at OPENED, this returns (0,
        // 0) without querying.
        if (state != STATE_OPENED_WITH_KEYS || sessionId == null) {
            return Pair.create(0L, 0L);
        }
        Map<String, String> status = mediaDrm.queryKeyStatus(sessionId);
        return Pair.create(seconds(status, "LicenseDurationRemaining"),
                seconds(status, "PlaybackDurationRemaining"));
    }

    private static long seconds(Map<String, String> status, String key) {
        try {
            // Absent or non-numeric values count as 0 seconds.
            return status == null || status.get(key) == null ? 0L : Long.parseLong(status.get(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private void openSession() {
        try {
            sessionId = mediaDrm.openSession();
            // MediaCrypto is tied to the new session id; both are released by close().
            mediaCrypto = new MediaCrypto(uuid, sessionId);
            state = STATE_OPENED;
        } catch (NotProvisionedException e) {
            provision();
            return;
        } catch (Exception e) {
            onError(e);
            return;
        }
        // Playback and query with a stored key set restore it locally and send no key request;
        // every other case asks the server.
        if ((mode == MODE_PLAYBACK || mode == MODE_QUERY) && offlineKeySetId != null) {
            try {
                mediaDrm.restoreKeys(sessionId, offlineKeySetId);
                state = STATE_OPENED_WITH_KEYS;
                postEvent(eventListener::onDrmKeysRestored);
            } catch (Exception e) {
                onError(e);
            }
        } else {
            requestKeys();
        }
    }

    private void provision() {
        try {
            MediaDrm.ProvisionRequest request = mediaDrm.getProvisionRequest();
            byte[] response = callback.executeProvisionRequest(uuid, request);
            mediaDrm.provideProvisionResponse(response);
        } catch (Exception e) {
            onError(e);
            return;
        }
        openSession();
    }

    private void requestKeys() {
        if (sessionId == null) {
            return;
        }
        int keyType;
        byte[] scope;
        // Download asks for offline keys for the session, release targets the stored key set id
        // instead of the session, and playback or query asks for streaming keys.
        if (mode == MODE_DOWNLOAD) {
            keyType = MediaDrm.KEY_TYPE_OFFLINE;
            scope = sessionId;
        } else if (mode == MODE_RELEASE) {
            keyType = MediaDrm.KEY_TYPE_RELEASE;
            scope = offlineKeySetId;
        } else {
            keyType = MediaDrm.KEY_TYPE_STREAMING;
            scope = sessionId;
        }
        try {
            // Init data and MIME type are null when the stream carried none, as open() allows for
            // stored key sets and release.
            MediaDrm.KeyRequest request = mediaDrm.getKeyRequest(scope,
                    schemeInitData == null ? null : schemeInitData.data,
                    schemeInitData == null ? null : schemeInitData.mimeType, keyType,
                    optionalKeyRequestParameters);
            byte[] response = callback.executeKeyRequest(uuid, request);
            // For offline keys the returned key set id is what the caller must store to play,
            // query or release later.
            byte[] keySetId = mediaDrm.provideKeyResponse(scope, response);
            // Release leaves the session open without keys and reports removal instead of loading.
            if (mode == MODE_RELEASE) {
                state = STATE_OPENED;
                postEvent(eventListener::onDrmKeysRemoved);
                return;
            }
            state = STATE_OPENED_WITH_KEYS;
            // Falls back to the session id when download returned no key set id.
            final byte[] loaded = mode == MODE_DOWNLOAD && keySetId != null ? keySetId : sessionId;
            postEvent(() -> eventListener.onDrmKeysLoaded(loaded));
        } catch (Exception e) {
            onError(e);
        }
    }

    private void onError(final Exception e) {
        lastException = e;
        state = STATE_ERROR;
        postEvent(() -> eventListener.onDrmSessionManagerError(e));
    }

    private void postEvent(Runnable event) {
        // Without a handler or listener events are dropped silently, though onError still records
        // the exception for getError.
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(event);
        }
    }
}
