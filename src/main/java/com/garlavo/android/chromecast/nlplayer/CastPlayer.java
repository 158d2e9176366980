/*
 * Drives playback on a cast receiver through the manager's RemoteMediaClient and reports events to
 * one optional listener. setMedia stores the media and start offset and requests status; when that
 * reply arrives the status callback is registered and the media is loaded, as a single-item queue
 * or merged into the shared queue when the manager has playlists enabled, and a failed reply is
 * retried after 3.5 seconds. markPrepared runs once a load succeeds or the receiver already holds
 * that media, and later status updates then drive buffering, completion and error events. release
 * must be called to cancel pending retries and polling and to unregister the callback.
 */
package com.garlavo.android.chromecast.nlplayer;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.provider.NLQueueDataProvider;
import com.garlavo.android.chromecast.utils.BaseCastUtil;
import com.garlavo.android.chromecast.utils.CastLogger;

/**
 * Class managing playback on a cast device through the remote media client.
 */
class CastPlayer {

    private static final CastLogger logger = CastLogger.create(CastPlayer.class);

    private Context context;
    private NLCastManager manager;
    /**
     * Forwards events to the listener last passed to setEventListener; events with no listener set
     * are dropped.
     */
    private final RemoteMediaPlayerEventListener.RemoteMediaPlayerEventListenerWrapper listenerWrapper;

    /**
     * Load progress: 0 until loadMedia runs, 1 while a load is outstanding, 3 after markPrepared.
     * Status updates act only in 0, where they start a load, and in 3, where they track player
     * state.
     */
    private int state;
    /**
     * Last player state handled by updatePlayerState; it starts at -1 so the first reported state
     * is not skipped as a repeat.
     */
    private int lastPlayerState;
    /**
     * Copied from the receiver's media in markPrepared, so isLive stays false until the player is
     * prepared.
     */
    private int streamType;
    /**
     * Start offset for the next load; set by setMedia, or by seekTo before preparation, and reset
     * to 0 by markPrepared.
     */
    private long pendingPosition;
    /**
     * True from a seek request until the next buffering change, which fires onSeekCompleted, or
     * until stopPolling clears it without firing.
     */
    private boolean seeking;
    private boolean buffering;
    /**
     * Set only when the receiver goes idle because the media finished; cleared at every other
     * handled player state change.
     */
    private boolean completed;
    /**
     * Uptime in ms when buffering began, used to report how long buffering lasted.
     */
    private long bufferingStartTime;
    private MediaInfo currentMediaInfo;

    public CastPlayer(Context context) {
        this.manager = NLCast.getManager();
        this.listenerWrapper = new RemoteMediaPlayerEventListener.RemoteMediaPlayerEventListenerWrapper();
        this.state = 0;
        this.lastPlayerState = -1;
        this.streamType = MediaInfo.STREAM_TYPE_NONE;
        this.context = context;
        // Both handlers bind to the Looper of the constructing thread, so the player has to be
        // created on a thread that has one.
        delayHandler = new Handler();
        pollHandler = new Handler();
        // Retry after a failed status request; it loads only if no load has started in the
        // meantime, meaning state is still 0.
        retryRunnable = () -> {
            if (CastPlayer.this.state != 0)
                return;
            loadMedia();
        };
    }

    private final Runnable retryRunnable;

    private final Handler delayHandler, pollHandler;

    private final RemoteMediaClient.Callback remoteCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onMetadataUpdated() {
            CastPlayer.this.notifyMetadataUpdated();
        }

        @Override
        public void onStatusUpdated() {
            // Buffering is checked on every update, before the state switch, so buffering and
            // seek-completed events fire in any load state.
            CastPlayer.this.updateBuffering(MediaStatus.PLAYER_STATE_BUFFERING == CastPlayer.this.getPlayerState());
            // State 0 means a status arrived before any load, so one starts now; state 3 checks
            // for completion, errors or changed media. State 1 is skipped so a load already in
            // flight is not sent twice.
            switch (CastPlayer.this.state) {
                case 0:
                    CastPlayer.this.loadMedia();
                    break;
                case 3:
                    CastPlayer.this.updatePlayerState();
                    break;
            }
        }
    };
    protected void notifyMetadataUpdated() {
        logger.debug("OnMetadataUpdated");
        listenerWrapper.onMetadataUpdated();
    }

    /**
     * Requests status once a second until the player reports playing, then treats the media as
     * prepared. It stops silently if there is no client.
     */
    private final Runnable statusPoller = new Runnable() {
        public void run() {
            RemoteMediaClient client = CastPlayer.this.getRemoteMediaClient();
            if (client == null) {
                return;
            }
            // The player state is read inside the reply so it reflects the refreshed status; each
            // reply that is not playing schedules one more poll.
            client.requestStatus().setResultCallback(result -> {
                if (CastPlayer.this.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING)
                    CastPlayer.this.markPrepared();
                else
                    CastPlayer.this.pollHandler.postDelayed(CastPlayer.this.statusPoller, 1000L);
            });
        }
    };

    /**
     * Reached after a successful load, when the receiver already holds this media, or once polling
     * sees playback start.
     */
    protected void markPrepared() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            reportError(2, "no current media session");
            return;
        }
        if (client.getMediaInfo() != null) {
            this.streamType = client.getMediaInfo().getStreamType();
        }
        // onPrepared fires before the offset is cleared, and after the clear the next load starts
        // at 0 unless a new offset is given.
        this.state = 3;
        this.listenerWrapper.onPrepared();
        this.pendingPosition = 0L;
    }

    protected void loadMedia() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            reportError(2, "no current media session");
            return;
        }
        // Set before the decision, so status updates that arrive while the load request is in
        // flight are ignored by the callback.
        this.state = 1;

        boolean shouldLoad = true;
        int playerStatus = getPlayerState();
        // With an idle or unknown receiver, our media is loaded, or with none set the player is
        // marked prepared at once. Otherwise the load is skipped when the receiver already holds
        // media equal to ours.
        if ((playerStatus == MediaStatus.PLAYER_STATE_IDLE) || (playerStatus == MediaStatus.PLAYER_STATE_UNKNOWN)) {
            if (this.currentMediaInfo == null)
                shouldLoad = false;
        } else {
            MediaInfo remoteMedia = client.getMediaInfo();
            if ((this.currentMediaInfo != null) && (remoteMedia != null) && (BaseCastUtil.equals(remoteMedia, this.currentMediaInfo)))
                shouldLoad = false;
        }
        if (shouldLoad) {
            try {
                // Playlist mode decides whether the media replaces the receiver's queue or is
                // merged into the shared queue.
                if (!manager.isPlaylistEnabled()) {
                    loadSingle(this.currentMediaInfo, this.pendingPosition);
                } else {
                    loadIntoQueue(this.currentMediaInfo, this.pendingPosition);
                }
            } catch (Exception e) {
                logger.warn("Calling 'load' failed.");
                reportError(2, "remote error");
            }
        } else {
            markPrepared();
        }
    }

    protected void updatePlayerState() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            return;
        }
        int playerState = getPlayerState();

        // Only changes of player state are processed; repeated updates with the same state end
        // here.
        if (this.lastPlayerState == playerState) {
            return;
        }
        this.lastPlayerState = playerState;

        // Once prepared, if the manager reports media different from ours, error 19 is reported
        // and this update is not checked for completion.
        if (this.state == 3 && this.currentMediaInfo != null) {
            MediaInfo remoteMediaInfo = this.manager.getMediaInfo();

            if (remoteMediaInfo != null && !BaseCastUtil.equals(remoteMediaInfo, this.currentMediaInfo)) {
                reportError(19, "ERROR_VIDEO_INTERRUPTED");
                return;
            }
        }

        MediaStatus status = client.getMediaStatus();
        if (status == null) {
            return;
        }
        // Reset on every handled change, so it reflects only the latest idle reason.
        this.completed = false;
        switch (status.getIdleReason()) {
            // FINISHED counts only when the player is actually idle; the same idle reason on a
            // non-idle status does nothing.
            case MediaStatus.IDLE_REASON_FINISHED:
                //finished
                if (MediaStatus.PLAYER_STATE_IDLE == status.getPlayerState()) {
                    this.completed = true;
                    this.listenerWrapper.onCompletion();
                }
                break;
            case MediaStatus.IDLE_REASON_ERROR:
                reportError(19, "remote error");
                break;
            case MediaStatus.IDLE_REASON_CANCELED:
                reportError(19, "remote cancelled");
                break;
        }
    }

    /**
     * Pause is sent only when the client has a media session. The result callback calls
     * updatePlayerState directly, so the change is handled even before the player is prepared.
     * Without a client, error code 1 is reported.
     */
    public void pause2() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            reportError(1, "no current media session");
            return;
        }
        try {
            if (client.hasMediaSession()) {
                client.pause().setResultCallback(result -> updatePlayerState());
            }
        } catch (Exception e) {
            logger.info("Failed to call pause()", e);
        }
    }

    /**
     * Mirrors pause2, but resumes playback instead.
     */
    public void play2() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            reportError(1, "no current media session");
            return;
        }
        try {
            if (client.hasMediaSession()) {
                client.play().setResultCallback(result -> updatePlayerState());
            }
        } catch (Exception e) {
            logger.info("Failed to call play()", e);
        }
    }

    protected void playPreviousItem() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if ((remoteMediaClient == null) || (NLQueueDataProvider.getInstance(this.context) == null)) {
            reportError(2, "no current media session");
            return;
        }
        // The inserted item goes in before the current one, so stepping back makes it play.
        // Polling then restarts until the player plays.
        remoteMediaClient.queuePrev(null).setResultCallback(result -> {
            if (result.getStatus().isSuccess()) {
                // Any poll already scheduled is removed first, so only one polling chain runs.
                if (CastPlayer.this.pollHandler != null) {
                    CastPlayer.this.pollHandler.removeCallbacks(CastPlayer.this.statusPoller);
                }
                CastPlayer.this.statusPoller.run();
            } else {
                CastPlayer.this.reportError(2, getErrorMessage(result));
            }
        });
    }

    /**
     * Cancels polling and the pending retry and unregisters the status callback; the event
     * listener stays set.
     */
    public void release() {
        stopPolling();
        if (this.delayHandler != null) {
            this.delayHandler.removeCallbacks(this.retryRunnable);
        }
        if (this.manager != null) {
            this.manager.removeCallback(this.remoteCallback);
        }
    }

    /**
     * Clears seeking without firing onSeekCompleted.
     */
    public void stopPolling() {
        if (pollHandler != null) {
            pollHandler.removeCallbacks(this.statusPoller);
        }
        this.seeking = false;
    }

    /**
     * Returns 0 when there is no client or no status yet.
     */
    public float getPlaybackRate2() {
        RemoteMediaClient client = getRemoteMediaClient();
        if ((client != null) && (client.getMediaStatus() != null)) {
            return (float) client.getMediaStatus().getPlaybackRate();
        }
        return 0.0F;
    }

    /**
     * Three cases. A detached, non-empty queue is reloaded from the provider's items with the new
     * item appended, starting at index count (3 for three queued items). An empty queue is loaded
     * with only the new item. Otherwise the item is inserted before the current one and
     * playPreviousItem switches to it.
     */
    private void loadIntoQueue(MediaInfo mediaInfo, long position) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        NLQueueDataProvider nlQueueDataProvider = NLQueueDataProvider.getInstance(this.context);
        if ((remoteMediaClient == null) || (nlQueueDataProvider == null)) {
            reportError(2, "no current media session");
            return;
        }
        // Autoplay with a 20-second preload, the same settings loadSingle uses.
        MediaQueueItem mediaQueueItem = new MediaQueueItem.Builder(mediaInfo).setAutoplay(true).setPreloadTime(20.0D).build();
        int count = nlQueueDataProvider.getCount();
        if ((nlQueueDataProvider.isQueueDetached() && (count > 0))) {
            remoteMediaClient.queueLoad(BaseCastUtil.rebuildQueueAndAppend(nlQueueDataProvider.getItems(), mediaQueueItem), count, MediaStatus.REPEAT_MODE_REPEAT_OFF, position, null).setResultCallback(result -> {
                if (result.getStatus().isSuccess()) {
                    CastPlayer.this.markPrepared();
                } else {
                    CastPlayer.this.reportError(2, getErrorMessage(result));
                }
            });
        } else {
            MediaQueueItem[] mediaQueueItems = new MediaQueueItem[1];
            mediaQueueItems[0] = mediaQueueItem;
            // count is 0 here, so start index 0 is the only item.
            if (count == 0) {
                remoteMediaClient.queueLoad(mediaQueueItems, count, MediaStatus.REPEAT_MODE_REPEAT_OFF, position, null).setResultCallback(result -> {
                    if (result.getStatus().isSuccess()) {
                        CastPlayer.this.markPrepared();
                    } else {
                        CastPlayer.this.reportError(2, getErrorMessage(result));
                    }
                });
            } else {
                // Success here does not mark the player prepared; that waits until queuePrev
                // succeeds and polling sees playback.
                remoteMediaClient.queueInsertItems(mediaQueueItems, nlQueueDataProvider.getCurrentItemId(), null).setResultCallback(result -> {
                    if (result.getStatus().isSuccess()) {
                        CastPlayer.this.playPreviousItem();
                    } else {
                        CastPlayer.this.reportError(2, getErrorMessage(result));
                    }
                });
            }
        }
    }

    /**
     * Replaces the receiver's queue with one autoplaying item that starts at position; null media
     * is reported as error code 2, like a missing client.
     */
    private void loadSingle(MediaInfo mediaInfo, long position) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if ((remoteMediaClient == null) || (mediaInfo == null)) {
            reportError(2, "no current media session");
            return;
        }
        MediaQueueItem mediaQueueItem = new MediaQueueItem.Builder(mediaInfo).setAutoplay(true).setPreloadTime(20.0D).build();
        MediaQueueItem[] mediaQueueItems = new MediaQueueItem[1];
        mediaQueueItems[0] = mediaQueueItem;
        remoteMediaClient.queueLoad(mediaQueueItems, 0, 0, position, null).setResultCallback(result -> {
            if (result.getStatus().isSuccess()) {
                markPrepared();
            } else {
                reportError(2, getErrorMessage(result));
            }
        });
    }

    /**
     * Media and offset are stored before the client check, so they are kept even when there is no
     * client and error code 2 is reported.
     */
    public void setMedia(MediaInfo media, long position) {
        this.currentMediaInfo = media;
        this.pendingPosition = position;
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            reportError(2, "no current media session");
            return;
        }

        checkStatus(client);
    }

    /**
     * Null when there is no manager or the manager has no client; callers check for this.
     */
    private RemoteMediaClient getRemoteMediaClient() {
        return (this.manager == null) ? null : this.manager.getRemoteMediaClient();
    }

    /**
     * Falls back to PLAYER_STATE_UNKNOWN when there is no client or no status yet.
     */
    public int getPlayerState() {
        int state = MediaStatus.PLAYER_STATE_UNKNOWN;
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            MediaStatus status = client.getMediaStatus();
            if (status != null) {
                state = status.getPlayerState();
            }
        }
        return state;
    }

    /**
     * Player state 3 is paused.
     */
    public boolean isPaused() {
        return getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED;
    }

    /**
     * Before preparation, the offset is kept for the coming load, unless the manager is already
     * casting this content id, in which case the request is dropped. After preparation, seeking is
     * flagged, onSeek fires and the seek is sent.
     */
    public void seekTo(long pos) {
        if (this.state != 3) {
            if ((this.manager == null) || (this.currentMediaInfo == null) || (!this.manager.isCasting(this.currentMediaInfo.getContentId()))) {
                this.pendingPosition = pos;
            }
            return;
        }
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            reportError(3, "no current media session");
            return;
        }
        try {
            this.seeking = true;
            this.listenerWrapper.onSeek(pos);
            client.seek(new MediaSeekOptions.Builder().setPosition(pos).build());
        } catch (Exception e) {
            logger.info("Failed to call seek()", e);
        }
    }

    public boolean isLive() {
        return (this.streamType == MediaInfo.STREAM_TYPE_LIVE);
    }

    /**
     * Any exception while reading the status, including a status that has not arrived yet, is
     * logged and gives false.
     */
    public boolean isMuted() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            reportError(3, "no current media session");
            return false;
        }
        try {
            return client.getMediaStatus().isMute();
        } catch (Exception e) {
            logger.info("Failed to call setStreamMute()", e);
        }
        return false;
    }

    /**
     * Null when there is no client or no media info.
     */
    public MediaMetadata getMetadata() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            MediaInfo media = client.getMediaInfo();
            if (media != null) {
                return media.getMetadata();
            }
        }
        return null;
    }

    public void setMuted(boolean mute) {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            reportError(3, "no current media session");
            return;
        }
        try {
            client.setStreamMute(mute);
        } catch (Exception e) {
            logger.info("Failed to call setStreamMute()", e);
        }
    }

    /**
     * Ignored without a client, with no error reported, unlike the mute calls.
     */
    public void setPlaybackRate(float speed) {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            client.setPlaybackRate(speed);
        }
    }

    /**
     * Acts only when the value changes, and either change first completes a pending seek. For
     * example, buffering that starts at uptime 10000 ms and ends at 12500 ms reports a cost of
     * 2500.
     */
    private void updateBuffering(boolean buffering) {
        if (buffering != this.buffering) {
            this.buffering = buffering;
            if (this.seeking) {
                this.seeking = false;
                this.listenerWrapper.onSeekCompleted();
            }
            if (buffering) {
                this.bufferingStartTime = SystemClock.uptimeMillis();
                this.listenerWrapper.onBuffering();
            } else {
                this.listenerWrapper.onBufferingCompleted(SystemClock.uptimeMillis() - this.bufferingStartTime);
            }
        }
    }

    /**
     * The status callback is registered only once this reply arrives, whether or not it succeeded.
     * Success loads at once if state is still 0; failure retries after 3500 ms. An exception
     * thrown by the request itself reports error code 2 and neither registers nor retries.
     */
    protected void checkStatus(RemoteMediaClient client) {
        try {
            client.requestStatus().setResultCallback(result -> {
                if (manager != null) {
                    manager.addCallback(remoteCallback);
                }
                if (result.getStatus().isSuccess()) {
                    if (CastPlayer.this.state == 0)
                        CastPlayer.this.loadMedia();
                } else {
                    CastPlayer.this.delayHandler.postDelayed(CastPlayer.this.retryRunnable, 3500L);
                }
            });
        } catch (Exception e) {
            reportError(2, "remote error");
            logger.warn("Failed to call requestStatus()", e);
        }
    }

    /**
     * During an ad, the manager's last valid duration is returned instead of the stream duration;
     * without a client the result is 0.
     */
    public long getDuration() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            return 0L;
        }
        if (client.isPlayingAd()) {
            return this.manager.getLastValidDuration();
        }
        return client.getStreamDuration();
    }

    /**
     * Logs the message and passes the code and message to the listener unchanged.
     */
    private void reportError(int what, String message) {
        logger.error(message);
        this.listenerWrapper.onError(what, message);
    }

    public void setEventListener(RemoteMediaPlayerEventListener l) {
        this.listenerWrapper.set(l);
    }

    /**
     * Null when the result carries no status.
     */
    private String getErrorMessage(RemoteMediaClient.MediaChannelResult result) {
        return result.getStatus() != null ? result.getStatus().getStatusMessage() : null;
    }

    /**
     * Outside ads this is the client's approximate position. During an ad, or without a client, it
     * falls back to the manager's last valid position, or -1 when there is no manager.
     */
    public long getPosition() {
        RemoteMediaClient client = getRemoteMediaClient();
        if ((client != null) && (!client.isPlayingAd())) {
            return client.getApproximateStreamPosition();
        }
        return (this.manager == null) ? -1L : this.manager.getLastValidPosition();
    }

    /**
     * Events the player reports: buffering start and its cost in ms, completion, errors with a
     * numeric code, metadata changes, preparation, and seek start and end.
     */
    public interface RemoteMediaPlayerEventListener {
        void onBuffering();

        void onBufferingCompleted(long cost);

        void onCompletion();

        void onError(int what, String message);

        void onMetadataUpdated();

        void onPrepared();

        void onSeek(long startPos);

        void onSeekCompleted();

        /**
         * Forwards each event to the stored listener when one is set and drops it otherwise.
         */
        class RemoteMediaPlayerEventListenerWrapper implements CastPlayer.RemoteMediaPlayerEventListener {
            private RemoteMediaPlayerEventListener listener;

            @Override
            public void onBuffering() {
                if (this.listener != null)
                    this.listener.onBuffering();
            }

            @Override
            public void onBufferingCompleted(long cost) {
                if (this.listener != null)
                    this.listener.onBufferingCompleted(cost);
            }

            @Override
            public void onCompletion() {
                if (this.listener != null)
                    this.listener.onCompletion();
            }

            @Override
            public void onError(int what, String message) {
                if (this.listener != null)
                    this.listener.onError(what, message);
            }

            @Override
            public void onMetadataUpdated() {
                if (this.listener != null)
                    this.listener.onMetadataUpdated();
            }

            @Override
            public void onPrepared() {
                if (this.listener != null)
                    this.listener.onPrepared();
            }

            @Override
            public void onSeek(long startPos) {
                if (this.listener != null)
                    this.listener.onSeek(startPos);
            }

            @Override
            public void onSeekCompleted() {
                if (this.listener != null)
                    this.listener.onSeekCompleted();
            }

            /**
             * Replaces any earlier listener; null stops forwarding.
             */
            public void set(RemoteMediaPlayerEventListener l) {
                this.listener = l;
            }
        }
    }
}
