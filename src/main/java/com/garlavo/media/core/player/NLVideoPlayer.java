/*
 * Extends the audio player with video output. It holds playback back until a valid surface exists,
 * unless background play is allowed, and keeps the screen on while the target state is playing. It
 * builds sorted, read-only video and text track lists from player callbacks. SurfaceHolder
 * callbacks set mSurfaceCreated and resume or pause the player. On first load, the configurator's
 * saved default bitrate or subtitle settings pick a track through setVideoTrack or setTextTrack,
 * which also write the choice back to the configurator. The current-track callbacks match the
 * player's playing Format against the cached lists and notify listeners only when the match
 * changes.
 */
package com.garlavo.media.core.player;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.garlavo.media.core.MediaLog;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.NLMediaConstants;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.model.TracksHelper;
import com.garlavo.media.core.model.VideoTrack;
import com.garlavo.media.core.util.MediaStateUtil;
import com.garlavo.media.neuplayer.NeuC;
import com.garlavo.media.neuplayer.NeuDataType;
import com.garlavo.media.neuplayer.NeuPlayer2;
import com.garlavo.media.neuplayer.NeuSubtitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class NLVideoPlayer extends NLAudioPlayer {

    public static final String PLAYER_ID = "NLVideoPlayer";

    private static final String TAG = "com.garlavo.media.core.player.NLVideoPlayer";

    /**
     * Sorts video tracks by bitrate from highest to lowest, with any track for which isAuto() is
     * true placed before the others so it ends up at the start of the list.
     */
    private static final Comparator<VideoTrack> BITRATE_COMPARATOR = (lhs, rhs) -> {
        //将auto track放在数组首位
        boolean lhsAuto = lhs != null && lhs.isAuto();
        boolean rhsAuto = rhs != null && rhs.isAuto();
        if (lhsAuto != rhsAuto) {
            return lhsAuto ? -1 : 1;
        }

        // A null track counts as Integer.MIN_VALUE, so it sorts after every real bitrate.
        int lhsValue = lhs != null ? lhs.bitrate : Integer.MIN_VALUE;
        int rhsValue = rhs != null ? rhs.bitrate : Integer.MIN_VALUE;

        //从大到小排序
        return Integer.compare(rhsValue, lhsValue);
    };

    /**
     * When true, canPlay ignores the surface and onSurfaceDestroyed does not pause.
     */
    private boolean mSupportPlayInBackground = false;
    /**
     * Stored even when no holder is attached, so that setSurfaceHolder can apply the same
     * keep-screen-on flag to a holder attached later.
     */
    private boolean mNeedScreenOn = false;
    /**
     * True between the surfaceCreated and surfaceDestroyed callbacks, or when setSurfaceHolder
     * finds that the holder's Surface is already valid.
     */
    private boolean mSurfaceCreated = false;
    private SurfaceHolder mSurfaceHolder;
    private NeuSubtitleView mTextTrackRenderView;
    /**
     * An unmodifiable list sorted by BITRATE_COMPARATOR. It is null until onVideoTrackChanged gets
     * usable formats, and innerStop resets it to null.
     */
    private List<VideoTrack> mVideoTracks;
    /**
     * Caches the playing track. It is filled lazily by getCurrentVideoTrack or set by
     * onCurrentVideoTrackChanged, which also uses it to detect changes.
     */
    private VideoTrack mCurrentVideoTrack;
    private List<TextTrack> mTextTracks;
    private TextTrack mCurrentTextTrack;

    /**
     * Registered only on the current holder. setSurfaceHolder moves it from the old holder to the
     * new one, so a detached holder no longer drives the player.
     */
    private final SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            MediaLog.d(TAG, "Surface created.");
            onSurfaceCreated();
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width,
            int height) {
            MediaLog.d(TAG, "Surface fixed size changed: " + width + " * " + height + ".");
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            MediaLog.d(TAG, "Surface destroyed.");
            onSurfaceDestroyed();
        }
    };

    public NLVideoPlayer(@NonNull Context context) {
        super(context);
    }

    public void setTextTrackRenderView(NeuSubtitleView subtitleView) {
        mTextTrackRenderView = subtitleView;
    }

    /**
     * The screen flag follows the target state, not the current state. Setting a paused target
     * clears it, and a playing target sets it before playback actually starts.
     */
    @Override protected void setTargetState(int targetState) {
        super.setTargetState(targetState);
        setNeedScreenOn(targetState == IMediaPlayer.State.STATE_PLAYING);
    }

    /**
     * A change is pushed to the holder only when the value flips. With no holder, the value is
     * just recorded for setSurfaceHolder to apply.
     */
    private void setNeedScreenOn(boolean needScreenOn) {
        if (mNeedScreenOn != needScreenOn) {
            mNeedScreenOn = needScreenOn;
            if (mSurfaceHolder != null) {
                mSurfaceHolder.setKeepScreenOn(needScreenOn);
            }
        }
    }

    /**
     * The surface and subtitle view are set on the new player before the base class runs its own
     * setup.
     */
    @Override protected void initPlayer(@NonNull NeuPlayer2 player,
        @NonNull MediaRequest mediaRequest) {
        if (mSurfaceHolder != null) {
            player.setSurfaceHolder(mSurfaceHolder);
        }
        player.setNeuSubtitleView(mTextTrackRenderView);
        super.initPlayer(player, mediaRequest);
    }

    /**
     * Created lazily as the video variant. It stores the default bitrate, the closed-caption flag
     * and the subtitle language, which the track methods read and write.
     */
    @NonNull @Override public IMediaConfigurator getConfigurator() {
        if (mMediaConfigurator == null) {
            mMediaConfigurator = IMediaConfigurator.NLMediaConfigurator.newVideoInstance(
                mApplicationContext);
        }
        return mMediaConfigurator;
    }

    /**
     * With no usable surface, only the intent to play is recorded. onSurfaceCreated or
     * setSurfaceHolder starts playback later, once a surface appears.
     */
    @Override public void play() {
        if (!canPlay()) {
            setTargetState(IMediaPlayer.State.STATE_PLAYING);
            return;
        }
        super.play();
    }

    /**
     * Checked again so that any path reaching innerPlay without a ready surface does nothing.
     */
    @Override protected void innerPlay() {
        if (canPlay()) {
            super.innerPlay();
        }
    }

    private boolean canPlay() {
        return isSupportPlayInBackground() || (mSurfaceHolder != null && mSurfaceCreated);
    }

    /**
     * The caches are cleared because onVideoTrackChanged returns early while mVideoTracks is
     * non-null, so the next media would otherwise keep stale tracks.
     */
    @Override protected void innerStop(boolean saveLastUri) {
        super.innerStop(saveLastUri);
        mVideoTracks = null;
        mCurrentVideoTrack = null;
        mTextTracks = null;
        mCurrentTextTrack = null;
    }

    @Nullable @Override public List<VideoTrack> getVideoTracks() {
        return mVideoTracks;
    }

    /**
     * Returns null before a player exists. On a cache miss, it matches the player's playing format
     * against the list and stores the result.
     */
    @Nullable @Override public VideoTrack getCurrentVideoTrack() {
        if (mNeuPlayer == null) {
            return null;
        }

        if (mCurrentVideoTrack == null) {
            mCurrentVideoTrack = findCurrentVideoTrack(mVideoTracks,
                mNeuPlayer.getPlayingVideoTrackFormat());
        }

        return mCurrentVideoTrack;
    }

    /**
     * A track matches only when both the id (compared null-safely) and the bitrate are equal, and
     * the first match wins. For example, a format with id "2" at 800000 skips a track with id "2"
     * at 1200000.
     */
    @Nullable private VideoTrack findCurrentVideoTrack(List<VideoTrack> tracks, Format trackFormat) {
        if (trackFormat == null || tracks == null || tracks.isEmpty()) {
            return null;
        }

        for (VideoTrack track : tracks) {
            if (TextUtils.equals(track.id, trackFormat.id)
                && track.bitrate == trackFormat.bitrate) {
                return track;
            }
        }

        return null;
    }

    /**
     * An auto track stores -1, which findDefaultBitrate later reads as a request for the auto
     * track. Negative bitrates are stored as 0. Listeners are notified even when no player exists
     * yet.
     */
    @Override public void setVideoTrack(@NonNull VideoTrack track) {
        if (track.isAuto()) {
            getConfigurator().setDefaultBitrate(-1);
        } else {
            getConfigurator().setDefaultBitrate(Math.max(track.bitrate, 0));
        }

        if (mNeuPlayer != null) {
            // getIndex yields the renderer, group and track indices in that order.
            int[] index = TracksHelper.getIndex(track);
            mNeuPlayer.switchVideoTrack(/* rendererIndex = */index[0],
                /* groupIndex = */ index[1], /* trackIndex = */index[2]);
        }

        mMediaEventListenersWrapper.onVideoTrackChanged(track, track.isAuto());
    }

    @Nullable @Override public List<TextTrack> getTextTracks() {
        return mTextTracks;
    }

    /**
     * Unlike the video track, the result is not cached and is looked up again on every call.
     */
    @Nullable @Override public TextTrack getCurrentTextTrack() {
        if (mNeuPlayer == null) {
            return null;
        }

        return findCurrentTextTrack(mTextTracks, mNeuPlayer.getPlayingTextTrackFormat());
    }

    /**
     * A null format means no text format is playing, so the first track without a format is
     * returned. Otherwise id, language and label must all match.
     */
    @Nullable private TextTrack findCurrentTextTrack(List<TextTrack> tracks, Format trackFormat) {
        if (tracks == null || tracks.isEmpty()) {
            return null;
        }

        if (trackFormat == null) {
            for (TextTrack track : tracks) {
                if (track.format == null) {
                    return track;
                }
            }
        } else {
            for (TextTrack track : tracks) {
                if (TextUtils.equals(track.id, trackFormat.id) &&
                    TextUtils.equals(track.language, trackFormat.language) &&
                    TextUtils.equals(track.label, trackFormat.label)) {
                    return track;
                }
            }
        }

        return null;
    }

    /**
     * A disable track clears both the closed-caption flag and the language. A caption track sets
     * only the flag. Any other track sets only the language and leaves the flag unchanged.
     */
    @Override public void setTextTrack(@NonNull TextTrack track) {
        if (track.isDisable()) {
            getConfigurator().setClosedCaptionEnabled(false);
            getConfigurator().setDefaultSubtitleLanguage(null);
        } else if (track.isClosedCaption()) {
            getConfigurator().setClosedCaptionEnabled(true);
        } else {
            getConfigurator().setDefaultSubtitleLanguage(track.language);
        }

        if (mNeuPlayer != null) {
            int[] index = TracksHelper.getIndex(track);
            mNeuPlayer.switchTextTrack(/* rendererIndex = */index[0], /* groupIndex = */ index[1],
                /* trackIndex = */index[2]);
        }

        mMediaEventListenersWrapper.onTextTrackChanged(track);
    }

    /**
     * Returns null when no player exists.
     */
    @Nullable @Override public IThumbnailInfo getThumbnailInfoByTime(long positionMs) {
        if (mNeuPlayer != null) {
            return IThumbnailInfo.NLThumbnailInfo.from(mNeuPlayer.getThumbnailByTime(positionMs));
        }

        return null;
    }

    @Override public void setSupportPlayInBackground(boolean support) {
        mSupportPlayInBackground = support;
    }

    @Override public boolean isSupportPlayInBackground() {
        return mSupportPlayInBackground;
    }

    /**
     * mSurfaceCreated is recomputed even for the same holder, because its Surface may have become
     * valid or invalid since the last call. A new holder gets the screen flag and the callback. If
     * the media is prepared and meant to play, playback starts. Finally the player receives the
     * holder, which may be null.
     */
    @Override public void setSurfaceHolder(@Nullable SurfaceHolder surfaceHolder) {
        SurfaceHolder lastHolder = mSurfaceHolder;

        mSurfaceCreated = isSurfaceCreated(surfaceHolder);
        if (lastHolder == surfaceHolder) {
            return;
        }

        mSurfaceHolder = surfaceHolder;

        if (lastHolder != null) {
            lastHolder.removeCallback(mSurfaceHolderCallback);
        }

        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(mNeedScreenOn);
            surfaceHolder.addCallback(mSurfaceHolderCallback);

            if (getCurrentState() == IMediaPlayer.State.STATE_PREPARED
                && MediaStateUtil.isPlaying(getTargetState())) {
                play();
            }
        }

        if (mNeuPlayer != null) {
            mNeuPlayer.setSurfaceHolder(mSurfaceHolder);
        }
    }

    /**
     * A holder whose Surface is not yet valid counts as not created, and its later surfaceCreated
     * callback sets the flag instead.
     */
    private boolean isSurfaceCreated(@Nullable SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            return false;
        }

        Surface surface = surfaceHolder.getSurface();
        return surface != null && surface.isValid();
    }

    /**
     * Playback resumes only when the current state is a playback state and the target is playing.
     * Events and tracking fire only while a player exists.
     */
    void onSurfaceCreated() {
        mSurfaceCreated = true;
        if (mNeuPlayer != null) {
            if (MediaStateUtil.isPlayback(getCurrentState())
                && getTargetState() == IMediaPlayer.State.STATE_PLAYING) {
                innerPlay();
            }

            mMediaEventListenersWrapper.onAdvancedEvent(IMediaEventListener.ADV_EVENT_SURFACE_CREATED, null);
            if (isTrackingAvailable()) {
                mMediaTracker.trackMediaEvent(IMediaEventListener.ADV_EVENT_SURFACE_CREATED, null);
            }
        }
    }

    /**
     * The player pauses only when background play is off and the media is prepared. With
     * background play on, audio keeps running without a surface.
     */
    void onSurfaceDestroyed() {
        mSurfaceCreated = false;
        if (mNeuPlayer != null) {
            if (!isSupportPlayInBackground() && MediaStateUtil.isPrepared(getCurrentState())) {
                innerPause();
            }

            mMediaEventListenersWrapper.onAdvancedEvent(IMediaEventListener.ADV_EVENT_SURFACE_DESTROYED, null);
            if (isTrackingAvailable()) {
                mMediaTracker.trackMediaEvent(IMediaEventListener.ADV_EVENT_SURFACE_DESTROYED, null);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
        float pixelWidthHeightRatio) {
        MediaLog.d(TAG, "Video size changed: " + width + " * " + height);

        // Sizes with a zero dimension are logged but not forwarded to listeners.
        if (width != 0 && height != 0) {
            mMediaEventListenersWrapper.onVideoSizeChanged(width, height);
        }
    }

    @Override public void onDroppedFrames(int count, long elapsedMs) {
        // Keeps only the count from the latest report; counts are not summed.
        mMediaInfo.droppedFrames = count;
    }

    @Override public void onRenderedFirstFrame(@NonNull Object surface) {
        mMediaEventListenersWrapper.onAdvancedEvent(IMediaEventListener.ADV_EVENT_RENDERED_FIRST_FRAME, null);
        if (isTrackingAvailable()) {
            mMediaTracker.trackMediaEvent(IMediaEventListener.ADV_EVENT_RENDERED_FIRST_FRAME, null);
        }
    }

    /**
     * Returns early once a list exists, so later reports are ignored until innerStop clears it.
     */
    @Override public void onVideoTrackChanged(Vector<NeuDataType.TrackFormat> videoTrackFormats) {
        if (mVideoTracks != null) {
            return;
        }

        List<VideoTrack> videoTracks = null;
        if (videoTrackFormats != null && !videoTrackFormats.isEmpty()) {
            videoTracks = new ArrayList<>(videoTrackFormats.size());
            for (NeuDataType.TrackFormat trackFormat : videoTrackFormats) {
                //groupIndex为2048的track忽略掉
                if (trackFormat.groupIndex == NeuC.DISABLE_GROUP_INDEX) {
                    continue;
                }

                videoTracks.add(
                    new VideoTrack(trackFormat.rendererIndex, trackFormat.groupIndex,
                        trackFormat.trackIndex, trackFormat.format));
            }
        }

        // If every format is skipped, the list is empty but not null. Listeners then receive an
        // empty list, and findDefaultBitrate returns null for it.
        if (videoTracks != null) {
            Collections.sort(videoTracks, BITRATE_COMPARATOR);
        }

        mVideoTracks = videoTracks != null ? Collections.unmodifiableList(videoTracks) : null;

        if (mVideoTracks != null) {
            mMediaEventListenersWrapper.onVideoTracksLoaded(mVideoTracks);
            // Applying the default goes through setVideoTrack, so the player switches tracks and
            // the configurator stores the resolved bitrate.
            VideoTrack defaultTrack = findDefaultBitrate(getConfigurator().getDefaultBitrate(),
                mVideoTracks);
            if (defaultTrack != null) {
                setVideoTrack(defaultTrack);
            }
        }
    }

    /**
     * A target of -1 asks for the auto track. Otherwise the closest bitrate by absolute difference
     * wins, and ties keep the earlier, higher one. For example, a target of 1500000 against
     * 2000000 and 1000000 gives equal offsets of 500000, so 2000000 is chosen. An auto track is
     * compared by its own bitrate.
     */
    @Nullable private VideoTrack findDefaultBitrate(int targetBitrate,
        @NonNull List<VideoTrack> tracks) {
        if (targetBitrate == -1) {
            return findAutoTrack(tracks);
        }

        int foundIndex = -1;
        int minOffset = Integer.MAX_VALUE;
        for (int i = 0; i < tracks.size(); i++) {
            int offset = Math.abs(tracks.get(i).bitrate - targetBitrate);
            if (offset < minOffset) {
                minOffset = offset;
                foundIndex = i;
            }
        }

        if (foundIndex >= 0 && foundIndex < tracks.size()) {
            return tracks.get(foundIndex);
        }

        return null;
    }

    @Nullable
    private VideoTrack findAutoTrack(@NonNull List<VideoTrack> tracks) {
        for (VideoTrack track : tracks) {
            if (track.isAuto()) {
                return track;
            }
        }
        return null;
    }

    /**
     * The list is rebuilt only when either side is null or the reported count differs from the
     * cached list.
     */
    @Override public void onTextTrackChanged(Vector<NeuDataType.TrackFormat> textTrackFormats) {
        if (mTextTracks != null && textTrackFormats != null
            && mTextTracks.size() == textTrackFormats.size()) {
            return;
        }

        List<TextTrack> textTracks = null;
        if (textTrackFormats != null && !textTrackFormats.isEmpty()) {
            textTracks = new ArrayList<>(textTrackFormats.size());
            for (NeuDataType.TrackFormat trackFormat : textTrackFormats) {
                textTracks.add(new TextTrack(trackFormat.rendererIndex, trackFormat.groupIndex,
                    trackFormat.trackIndex, trackFormat.format));
            }
        }

        mTextTracks = textTracks != null ? Collections.unmodifiableList(textTracks) : null;

        if (mTextTracks != null) {
            mMediaEventListenersWrapper.onTextTracksLoaded(mTextTracks);
            boolean captioned = getConfigurator().isClosedCaptionEnabled();
            TextTrack defaultTrack = findDefaultTextTrack(
                getConfigurator().getDefaultSubtitleLanguage(),
                captioned, mTextTracks);
            if (defaultTrack != null) {
                setTextTrack(defaultTrack);
            }
        }
    }

    /**
     * The order is: a caption track if captions are enabled, then an exact language match, then a
     * disable track, and otherwise null. For example, with captions off and "en" saved, the first
     * track whose language is "en" is chosen.
     */
    @Nullable private TextTrack findDefaultTextTrack(@Nullable String language, boolean captioned,
        @NonNull List<TextTrack> textTracks) {
        if (captioned) {
            for (TextTrack textTrack : textTracks) {
                if (textTrack.isClosedCaption()) {
                    return textTrack;
                }
            }
        }

        if (language != null) {
            for (TextTrack textTrack : textTracks) {
                if (TextUtils.equals(textTrack.language, language)) {
                    return textTrack;
                }
            }
        }

        for (TextTrack textTrack : textTracks) {
            if (textTrack.isDisable()) {
                return textTrack;
            }
        }

        return null;
    }

    /**
     * When trim is true, a list-start event carries a copy of the post URIs. Otherwise a
     * single-start event is sent. Both events use uri as both the URI and the trace URI.
     */
    @Override
    public void onAdStart(String adId, boolean trim, String uri, List<String> postUris) {
        if (trim) {
            Bundle data = new Bundle();
            data.putString(NLMediaConstants.EXTRA_KEY_URI, uri);
            data.putString(NLMediaConstants.EXTRA_KEY_TRACE_URI, uri);
            data.putStringArrayList(NLMediaConstants.EXTRA_KEY_POST_URI,
                new ArrayList<>(postUris));
            mMediaEventListenersWrapper.onAdvancedEvent(IMediaEventListener.ADV_EVENT_AD_STITCHING_LIST_START, data);
        } else {
            Bundle data = new Bundle();
            data.putString(NLMediaConstants.EXTRA_KEY_URI, uri);
            data.putString(NLMediaConstants.EXTRA_KEY_TRACE_URI, uri);
            mMediaEventListenersWrapper.onAdvancedEvent(IMediaEventListener.ADV_EVENT_AD_STITCHING_START, data);
        }
    }

    /**
     * complete selects the list-end event, and false selects the single-ad end event.
     */
    @Override public void onAdEnd(String adId, boolean complete) {
        if (complete) {
            mMediaEventListenersWrapper.onAdvancedEvent(IMediaEventListener.ADV_EVENT_AD_STITCHING_LIST_END, null);
        } else {
            mMediaEventListenersWrapper.onAdvancedEvent(IMediaEventListener.ADV_EVENT_AD_STITCHING_END, null);
        }
    }

    /**
     * Listeners and tracking fire only when a known track differs from the cached one. The cache
     * is updated either way, including to null. A switch counts as adaptive when the player's
     * switch mode is automatic, and that flag is also stored in mMediaInfo.
     */
    @Override public void onCurrentVideoTrackChanged(Format trackFormat) {
        VideoTrack track = findCurrentVideoTrack(mVideoTracks, trackFormat);
        Log.d("AdaptiveTrackSelection", "onCurrentVideoTrackChanged: " + (trackFormat == null ? "null" : trackFormat.toString()));
        if (track != null && track != mCurrentVideoTrack) {
            // switch mode 1: adaptive
            boolean adaptive = mNeuPlayer != null
                && mNeuPlayer.getCurrentSwitchMode() == NeuC.SWITCHMODEAUTO;
            mMediaInfo.adaptiveStream = adaptive;
            mMediaEventListenersWrapper.onVideoTrackChanged(track, adaptive);
            if (isTrackingAvailable()) {
                mMediaTracker.trackBitrateChanged(track, adaptive);
            }
            if (MediaLog.isLoggingEnabled()) {
                MediaLog.d(TAG, "onCurrentVideoTrackChanged: " + track.bitrate);
            }
        }
        mCurrentVideoTrack = track;
    }

    /**
     * Follows the same rule as the video callback: notify only on a new known track, and always
     * overwrite the cache.
     */
    @Override public void onCurrentTextTrackChanged(Format trackFormat) {
        TextTrack track = findCurrentTextTrack(mTextTracks, trackFormat);
        if (track != null && track != mCurrentTextTrack) {
            mMediaEventListenersWrapper.onTextTrackChanged(track);
            if (isTrackingAvailable()) {
                mMediaTracker.trackTextTrackChanged(track);
            }
            if (MediaLog.isLoggingEnabled()) {
                MediaLog.d(TAG, "onCurrentTextTrackChanged: " + track.id);
            }
        }
        mCurrentTextTrack = track;
    }

    @NonNull @Override public String getPlayerId() {
        return PLAYER_ID;
    }
}
