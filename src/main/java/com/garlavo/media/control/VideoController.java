/*
 * Wraps a bound VideoView in a FrameLayout and passes nearly every playback command and query
 * through to it, falling back to fixed defaults while no view is bound. onBindVideoView registers
 * four things on the view: a callback adapter, a single event relay, full-screen system UI
 * callbacks and a position listener. Player events go through them to protected hooks that
 * subclasses override, and then to any listener set on this controller. The hooks move a small
 * controller state between idle, loading, playback and error, track the current ad stitching
 * object and drive a watched-time helper. Nested interfaces describe pluggable control widgets,
 * and static helpers at the end apply visibility, text, checked and enabled state to any view.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;
import com.garlavo.media.core.drm.MediaDrmCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every PlaybackPlayer method here works through mVideoView, which stays null until
 * onBindVideoView runs and becomes null again after onUnbindVideoView. Calls made while it is null
 * are ignored or return a default.
 */
public class VideoController extends FrameLayout implements PlaybackPlayer {

    /**
     * The four state values (4, 1, 2, 8) are distinct. setControllerState and the isInXxxState
     * methods compare them only for equality, never as combined bits.
     */
    public static final int CONTROLLER_STATE_ERROR = 4;
    public static final int CONTROLLER_STATE_IDLE = 1;
    public static final int CONTROLLER_STATE_LOADING = 2;
    public static final int CONTROLLER_STATE_PLAYBACK = 8;

    /**
     * setVisible hands the request to views that implement this interface instead of changing
     * their Android visibility directly, so such a view can decide for itself when to appear.
     */
    public interface RequestedVisibleReceiver {

        void setRequestedVisible(boolean requestedVisible);
    }

    /**
     * Adds a supported flag to the requested flag. VisibilityController treats the widget as
     * visible only while both are true, and show and hide control whether that visibility is
     * actually applied.
     */
    public interface SupportedVisibility extends RequestedVisibleReceiver {

        void show(boolean animated);

        boolean isVisibleNow();

        void hide(boolean animated);

        void setSupported(boolean isSupported);
    }

    /**
     * reset and loadThumbnails let a widget drop and rebuild its thumbnail set. The
     * MetaDataProvider passed with the list answers lookups by index and position in milliseconds.
     */
    public interface ThumbnailProvider {

        void reset();

        void loadThumbnails(List<DataType.IdThumbnail> thumbnails, MetaDataProvider metaDataProvider);

        interface MetaDataProvider {
            DataType.MetaDataInfo getMetaData(int index, long positionMs);
        }
    }

    public interface InfoListener {

        void publishInfo(ControllerInfo info);
    }

    /**
     * Plain mutable holder that an InfoListener receives through publishInfo. Nothing in this
     * class fills or reads it, so every field keeps its Java default until a caller sets it.
     */
    public static class ControllerInfo {
        public CharSequence title;
        public CharSequence subtitle;
        public CharSequence description;

        public long duration;
        public long position;
        public long bufferedPosition;
        public long seekStart;
        public long seekEnd;
        public long startTime;
        public long endTime;
        public float speed;
        public float volume;
        public boolean supportsPause;
        public boolean supportsSeek;

        public boolean supportsFullScreen;
        public boolean supportsBitrate;
        public boolean supportsSubtitle;

        /**
         * Seek state of the control publishing this info, which a listener can query for the
         * percent and the target seek position.
         */
        public SeekController seekState;
    }

    /**
     * getPercent and getSeekPosition expose a seek gesture in progress. The listener is told of
     * each state change together with the controller that changed.
     */
    public interface SeekController {

        float getPercent();

        long getSeekPosition();

        void setOnSeekStateChangeListener(OnSeekStateChangeListener listener);

        interface OnSeekStateChangeListener {
            void onSeekStateChanged(SeekController seekController, int newState);
        }
    }

    /**
     * hasHourField lets a caller format position and duration with or without an hour part, so
     * both values can be shown with matching layouts.
     */
    public interface TimeFormatter {

        CharSequence getTitle();

        CharSequence formatPosition(long positionMs, boolean hasHourField);

        CharSequence formatDuration(long durationMs, boolean hasHourField);
    }

    /**
     * Base for the track pickers below. clear empties the picker, and the change listener reports
     * when a selector is added or removed.
     */
    public interface Selector {
        void clear();

        void setOnSelectorChangeListener(OnSelectorChangeListener listener);

        interface OnSelectorChangeListener {

            void onSelectorAdded(Selector selector);

            void onSelectorRemoved(Selector selector);
        }
    }

    public interface BitrateSelector extends Selector {

        /**
         * Points at the same default bitrate object that PlaybackPlayer exposes, so both names
         * compare equal by reference.
         */
        DataType.IdBitrate DEFAULT_BITRATE = PlaybackPlayer.DEFAULT_ID_BITRATE;

        void loadBitrates(List<DataType.IdBitrate> bitrates, int currentIndex);

        void setBitrate(int bitrate);

        /**
         * A filter, when set, decides through matches which loaded bitrates the selector keeps.
         */
        void setBitrateFilter(BitrateFilter filter);

        void setOnBitrateChangeListener(OnBitrateChangeListener listener);

        interface BitrateFilter {
            boolean matches(DataType.IdBitrate bitrate);
        }

        interface OnBitrateChangeListener {
            void onBitrateChanged(DataType.IdBitrate bitrate);
        }
    }

    public interface ClosedCaptionSelector extends Selector {

        void addClosedCaption(int id);

        void removeClosedCaption(int id);

        void setOnClosedCaptionChangeListener(OnClosedCaptionChangeListener listener);

        interface OnClosedCaptionChangeListener {
            void onClosedCaptionChanged(int newCaptionId);
        }
    }

    public interface AudioStreamSelector extends Selector {

        void loadAudioStreams(List<DataType.IdLanguage> audioStreams, int activeAudioIndex);

        void setOnAudioStreamChangeListener(OnAudioStreamChangeListener listener);

        interface OnAudioStreamChangeListener {
            void onAudioStreamChanged(DataType.IdLanguage audioStream);
        }
    }

    public interface SubtitleSelector extends Selector {

	    void loadSubtitles(List<DataType.IdLanguage> subtitles, int activeSubtitleIndex);

	    void setOnSubtitleChangeListener(OnSubtitleChangeListener listener);

	    interface OnSubtitleChangeListener {
		    void onSubtitleChanged(DataType.IdLanguage subtitle);
	    }
    }

    /**
     * Shows or hides only while both supported and requested visible; changes before the first
     * show/hide call are not applied.
     */
    public static abstract class VisibilityController implements SupportedVisibility {

        /**
         * Last value passed to setRequestedVisible. It starts true because the constructor calls
         * updateState(true, true).
         */
        private boolean requestedVisible;
        /**
         * Whether the widget is supported at all. Like requestedVisible, it starts true through
         * the constructor.
         */
        private boolean supported;
        /**
         * True after a show call and false after a hide call. applyVisibility replays a show only
         * when this is true, and repeated show calls return early while it is set.
         */
        private boolean pending;
        /**
         * True until the first show or hide call. While it is true, updateState changes the flags
         * without calling applyVisibility, so no onShown or onHidden fires.
         */
        private boolean initialized = true;
        /**
         * Holds the animated argument of the latest show call, which applyVisibility reuses when
         * the widget later becomes visible.
         */
        private boolean visible;
        /**
         * Field initializers run first, so initialized is already true here. updateState therefore
         * only sets both flags to true and calls no hook.
         */
        public VisibilityController() {
            updateState(true, true);
        }

        /**
         * Reports the combined flags, not whether the widget is on screen. For example, supported
         * true with requestedVisible false gives false.
         */
        @Override
        public boolean isVisibleNow() {
            return supported && requestedVisible;
        }

        @Override
        public void setSupported(boolean supported) {
            if (this.supported != supported) {
                updateState(supported, requestedVisible);
            }
        }

        @Override
        public void setRequestedVisible(boolean requestedVisible) {
            if (this.requestedVisible != requestedVisible) {
                updateState(supported, requestedVisible);
            }
        }

        @Override
        public void show(boolean animated) {
            visible = animated;
            if (!initialized && pending) {
                return;
            }
            initialized = false;
            pending = true;
            if (isVisibleNow()) {
                onShown(animated);
            }
        }

        @Override
        public void hide(boolean animated) {
            boolean pendingInitializedState = initialized;
            if(!initialized && !pending){
                return;
            }
            initialized = false;
            pending = false;
            if (pendingInitializedState) {
                onHidden(false);
            } else {
                onHidden(animated);
            }
        }

        /**
         * Invoked only when the combined flags flip after the first show or hide. Turning on
         * replays onShown with the stored animation, but only if a show is pending. Turning off
         * always hides at once without animation.
         */
        protected void applyVisibility(boolean visible) {
            if (visible) {
                if (pending) {
                    onShown(this.visible);
                }
            } else {
                onHidden(false);
            }
        }

        /**
         * Compares the combined flag before and after the assignment. For example, going from
         * supported true and requested true to supported false flips true to false and hides. A
         * change that leaves the result the same, or any change before initialization ends,
         * applies nothing.
         */
        private void updateState(boolean supported, boolean requestedVisible) {
            boolean wasVisible = isVisibleNow();
            this.supported = supported;
            this.requestedVisible = requestedVisible;
            boolean visible = isVisibleNow();
            if (visible != wasVisible && !initialized) {
                applyVisibility(visible);
            }
        }

	    /**
	     * Empty hooks: subclasses put the real show and hide work here and receive the animation
	     * flag chosen by show, hide or applyVisibility.
	     */
	    protected void onShown(boolean animated) {
	    }

	    protected void onHidden(boolean animated) {
	    }
    }

    /**
     * Keeps a reference to the owning VideoController. Its onShown and onHidden overrides do
     * nothing, so show and hide only update the inherited flags.
     */
    public static class DefaultVisibilityController extends VisibilityController {

        private final VideoController controller;

        public DefaultVisibilityController(VideoController controller) {
            this.controller = controller;
        }

        @Override
        protected void onShown(boolean animated) {
        }

        @Override
        protected void onHidden(boolean animated) {
        }
    }

    public interface TextReceiver {

        /**
         * setText calls this instead of TextView.setText for views that implement it.
         */
        void setText2(CharSequence text);
    }

    public interface EnabledReceiver {

        /**
         * setEnabled calls this instead of View.setEnabled for views that implement it.
         */
        void setEnabledState(boolean enabled);
    }

    public interface CheckedReceiver {

        /**
         * setChecked prefers this over Checkable and over the drawable-level fallback.
         */
        void setCheckedState(boolean checked);
    }

    public interface DebugInformationListener {

        void setDebugInformation(String information);
    }

    /**
     * The listeners below are set through the setOnXxx methods and called by PlayerEventRelay
     * after the matching protected hook has run. A null listener means only the hook sees the
     * event.
     */
    private OnPreparedListener mOnPreparedListener;
    private OnID3DataStreamUpdateListener mOnID3DataStreamUpdateListener;
    private OnCodecInformationReadyListener mOnCodecInformationReadyListener;
    private CompletionListener mOnCompletionListener;
    private ErrorListener mOnErrorListener;
    private OnRequestRestartListener mOnRequestRestartListener;
    private OnFullScreenChangedListener mOnFullScreenChangedListener;
    private OnAdStitcherUpdateListener mOnAdStitcherUpdateListener;
    private OnCuePointEventListener mOnCuePointEventListener;

    /**
     * Null while unbound. Every forwarding method checks it first, and it is assigned only after
     * onBindVideoView has registered everything on the new view.
     */
    protected VideoView mVideoView;
    /**
     * Set by onAdStitchingStart and cleared by onAdStitchingEnd. Seek completion, errors, resets,
     * releases, connection changes and unbinding all call onAdStitchingEnd, so any of them clears
     * it.
     */
    protected com.garlavo.media.control.assist.AdStitching mAdStitching;
    /**
     * Holds a Configuration orientation value and starts at 0 before initialize records the real
     * one. isLandscape reads it.
     */
    private int mScreenOrientation;
    /**
     * One relay object serves as all nine listener types that bindListener registers on the
     * player.
     */
    private final PlayerEventRelay mMediaEventsListener = new PlayerEventRelay();
    /**
     * Started on prepare, paused on pause and on reset without keepDrm, resumed on resume and
     * stopped on completion. getWatchedTime reads the total from it.
     */
    private final com.garlavo.media.control.assist.WatchedTimeHelper mWatchedTimeHelper = new com.garlavo.media.control.assist.WatchedTimeHelper();

    /**
     * State reported by getControllerState and the isInXxxState checks. It changes only inside
     * setControllerState.
     */
    private int mCurrentControllerState;
    /**
     * Equal to the current state after every setControllerState. onAdvertisementStart is the one
     * place that leaves it different, keeping the state to return to once the advertisement
     * finishes.
     */
    private int mTargetControllerState;

    /**
     * Each override runs the adapter's own handling first through super and then the matching
     * protected hook, so subclasses see events only after the adapter has processed them.
     */
    private final PlaybackPlayer.CallbackAdapter mCallback = new PlaybackPlayer.CallbackAdapter() {
        @Override
        public void onStateChanged(int oldState) {
            super.onStateChanged(oldState);
        }

        @Override
        public void onMediaOpen(MediaRequest request) {
            super.onMediaOpen(request);
            VideoController.this.onOpen(request);
        }

        @Override
        public void onMediaPreparing(MediaRequest request) {
            super.onMediaPreparing(request);
            VideoController.this.onPreparing(request);
        }

        @Override
        public void onMediaResumed(boolean byUser) {
            // The hook runs before the watched-time helper resumes, so an onResume override sees
            // the timer still paused.
            super.onMediaResumed(byUser);
            VideoController.this.onResume();
            VideoController.this.mWatchedTimeHelper.resume();
        }

        @Override
        public void onMediaPaused(boolean byUser) {
            // The hook runs first and the watched-time helper pauses after it, so pauses do not
            // count toward watched time.
            super.onMediaPaused(byUser);
            VideoController.this.onPause();
            VideoController.this.mWatchedTimeHelper.pause();
        }

        @Override
        public void onMediaSeek(long position) {
            super.onMediaSeek(position);
            VideoController.this.onSeek(position);
        }

        @Override
        public void onMediaSeekLive() {
            super.onMediaSeekLive();
            VideoController.this.onSeekLive();
        }

        @Override
        public void onMediaSeekCompleted() {
            super.onMediaSeekCompleted();
            VideoController.this.onSeekCompleted();
        }

        @Override
        @Deprecated
        public void onSeekRangeChanged(DataType.SeekRange range) {
            // Deprecated event: it goes only to the adapter and reaches no hook.
            super.onSeekRangeChanged(range);
        }

        @Override
        public void onBitratesLoaded(List<DataType.IdBitrate> bitrates, int activeBitrateIndex) {
            super.onBitratesLoaded(bitrates, activeBitrateIndex);
            VideoController.this.onBitrateLoaded(bitrates, activeBitrateIndex);
        }

        @Override
        @Deprecated
        public void onBitrateSelected(int activeBitrateIndex) {
            // Deprecated index form: only the adapter sees it. Bitrate switches reach subclasses
            // through onBitrateChanged below.
            super.onBitrateSelected(activeBitrateIndex);
        }

        @Override
        public void onBitrateChanged(DataType.IdBitrate defaultBitrate) {
            super.onBitrateChanged(defaultBitrate);
            VideoController.this.onBitrateSwitched(defaultBitrate);
        }

        @Override
        public void onAudioStreamsLoaded(List<DataType.IdLanguage> audioStreams, int activeAudioStreamIndex) {
            super.onAudioStreamsLoaded(audioStreams, activeAudioStreamIndex);
            VideoController.this.onAudioStreamLoaded(audioStreams, activeAudioStreamIndex);
        }

        @Override
        public void onAudioStreamChanged(DataType.IdLanguage defaultAudioStream) {
            super.onAudioStreamChanged(defaultAudioStream);
            VideoController.this.onAudioStreamSwitched(defaultAudioStream);
        }

        @Override
        public void onSubtitlesLoaded(List<DataType.IdLanguage> subtitles, int activeSubtitleIndex) {
            super.onSubtitlesLoaded(subtitles, activeSubtitleIndex);
            VideoController.this.onSubtitleLoaded(subtitles, activeSubtitleIndex);
        }

        @Override
        public void onSubtitleChanged(DataType.IdLanguage defaultSubtitle) {
            super.onSubtitleChanged(defaultSubtitle);
            VideoController.this.onSubtitleSwitched(defaultSubtitle);
        }

        @Override
        public void onThumbnailsLoaded(List<DataType.IdThumbnail> thumbnails) {
            super.onThumbnailsLoaded(thumbnails);
            VideoController.this.onThumbnailLoaded(thumbnails);
        }

        @Override
        public void onClosedCaptionFound(int defaultClosedCaptionIndex) {
            super.onClosedCaptionFound(defaultClosedCaptionIndex);
            VideoController.this.onClosedCaptionDetected(defaultClosedCaptionIndex);
        }

        @Override
        public void onClosedCaptionChanged(int activeClosedCaptionIndex) {
            super.onClosedCaptionChanged(activeClosedCaptionIndex);
            VideoController.this.onClosedCaptionSwitched(activeClosedCaptionIndex);
        }

        @Override
        public void onDebugModeSwitched(boolean debugInfoEnabled) {
            super.onDebugModeSwitched(debugInfoEnabled);
            VideoController.this.onDebugModeChanged(debugInfoEnabled);
        }

        @Override
        public void onBufferingChanged(boolean flag) {
            super.onBufferingChanged(flag);
            VideoController.this.onBufferStateChanged(flag);
        }

        @Override
        public void onConnectionStatusChanged(int oldConnectionStatus, int newConnectionStatus) {
            // Status codes go only to the adapter. Subclasses learn of connection changes through
            // onMediaConnectionChanged and onConnectionUpdated.
            super.onConnectionStatusChanged(oldConnectionStatus, newConnectionStatus);
        }

        @Override
        public void onMediaConnectionChanged(com.garlavo.media.control.MediaConnection oldConnection, boolean userInvoke) {
            super.onMediaConnectionChanged(oldConnection, userInvoke);
            VideoController.this.onConnectionChanged(oldConnection, userInvoke);
        }

        @Override
        public void onConnectionUpdated() {
            super.onConnectionUpdated();
            VideoController.this.onConnectionStatusUpdated();
        }

        @Override
        public void onAdvertisementStopped(com.garlavo.media.control.Advertisement advertisement) {
            super.onAdvertisementStopped(advertisement);
            // The end of an advertisement runs onAdvertisementStop, which restores the controller
            // state saved by onAdvertisementStart.
            VideoController.this.onAdvertisementStop();
        }

        @Override
        public void onMediaReset(boolean keepDrm) {
            // Watched time pauses before the adapter sees the reset, but only when DRM is dropped.
            // A reset with keepDrm true leaves the timer running.
            if(!keepDrm) {
                mWatchedTimeHelper.pause();
            }
            super.onMediaReset(keepDrm);
            VideoController.this.onReset(keepDrm);
        }

        @Override
        public void onMediaReleased(boolean clearDuration) {
            super.onMediaReleased(clearDuration);
            VideoController.this.onRelease(clearDuration);
        }
    };

    /**
     * Forwards the VideoView's four full-screen system UI events to the empty protected hooks of
     * the same names.
     */
    private final VideoView.FullScreenSystemUiCallback mFullScreenSystemUiCallbacks = new VideoView.FullScreenSystemUiCallback() {

        @Override
        public void onSystemUiEnabled() {
            VideoController.this.onFullScreenSystemUiEnabled();
        }

        @Override
        public void onSystemUiDisabled() {
            VideoController.this.onFullScreenSystemUiDisabled();
        }

        @Override
        public void onSystemUiShown() {
            VideoController.this.onFullScreenSystemUiShown();
        }

        @Override
        public void onSystemUiHidden() {
            VideoController.this.onFullScreenSystemUiHidden();
        }
    };

    /**
     * All three constructors end in initialize, so the state fields and orientation are set
     * whichever one a layout inflater uses.
     */
    protected VideoController(Context context) {
        super(context);
        initialize(context);
    }

    protected VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    protected VideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Both states start idle, so target equals current. Passing init true records the orientation
     * without calling onScreenOrientationChanged during construction.
     */
    private void initialize(Context context) {
        final Resources resources = getResources();
        final Configuration configuration = resources.getConfiguration();
        mTargetControllerState = CONTROLLER_STATE_IDLE;
        mCurrentControllerState = CONTROLLER_STATE_IDLE;
        setScreenOrientation(configuration.orientation, true);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes init false so that a real orientation change reaches onScreenOrientationChanged.
        setScreenOrientation(newConfig.orientation, false);
    }

    /**
     * Returns early when the orientation is unchanged, so repeated configuration changes with the
     * same orientation report nothing. For example, portrait to landscape reports true; any value
     * other than landscape, portrait included, reports false.
     */
    protected void setScreenOrientation(int orientation, boolean init) {
        if (mScreenOrientation == orientation) {
            return;
        }
        mScreenOrientation = orientation;
        if (!init) {
            final boolean screenLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
            onScreenOrientationChanged(screenLandscape);
        }
    }

    /**
     * This and the forwarding methods after it do nothing while no VideoView is bound. Settings
     * made before binding are not stored and must be applied again after onBindVideoView.
     */
    public void setConfigurator(com.garlavo.media.control.MediaConfigurator configurator) {
        if (mVideoView != null) {
            mVideoView.setConfigurator(configurator);
        }
    }

    @Override
    public com.garlavo.media.control.MediaConfigurator getConfigurator() {
        if (mVideoView != null) {
            return mVideoView.getConfigurator();
        }
        return null;
    }

    public void setMediaStrategy(com.garlavo.media.control.MediaStrategy strategy) {
        if (mVideoView != null) {
            mVideoView.setMediaStrategy(strategy);
        }
    }

    public com.garlavo.media.control.MediaStrategy getMediaStrategy() {
        if (mVideoView != null) {
            return mVideoView.getMediaStrategy();
        }
        return null;
    }

    /**
     * Returns 0 while unbound.
     */
    public int getCurrentDecoder() {
        if (mVideoView != null) {
            return mVideoView.getCurrentDecoder();
        }
        return 0;
    }

    public NeuPlayer getRawPlayer() {
        if (mVideoView != null) {
            return mVideoView.getRawPlayer();
        }
        return null;
    }

    public boolean isMediaEnabled() {
        if (mVideoView != null) {
            return mVideoView.isMediaEnabled();
        }
        return false;
    }

    public void setMediaEnabled(boolean enabled) {
        if (mVideoView != null) {
            mVideoView.setMediaEnabled(enabled);
        }
    }

    public void setRequestHeaders(Map<String, String> headers) {
        if (mVideoView != null) {
            mVideoView.setRequestHeaders(headers);
        }
    }

    public void setRequestTimeout(int connectTimeoutMs, int readTimeoutMs, int conditionCheckMs) {
        if (mVideoView != null) {
            mVideoView.setRequestTimeout(connectTimeoutMs, readTimeoutMs, conditionCheckMs);
        }
    }

    public void setKeyRedirect(String keyId, String url) {
        if (mVideoView != null) {
            mVideoView.setKeyRedirect(keyId, url);
        }
    }

    public void setKeyRedirect(String keyId, byte[] body) {
        if (mVideoView != null) {
            mVideoView.setKeyRedirect(keyId, body);
        }
    }

    public void openMedia(MediaRequest request) {
        if (mVideoView != null) {
            mVideoView.openMedia(request);
        }
    }

    public void restartMedia() {
        if (mVideoView != null) {
            mVideoView.restartMedia();
        }
    }

    public void resumeMedia() {
        if (mVideoView != null) {
            mVideoView.resumeMedia();
        }
    }

    public void pauseMedia() {
        if (mVideoView != null) {
            mVideoView.pauseMedia();
        }
    }

    public void stopMedia() {
        if (mVideoView != null) {
            mVideoView.stopMedia();
        }
    }

    @Override
    public void releaseMedia() {
        if (mVideoView != null) {
            mVideoView.releaseMedia();
        }
    }

    public void seekTo(long positionMs) {
        if (mVideoView != null) {
            mVideoView.seekTo(positionMs);
        }
    }

    public void toLive() {
        if (mVideoView != null) {
            mVideoView.toLive();
        }
    }

    public void mute(boolean mute) {
        if (mVideoView != null) {
            mVideoView.mute(mute);
        }
    }

    public boolean isMute() {
        if (mVideoView != null) {
            return mVideoView.isMute();
        }
        return false;
    }

    /**
     * The only state query that answers true when no view is bound; all the other isXxx queries
     * answer false.
     */
    public boolean isIdle() {
        if (mVideoView != null) {
            return mVideoView.isIdle();
        }
        return true;
    }

    public boolean isOpened() {
        if (mVideoView != null) {
            return mVideoView.isOpened();
        }
        return false;
    }

    public boolean isPlayback() {
        if (mVideoView != null) {
            return mVideoView.isPlayback();
        }
        return false;
    }

    public boolean isPlaying() {
        if (mVideoView != null) {
            return mVideoView.isPlaying();
        }
        return false;
    }

    public boolean isTargetPlaying() {
        if (mVideoView != null) {
            return mVideoView.isTargetPlaying();
        }
        return false;
    }

    public boolean isBuffering() {
        if (mVideoView != null) {
            return mVideoView.isBuffering();
        }
        return false;
    }

    public boolean isPreparing() {
        if (mVideoView != null) {
            return mVideoView.isPreparing();
        }
        return false;
    }

    public boolean isPrepared() {
        if (mVideoView != null) {
            return mVideoView.isPrepared();
        }
        return false;
    }

    public boolean isSeeking() {
        if (mVideoView != null) {
            return mVideoView.isSeeking();
        }
        return false;
    }

    public boolean isPaused() {
        if (mVideoView != null) {
            return mVideoView.isPaused();
        }
        return false;
    }

    public boolean isStopped() {
        if (mVideoView != null) {
            return mVideoView.isStopped();
        }
        return false;
    }

    public boolean isOnError() {
        if (mVideoView != null) {
            return mVideoView.isOnError();
        }
        return false;
    }

    public boolean isReleased() {
        if (mVideoView != null) {
            return mVideoView.isReleased();
        }
        return false;
    }

    public boolean isCompleted() {
        if (mVideoView != null) {
            return mVideoView.isCompleted();
        }
        return false;
    }

    @Override
    public boolean isLive() {
        if (mVideoView != null) {
            return mVideoView.isLive();
        }
        return false;
    }

    @Override
    public MediaRequest getMediaRequest() {
        if (mVideoView != null) {
            return mVideoView.getMediaRequest();
        }
        return null;
    }

    public int getDataSourceType() {
        if (mVideoView != null) {
            return mVideoView.getDataSourceType();
        }
        return 0;
    }

    public int getSuggestedDataSourceType() {
        if (mVideoView != null) {
            return mVideoView.getSuggestedDataSourceType();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (mVideoView != null) {
            return mVideoView.getCurrentPosition();
        }
        return 0L;
    }

    /**
     * Unbound defaults for position and duration are zero, so time math in callers needs no null
     * checks.
     */
    @Override
    public int getDuration() {
        if (mVideoView != null) {
            return mVideoView.getDuration();
        }
        return 0;
    }

    public DataType.SeekRange getSeekRange() {
        if (mVideoView != null) {
            return mVideoView.getSeekRange();
        }
        return null;
    }

    @Override
    public int getDropFrameCount() {
        if (mVideoView != null) {
            return mVideoView.getDropFrameCount();
        }
        return 0;
    }

    public long getBytesLoaded() {
        if (mVideoView != null) {
            return mVideoView.getBytesLoaded();
        }
        return 0L;
    }

    public com.garlavo.media.control.CDNBytes[] getMultiCDNBytes() {
        if (mVideoView != null) {
            return mVideoView.getMultiCDNBytes();
        }
        return null;
    }

    @Override
    public String getMultiCDNBytesString() {
        if (mVideoView != null) {
            return mVideoView.getMultiCDNBytesString();
        }
        return null;
    }

    @Override
    public MediaError getLastError() {
        if (mVideoView != null) {
            return mVideoView.getLastError();
        }
        return null;
    }

    @Override
    public Map<String, String> getCodecInformation() {
        if (mVideoView != null) {
            return mVideoView.getCodecInformation();
        }
        return null;
    }

    @Deprecated
    public void setRestartConditions(int networkChange) {
        if (mVideoView != null) {
            mVideoView.setRestartConditions(networkChange);
        }
    }

    public boolean isMbr() {
        if (mVideoView != null) {
            return mVideoView.isMbr();
        }
        return false;
    }

    @Override
    public List<DataType.IdBitrate> getBitrates() {
        if (mVideoView != null) {
            return mVideoView.getBitrates();
        }
        return null;
    }

    @Override
    public DataType.IdBitrate getCurrentBitrate() {
        if (mVideoView != null) {
            return mVideoView.getCurrentBitrate();
        }
        return null;
    }

    public void setDefaultBandwidth(int bandwidth) {
        // Alias that forwards the bandwidth value unchanged as the default bitrate.
        setDefaultBitrate(bandwidth);
    }

    public void setDefaultBitrate(int bitrate) {
        if (mVideoView != null) {
            mVideoView.setDefaultBitrate(bitrate);
        }
    }

    @Override
    public int getBandwidth() {
        if (mVideoView != null) {
            return mVideoView.getBandwidth();
        }
        return 0;
    }

    public void setBandwidthRange(int minBitrate, int maxBitrate) {
        if (mVideoView != null) {
            mVideoView.setBandwidthRange(minBitrate, maxBitrate);
        }
    }

    public void switchBitrate(DataType.IdBitrate bitrate) {
        if (mVideoView != null) {
            mVideoView.switchBitrate(bitrate);
        }
    }

    public boolean isMultiAudioStreams() {
        if (mVideoView != null) {
            return mVideoView.isMultiAudioStreams();
        }
        return false;
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        if (mVideoView != null) {
            return mVideoView.getAudioStreams();
        }
        return null;
    }

    public DataType.IdLanguage getCurrentAudioStream() {
        if (mVideoView != null) {
            return mVideoView.getCurrentAudioStream();
        }
        return null;
    }

    public void setDefaultLanguage(String audioLang) {
        // Passes a null subtitle language, leaving the subtitle choice to the VideoView.
        setDefaultLanguage(audioLang, null);
    }

    public void setDefaultLanguage(String audioLang, String subtitleLang) {
        if (mVideoView != null) {
            mVideoView.setDefaultLanguage(audioLang, subtitleLang);
        }
    }

    public void switchAudioStream(DataType.IdLanguage audioStream) {
        if (mVideoView != null) {
            mVideoView.switchAudioStream(audioStream);
        }
    }

    public List<DataType.IdLanguage> getSubtitles() {
        if (mVideoView != null) {
            return mVideoView.getSubtitles();
        }
        return null;
    }

    public DataType.IdLanguage getCurrentSubtitle() {
        if (mVideoView != null) {
            return mVideoView.getCurrentSubtitle();
        }
        return null;
    }

    public void switchSubtitle(DataType.IdLanguage subtitle) {
        if (mVideoView != null) {
            mVideoView.switchSubtitle(subtitle);
        }
    }

    public boolean isInDebugMode() {
        if (mVideoView != null) {
            return mVideoView.isInDebugMode();
        }
        return false;
    }

    public String getDebugInformation() {
        if (mVideoView != null) {
            return mVideoView.getDebugInformation();
        }
        return null;
    }

    public void switchDebugMode(boolean openDebugMode) {
        if (mVideoView != null) {
            mVideoView.switchDebugMode(openDebugMode);
        }
    }

    public boolean hasClosedCaption() {
        if (mVideoView != null) {
            return mVideoView.hasClosedCaption();
        }
        return false;
    }

    public int getCurrentClosedCaption() {
        if (mVideoView != null) {
            return mVideoView.getCurrentClosedCaption();
        }
        return 0;
    }

    public void setDefaultClosedCaption(int index) {
        if (mVideoView != null) {
            mVideoView.setDefaultClosedCaption(index);
        }
    }

    public void switchClosedCaption(int index) {
        if (mVideoView != null) {
            mVideoView.switchClosedCaption(index);
        }
    }

    @Override
    public boolean isFullScreen() {
        if (mVideoView != null) {
            return mVideoView.isFullScreen();
        }
        return false;
    }

    public void setFullScreen(boolean fullScreen) {
        if (mVideoView != null) {
            mVideoView.setFullScreen(fullScreen);
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mVideoView != null) {
            mVideoView.setScreenOnWhilePlaying(screenOn);
        }
    }

    public int getVideoWidth() {
        if (mVideoView != null) {
            return mVideoView.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (mVideoView != null) {
            return mVideoView.getVideoHeight();
        }
        return 0;
    }

    public void setPlaybackSpeed(double playbackSpeed) {
        if (mVideoView != null) {
            mVideoView.setPlaybackSpeed(playbackSpeed);
        }
    }

    public double getPlaybackSpeed() {
        if (mVideoView != null) {
            return mVideoView.getPlaybackSpeed();
        }
        // Unbound default is normal speed 1.0 rather than 0, so a caller dividing by the speed
        // still gets a usable value.
        return 1.0;
    }

    public void setMediaDrmCallback(MediaDrmCallback drmCallback) {
        if (mVideoView != null) {
            mVideoView.setMediaDrmCallback(drmCallback);
        }
    }

    public boolean isAdStitchingPlaying() {
        // True only when three things hold at once: a view is bound with a configurator, that
        // configurator enables ad stitching, and an AdStitching object has arrived through
        // onAdStitchingStart.
        com.garlavo.media.control.MediaConfigurator configurator = getConfigurator();
        return configurator != null && configurator.isAdStitchingEnabled() && mAdStitching != null;
    }

    public void setAspectRatioMode(int aspectRatioMode) {
        if (mVideoView != null) {
            mVideoView.setAspectRatioMode(aspectRatioMode);
        }
    }

    public int getAspectRatioMode() {
        if (mVideoView != null) {
            return mVideoView.getAspectRatioMode();
        }
        return 0;
    }

    protected void onBindVideoView(VideoView videoView) {
        // Registration order: callback, then all relay listeners, then system UI callbacks, then
        // position updates at the current interval (500 ms unless changed). mVideoView is assigned
        // last, so during registration the forwarding methods still act on the previous value.
        videoView.setCallback(mCallback);
        bindListener(videoView, mMediaEventsListener);
        videoView.addFullScreenSystemUiCallbacks(mFullScreenSystemUiCallbacks);
        videoView.addOnPositionUpdateListener(mOnPositionUpdateListener, getUpdatePositionInterval());
        mVideoView = videoView;
    }

    protected void onUnbindVideoView() {
        // Removes each registration made in onBindVideoView. Passing a null relay to bindListener
        // clears all nine listener slots on the view.
        if (mVideoView != null) {
            mVideoView.setCallback(null);
            bindListener(mVideoView, null);
            mVideoView.removeFullScreenSystemUiCallbacks(mFullScreenSystemUiCallbacks);
            mVideoView.removeOnPositionUpdateListener(mOnPositionUpdateListener);
        }
        mVideoView = null;
        // Runs even when no view was bound, so unbinding always leaves mAdStitching null.
        onAdStitchingEnd();
    }

    /**
     * This hook and the lifecycle hooks below set the controller state: open gives idle, preparing
     * gives loading, prepared gives playback, completion gives idle, error gives error and release
     * gives idle. Subclass overrides must call super to keep these transitions.
     */
    protected void onOpen(MediaRequest request) {
        setControllerState(CONTROLLER_STATE_IDLE);
    }

    protected void onPreparing(MediaRequest request) {
        setControllerState(CONTROLLER_STATE_LOADING);
    }

    protected void onPrepared() {
        setControllerState(CONTROLLER_STATE_PLAYBACK);
    }

    protected void onSeekCompleted() {
        // A finished seek ends any stitched ad, because mAdStitching is cleared.
        onAdStitchingEnd();
    }

    protected void onCompletion() {
        setControllerState(CONTROLLER_STATE_IDLE);
    }

    protected void onError(MediaError error) {
        // The ad is cleared before the state becomes error, so an onControllerStateChanged
        // override already sees no stitched ad.
        onAdStitchingEnd();
        setControllerState(CONTROLLER_STATE_ERROR);
    }

    protected void onReset(boolean keepDrm) {
        onAdStitchingEnd();
    }

    protected void onRelease(boolean clearDuration) {
        onAdStitchingEnd();
        setControllerState(CONTROLLER_STATE_IDLE);
    }

    protected void onSeek(long pos) {
    }

    protected void onSeekLive() {
    }

    protected void onID3DataStreamUpdate(long positionInPeriodUs, long periodUs, byte[] sampleData, int trackGroupIndex) {
    }

    protected void onCodecInformationReady(Map<String, String> information) {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onScreenOrientationChanged(boolean landscape) {
    }

    protected void onFullScreenChanged(boolean fullScreen) {
    }

    protected void onBitrateLoaded(List<DataType.IdBitrate> bitrates, int defaultBitrateIndex) {
    }

    protected void onBitrateSwitched(DataType.IdBitrate currentBitrate) {
    }

    protected void onAudioStreamLoaded(List<DataType.IdLanguage> audioStreams, int defaultAudioStreamIndex) {}

    protected void onAudioStreamSwitched(DataType.IdLanguage currentAudioStream) {}

    protected void onSubtitleLoaded(List<DataType.IdLanguage> subtitles, int defaultSubtitleIndex) {}

    protected void onSubtitleSwitched(DataType.IdLanguage currentSubtitle) {}

    protected void onThumbnailLoaded(List<DataType.IdThumbnail> thumbnails) {}

    protected void onClosedCaptionDetected(int defaultClosedCaptionId) {}

    protected void onClosedCaptionSwitched(int activeClosedCaptionIndex) {}

    protected void onDebugModeChanged(boolean debugInfoEnabled) {
    }

    protected void onBufferStateChanged(boolean buffering) {
    }

    protected void onConnectionChanged(com.garlavo.media.control.MediaConnection oldConnection, boolean userInvoke) {
        // A change of media connection drops the stitched ad; the other connection hooks leave it
        // alone.
        onAdStitchingEnd();
    }

    protected void onConnectionStatusUpdated() {
    }

    protected void onAdStitchingStart(com.garlavo.media.control.assist.AdStitching ad) {
        mAdStitching = ad;
    }

    protected void onAdStitchingEnd() {
        mAdStitching = null;
    }

    protected void onAdvertisementStart() {
        // Example: while in playback (8), this shows loading (2) but keeps 8 as the target, so
        // onAdvertisementPrepared or onAdvertisementStop returns to playback. Because the restore
        // sits in the finally block, the target is kept even if an onControllerStateChanged
        // override throws.
        final int currentState = mCurrentControllerState;
        try {
            setControllerState(CONTROLLER_STATE_LOADING);
        } finally {
            // remember the state to return to once the advertisement is prepared or stopped
            mTargetControllerState = currentState;
        }
    }

    protected void onAdvertisementPrepared() {
        // Outside an advertisement the target equals the current state, so this call changes
        // nothing and fires no hook.
        setControllerState(mTargetControllerState);
    }

    protected void onAdvertisementStop() {
        setControllerState(mTargetControllerState);
    }

    public void setOnHorizontallyScrollListener(OnHorizontallyScrollListener listener) {
        // Stored only. Nothing in this class calls the listener; widgets read it back through the
        // getter.
        mOnHorizontallyScrollListener = listener;
    }

    public OnHorizontallyScrollListener getOnHorizontallyScrollListener() {
        return mOnHorizontallyScrollListener;
    }

    public void openMedia(String path) {
        // Wraps the path in a MediaRequest and takes the same null-view path as
        // openMedia(MediaRequest).
        openMedia(new MediaRequest(path));
    }

    public void openMedia(String path, int type) {
        openMedia(new MediaRequest(path, type));
    }

    public VideoClosedCaptionDrawer.Configurator getClosedCaptionConfigurator() {
        if (mVideoView != null) {
            return mVideoView.getClosedCaptionConfigurator();
        }
        return null;
    }

    public com.garlavo.media.control.SubtitleCCConfigurator getSubtitleCCConfigurator() {
        if(mVideoView != null) {
            return mVideoView.getSubtitleCCConfigurator();
        }
        return null;
    }

    public void setSupportScrolling(boolean supportScrolling) {
        if (mVideoView != null) {
            mVideoView.setSupportScrolling(supportScrolling);
        }
    }

    public void setFullScreenOrientation(int orientation) {
        if (mVideoView != null) {
            mVideoView.setFullScreenOrientation(orientation);
        }
    }

    public void setFullScreenOnLandscape(Boolean fullScreenOnLandscape) {
        if (mVideoView != null) {
            mVideoView.setFullScreenOnLandscape(fullScreenOnLandscape);
        }
    }

    public void setFullScreenSystemUiSupported(boolean supported) {
        if (mVideoView != null) {
            mVideoView.setFullScreenSystemUiSupported(supported);
        }
    }

    public boolean isFullScreenSystemUiEnabled() {
        // False when unbound, without asking any view.
        return mVideoView != null && mVideoView.isFullScreenSystemUiEnabled();
    }

    /**
     * Final so that subclasses go through the VideoView and learn the result through
     * onFullScreenSystemUiShown or onFullScreenSystemUiHidden.
     */
    public final void setFullScreenSystemUiShown(boolean systemUiShown) {
        if (mVideoView != null) {
            mVideoView.setFullScreenSystemUiShown(systemUiShown);
        }
    }

    protected void onFullScreenSystemUiEnabled() {
    }

    protected void onFullScreenSystemUiDisabled() {
    }

    protected void onFullScreenSystemUiShown() {
    }

    protected void onFullScreenSystemUiHidden() {
    }

    public final boolean isVideoViewAvailable() {
        return mVideoView != null;
    }

    public final VideoView getVideoView() {
        return mVideoView;
    }

    /**
     * Returns the current state, never the target saved during an advertisement.
     */
    public final int getControllerState() {
        return mCurrentControllerState;
    }

    public final boolean isInPlaybackState() {
        return mCurrentControllerState == CONTROLLER_STATE_PLAYBACK;
    }

    public final boolean isInLoadingState() {
        return mCurrentControllerState == CONTROLLER_STATE_LOADING;
    }

    public final boolean isInErrorState() {
        return mCurrentControllerState == CONTROLLER_STATE_ERROR;
    }

    public final boolean isInIdleState() {
        return mCurrentControllerState == CONTROLLER_STATE_IDLE;
    }

    public final boolean isLandscape() {
        return mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected void onControllerStateChanged(int newState) {
    }

    protected final void setControllerState(int newState) {
        // The target is overwritten on every call, even when the state stays the same. The hook
        // fires only on a real change; for example, idle followed by idle sets the target but
        // calls nothing.
        mTargetControllerState = newState;
        if (mCurrentControllerState != newState) {
            mCurrentControllerState = newState;
            onControllerStateChanged(newState);
        }
    }

    protected final void showFromVideoView() {
        // Asks the bound VideoView to show its controller; does nothing while unbound.
        if (mVideoView != null) {
            mVideoView.showVideoController();
        }
    }

    protected final void hideFromVideoView() {
        if (mVideoView != null) {
            mVideoView.hideVideoController();
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnID3DataStreamUpdateListener(OnID3DataStreamUpdateListener listener) {
        mOnID3DataStreamUpdateListener = listener;
    }

    @Override
    public void setOnCuePointEventListener(OnCuePointEventListener listener) {
        mOnCuePointEventListener = listener;
    }

    @Override
    public void setOnCodecInformationReadyListener(OnCodecInformationReadyListener listener) {
        mOnCodecInformationReadyListener = listener;
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnRequestRestartListener(OnRequestRestartListener listener) {
        mOnRequestRestartListener = listener;
    }

    @Override
    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        mOnFullScreenChangedListener = listener;
    }

    @Override
    public void setOnAdStitcherUpdateListener(OnAdStitcherUpdateListener listener) {
        mOnAdStitcherUpdateListener = listener;
    }

    public void setCallback(PlaybackPlayer.Callback callback) {
        // Hands the callback to the adapter; the VideoView always keeps mCallback itself as its
        // callback.
        mCallback.setCallback(callback);
    }

    public long getWatchedTime() {
        // Reads the total from the helper, which counts time only between its start and stop and
        // excludes paused spans.
        return mWatchedTimeHelper.getWatchedTime();
    }

    /**
     * Passing null clears all nine slots, which is how onUnbindVideoView detaches the relay.
     */
    private static void bindListener(PlaybackPlayer player, PlayerEventRelay listener) {
        player.setOnPreparedListener(listener);
        player.setOnID3DataStreamUpdateListener(listener);
        player.setOnCodecInformationReadyListener(listener);
        player.setOnCompletionListener(listener);
        player.setOnErrorListener(listener);
        player.setOnRequestRestartListener(listener);
        player.setOnFullScreenChangedListener(listener);
        player.setOnCuePointEventListener(listener);
        player.setOnAdStitcherUpdateListener(listener);
    }

    /**
     * For each event the controller's own hook runs first and the external listener second. Cue
     * point events skip the hook, and a restart request has no hook at all.
     */
    private class PlayerEventRelay
            implements
            OnPreparedListener,
            OnID3DataStreamUpdateListener,
            OnCodecInformationReadyListener,
            CompletionListener,
            ErrorListener,
            OnRequestRestartListener,
            OnFullScreenChangedListener,
            OnCuePointEventListener,
            OnAdStitcherUpdateListener {

        @Override
        public void onPrepared() {
            // The hook sets the playback state, the watched-time helper starts, and only then is
            // the external listener told.
            VideoController.this.onPrepared();
            mWatchedTimeHelper.start();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
        }

        @Override
        public void onID3DataStreamUpdate(long positionUs, long periodIndex, byte[] tagData, int type) {
            VideoController.this.onID3DataStreamUpdate(positionUs, periodIndex, tagData, type);
            if (mOnID3DataStreamUpdateListener != null) {
                mOnID3DataStreamUpdateListener.onID3DataStreamUpdate(positionUs, periodIndex, tagData, type);
            }
        }

        @Override
        public void onCodecInformationReady(Map<String, String> information) {
            VideoController.this.onCodecInformationReady(information);
            if (mOnCodecInformationReadyListener != null) {
                mOnCodecInformationReadyListener.onCodecInformationReady(information);
            }
        }

        @Override
        public void onCompletion() {
            // The hook sets the state to idle and the watched-time helper stops before the
            // external listener runs.
            VideoController.this.onCompletion();
            mWatchedTimeHelper.stop();
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        }

        @Override
        public void onError(MediaError error) {
            VideoController.this.onError(error);
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(error);
            }
        }

        @Override
        public boolean onRequestRestart(Long expectedPosition) {
            // Returns false when no listener is set; otherwise the listener's answer goes back to
            // the player.
            return mOnRequestRestartListener != null && mOnRequestRestartListener.onRequestRestart(expectedPosition);
        }

        @Override
        public void onFullScreenChanged(boolean fullScreen) {
            VideoController.this.onFullScreenChanged(fullScreen);
            if (mOnFullScreenChangedListener != null) {
                mOnFullScreenChangedListener.onFullScreenChanged(fullScreen);
            }
        }

        @Override
        public void onCuePointStart() {
            // No controller hook exists for cue points, so subclasses cannot observe them here;
            // only the external listener does.
            if (mOnCuePointEventListener != null) {
                mOnCuePointEventListener.onCuePointStart();
            }
        }

        @Override
        public void onCuePointEnd() {
            if (mOnCuePointEventListener != null) {
                mOnCuePointEventListener.onCuePointEnd();
            }
        }

        @Override
        public void onAdStitchingStart(com.garlavo.media.control.assist.AdStitching ad) {
            // The hook records the ad first, so isAdStitchingPlaying already reflects it when the
            // external listener runs.
            VideoController.this.onAdStitchingStart(ad);
            if (mOnAdStitcherUpdateListener != null) {
                mOnAdStitcherUpdateListener.onAdStitchingStart(ad);
            }
        }

        @Override
        public void onAdStitchingEnd() {
            VideoController.this.onAdStitchingEnd();
            if (mOnAdStitcherUpdateListener != null) {
                mOnAdStitcherUpdateListener.onAdStitchingEnd();
            }
        }
    }

    //region Position-Update
    private long mUpdatePositionInterval = 500;
    /**
     * Registered with the VideoView in onBindVideoView at mUpdatePositionInterval, which starts at
     * 500 ms. Every tick goes to the onPositionUpdate hook.
     */
    private final PositionUpdateListener mOnPositionUpdateListener = new PositionUpdateListener() {
        @Override
        public void onPositionChanged(long position) {
            VideoController.this.onPositionUpdate(position);
        }
    };

    protected void onPositionUpdate(long position) {
    }

    public long getUpdatePositionInterval() {
        return mUpdatePositionInterval;
    }

    public void setUpdatePositionInterval(int updatePositionInterval) {
        // Stores the new interval and registers the listener again with it. While unbound only the
        // stored value changes, and it is used by the next onBindVideoView.
        mUpdatePositionInterval = updatePositionInterval;
        addOnPositionUpdateListener(mOnPositionUpdateListener, mUpdatePositionInterval);
    }

    public void addOnPositionUpdateListener(PositionUpdateListener listener) {
        // Overload without an interval, leaving the rate to the VideoView.
        if (mVideoView != null) {
            mVideoView.addOnPositionUpdateListener(listener);
        }
    }

    public void addOnPositionUpdateListener(PositionUpdateListener listener, long intervalMs) {
        if (mVideoView != null) {
            mVideoView.addOnPositionUpdateListener(listener, intervalMs);
        }
    }

    public void removeOnPositionUpdateListener(PositionUpdateListener listener) {
        if (mVideoView != null) {
            mVideoView.removeOnPositionUpdateListener(listener);
        }
    }
    //endregion

    public void setMediaConnection(com.garlavo.media.control.MediaConnection mediaConnection) {
        if (mVideoView != null) {
            mVideoView.setMediaConnection(mediaConnection);
        }
    }

    public boolean isMediaConnectionEnabled() {
        if (mVideoView != null) {
            return mVideoView.isMediaConnectionEnabled();
        }
        return false;
    }

    public com.garlavo.media.control.MediaConnection getMediaConnection() {
        if (mVideoView != null) {
            return mVideoView.getMediaConnection();
        }
        return null;
    }

    /**
     * Returns false while unbound, whatever feature bits are asked for.
     */
    public boolean checkExtraFeatures(int extraFeatures) {
        if (mVideoView != null) {
            return mVideoView.checkExtraFeatures(extraFeatures);
        }
        return false;
    }

    public void setAdvertisementMode(int mode) {
        if (mVideoView != null) {
            mVideoView.setAdvertisementMode(mode);
        }
    }

    public boolean isAdvertisementCompleted() {
        if (mVideoView != null) {
            return mVideoView.isAdvertisementCompleted();
        }
        return false;
    }

    public com.garlavo.media.control.Advertisement getAdvertisement() {
        if (mVideoView != null) {
            return mVideoView.getAdvertisement();
        }
        return null;
    }

    public void setAdvertisement(com.garlavo.media.control.Advertisement ad) {
        if (mVideoView != null) {
            mVideoView.setAdvertisement(ad);
        }
    }

    public boolean openAdvertisement(Runnable pendingOpen) {
        // The result of the VideoView call is not passed back to the caller.
        if (mVideoView != null) {
            mVideoView.openAdvertisement(pendingOpen);
        }
        return false;
    }

    public void resumeAdvertisement() {
        if (mVideoView != null) {
            mVideoView.resumeAdvertisement();
        }
    }

    public void pauseAdvertisement() {
        if (mVideoView != null) {
            mVideoView.pauseAdvertisement();
        }
    }

    public void setMediaAnalytics(com.garlavo.media.control.MediaAnalytics mediaAnalytics) {
        if (mVideoView != null) {
            mVideoView.setMediaAnalytics(mediaAnalytics);
        }
    }

    public List<DataType.IdThumbnail> getThumbnails() {
        if (mVideoView != null) {
            return mVideoView.getThumbnails();
        }
        return null;
    }

    /**
     * Holds the listener set through setOnHorizontallyScrollListener; it is null until then.
     */
    private OnHorizontallyScrollListener mOnHorizontallyScrollListener;

    public interface OnHorizontallyScrollListener {

        boolean onScroll(int orientation, int position, int duration);
    }

    /**
     * Walks the tree depth first and includes the root itself. It returns null, not an empty list,
     * when view is null or nothing matches. For example, a root with id 5 and one child with id 5
     * gives a list holding the root and then the child.
     */
    public static final List<View> findViews(View view, int id) {
        return view != null ? findViews(view, id, null) : null;
    }

    private static List<View> findViews(View view, int id, List<View> views) {
        // The list is created only on the first match and passed through the recursion, so a
        // search with no match allocates nothing.
        if (view.getId() == id) {
            if (views == null) {
                views = new ArrayList<>();
            }
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, size = group.getChildCount(); i < size; i++) {
                views = findViews(group.getChildAt(i), id, views);
            }
        }
        return views;
    }

    /**
     * A null view is not a RequestedVisibleReceiver, so it goes to setVisibility, which ignores
     * it. Plain views hide as GONE, which also gives up their layout space, never INVISIBLE.
     */
    public static final void setVisible(View view, boolean visible) {
        if (view instanceof RequestedVisibleReceiver) {
            ((VideoController.RequestedVisibleReceiver) view).setRequestedVisible(visible);
        } else {
            setVisibility(view, visible ? View.VISIBLE : View.GONE);
        }
    }

    public static final void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Tries the receiver first, then Checkable, and otherwise sets the drawable level to 1 for
     * checked and 0 for unchecked.
     */
    public static final void setChecked(View view, boolean checked) {
        if (view == null) {
            return;
        }
        if (view instanceof CheckedReceiver) {
            ((CheckedReceiver) view).setCheckedState(checked);
        } else if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else {
            setDrawableLevel(view, checked);
        }
    }

    /**
     * An EnabledReceiver decides for itself what enabled means; other views get View.setEnabled.
     */
    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        if (view instanceof EnabledReceiver) {
            ((EnabledReceiver) view).setEnabledState(enabled);
        } else {
            view.setEnabled(enabled);
        }
    }

    public static void setDrawableLevel(View view, boolean on) {
        setDrawableLevel(view, on ? 1 : 0);
    }

    /**
     * ImageViews change their image drawable, while every other view changes its background. A
     * view without that drawable is left unchanged, as is a null view.
     */
    public static void setDrawableLevel(View view, int level) {
        if (view == null) {
            return;
        }
        final Drawable background = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
        if (background != null) {
            background.setLevel(level);
        }
    }

    /**
     * A view that is neither a TextReceiver nor a TextView is left unchanged without any error.
     */
    public static final void setText(View view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (view instanceof TextReceiver) {
            ((TextReceiver) view).setText2(text);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
