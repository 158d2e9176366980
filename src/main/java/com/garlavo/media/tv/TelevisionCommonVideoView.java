/*
 * A TV video view built on NLVideoView that puts the title, description and a paused state into
 * the media session before opening a request. Rewind and forward become relative seeks of a fixed
 * offset through a TelevisionSeekStateManager, and seekToLive jumps to the end of the last
 * reported seek range. An internal event listener caches that range and relays prepared,
 * completion and error events to optional listeners. initialize registers this listener; detaching
 * from the window removes it and releases the session manager.
 */
package com.garlavo.media.tv;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.controller.IMediaTimeFormat;
import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.player.NLMediaError;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.tv.callback.OnCompletionListener;
import com.garlavo.media.tv.callback.OnErrorListener;
import com.garlavo.media.tv.callback.OnPreparedListener;
import com.garlavo.media.tv.callback.TelevisionMediaControl;
import com.garlavo.media.tv.manager.MediaSessionManager;
import com.garlavo.media.tv.manager.TelevisionSeekStateManager;

public class TelevisionCommonVideoView extends NLVideoView implements TelevisionMediaControl {

    /**
     * Default step for rewind and forward, used only when an AttributeSet is given but has no
     * m_fastForwardRewindOffset value.
     */
    private static final int DEFAULT_FAST_FORWARD_REWIND_OFFSET = 10000;

    private IMediaTimeFormat mMediaTimeFormat;
    private TelevisionSeekStateManager mTelevisionSeekStateManager;
    /**
     * Stays null until the player reports onSeekRangeChanged, and release sets it back to null;
     * seekToLive handles both cases.
     */
    private Pair<Long, Long> mSeekRange = null;
    /**
     * Left at 0 when the view is built with a null AttributeSet, because initialize reads it only
     * inside the attrs check.
     */
    private int mFastForwardRewindOffset;
    private OnPreparedListener mOnPreparedListener;
    private OnErrorListener mOnErrorListener;
    private OnCompletionListener mOnCompletionListener;
    /**
     * Gets the first chance at every key event; if it returns true, the default dispatch is
     * skipped.
     */
    private OnDispatchKeyEventListener mOnDispatchKeyEventListener;

    public TelevisionCommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public TelevisionCommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // With null attrs nothing is read, so the step is not set to the default.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.garlavo.media.nlplayer.R.styleable.M_CommonVideoController, 0, 0);
            mFastForwardRewindOffset = typedArray.getInt(com.garlavo.media.nlplayer.R.styleable.M_CommonVideoController_m_fastForwardRewindOffset, DEFAULT_FAST_FORWARD_REWIND_OFFSET);
            typedArray.recycle();
        }
        // The manager is given this view, so it is created only after the superclass constructor
        // has finished.
        mTelevisionSeekStateManager = new TelevisionSeekStateManager(this);
        // mMediaEventListener is a field initializer, so it has already been assigned when the
        // constructor body calls initialize.
        addMediaEventListener(mMediaEventListener);
    }

    /**
     * Publishes metadata and a paused state at position 0 and speed 1 before calling open, so the
     * session shows the item before any player event arrives.
     */
    public void openMedia(MediaRequest mediaRequest, String title, String desc) {
        final MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, desc)
                .build();
        MediaSessionManager.getInstance().setMetadata(metadata);

        final PlaybackStateCompat stateCompat = new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PAUSED, 0, 1)
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                .build();
        MediaSessionManager.getInstance().setPlaybackState(stateCompat);
        open(mediaRequest);
    }

    @Override
    public void rewind() {
        // Negating the configured step turns it into a backward seek; for example, a step of 10000
        // sends -10000.
        mTelevisionSeekStateManager.seekOffset(-mFastForwardRewindOffset);
    }

    @Override
    public void forward() {
        mTelevisionSeekStateManager.seekOffset(mFastForwardRewindOffset);
    }

    @Override
    public void seekToLive() {
        // Does nothing for non-live content.
        if (!isLive()) {
            return;
        }

        Pair<Long, Long> range = getSeekRange();
        if (range != null) {
            // The upper bound of the reported range is used as the live position; with a range of
            // (0, 3600000) this seeks to 3600000.
            seekTo(range.second);
        } else {
            // No range has been reported yet, so a very large target is used instead.
            seekTo(Long.MAX_VALUE / 1000);
        }
        // Called after the seek so the manager's state ends up marked as live.
        mTelevisionSeekStateManager.toLive();
    }

    public void seekOffset(long offset) {
        mTelevisionSeekStateManager.seekOffset(offset);
    }

    @Override
    public ISeekStateSupport.SeekState getSeekState() {
        return mTelevisionSeekStateManager.getSeekState();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener before releasing the session so that no late player event reaches a
        // released session.
        removeMediaEventListener(mMediaEventListener);
        MediaSessionManager.getInstance().release();
        super.onDetachedFromWindow();
    }

    @Override
    public void release() {
        super.release();
        // Clears the manager state and the cached range after the player is released, so a later
        // seekToLive cannot use a range from the previous media.
        mTelevisionSeekStateManager.releaseSeekState();
        mSeekRange = null;
        MediaSessionManager.getInstance().updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    public IMediaTimeFormat getTimeFormat() {
        if (mMediaTimeFormat == null) {
            // Created lazily on first use from the view's context, then reused.
            mMediaTimeFormat = new IMediaTimeFormat.NLMediaTimeFormat(getContext());
        }
        return mMediaTimeFormat;
    }

    @Override
    public Pair<Long, Long> getSeekRange() {
        return mSeekRange;
    }

    public void seekTo(long time){
        seek(time);
    }

    @Override
    public int getFastForwardRewindOffset() {
        return mFastForwardRewindOffset;
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.mOnPreparedListener = onPreparedListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.mOnCompletionListener = onCompletionListener;
    }

    public void setDispatchKeyEventListener(OnDispatchKeyEventListener dispatchKeyEventListener) {
        this.mOnDispatchKeyEventListener = dispatchKeyEventListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The external listener consumes an event by returning true; any other result falls back
        // to the default dispatch.
        if (mOnDispatchKeyEventListener != null && mOnDispatchKeyEventListener.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Turns player events into the optional listener callbacks; a missing listener makes the
     * matching event a no-op.
     */
    public IMediaEventListener mMediaEventListener = new IMediaEventListener.SimpleMediaEventListener() {
        @Override
        public void onPrepared() {
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
        }

        @Override
        public void onCompletion() {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        }

        @Override
        public void onError(NLMediaError error) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(error);
            }
        }

        @Override
        public void onSeekRangeChanged(long min, long max) {
            // Keeps only the latest min/max pair, which getSeekRange returns and seekToLive reads.
            mSeekRange = Pair.create(min, max);
        }
    };

    /**
     * Closed captions are not supported by default; subclasses may override.
     * @return true if the stream has closed caption and false the opposite
     */
    @Override
    public boolean hasClosedCaption() {
        return false;
    }

    public interface OnDispatchKeyEventListener {
        boolean dispatchKeyEvent(KeyEvent event);
    }
}
