/*
 * A player controller view that adds a cover, a mini floating bar, a cast connection panel, a
 * forecast panel and an idle image to a cast-capable base controller, and forwards player
 * lifecycle events to registered MediaEventListeners. It tracks the last reported position in
 * milliseconds. It posts watch history through PersonalManager at three points: periodically while
 * playback is unpaused, on completion, and on release or detach during playback. Attaching to a
 * window wires up the mini bar and the cover; detaching saves history, drops listeners and
 * releases the media. minimizeFloating and floatToAnchor switch between floating and anchored
 * modes and tell every VideoSizeModeChangeListener.
 */
package com.garlavo.app.component.player

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import com.garlavo.android.chromecast.NLCast
import com.garlavo.android.chromecast.nlplayer.NLCastCommonVideoController
import com.garlavo.android.chromecast.nlplayer.NLCastPlayer
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.utils.NViewLog
import com.garlavo.app.component.common.utils.getPersonalId
import com.garlavo.app.component.common.utils.getPersonalType
import com.garlavo.app.component.common.utils.isVisible
import com.garlavo.app.component.common.utils.setVisibility
import com.garlavo.app.component.player.chromecast.ChromeCastManager
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.media.core.MediaLog
import com.garlavo.media.core.MediaRequest
import com.garlavo.media.core.OnPositionUpdateSupport
import com.garlavo.media.core.model.PlayerInfoBundle
import com.garlavo.media.core.player.IMediaPlayer
import com.garlavo.media.core.player.NLMediaError
import com.garlavo.media.core.util.MediaStateUtil
import com.garlavo.media.core.videoview.NLVideoView
import com.garlavo.media.core.videoview.feature.FullScreenFeature
import com.garlavo.toolkit.util.ParseUtil
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

open class NLCommonController @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NLCastCommonVideoController(context, attrs, defStyleAttr), NLVideoView.OnSwitchPlayerListener {

    /**
     * Child panels are looked up on first access and cached; each is null when the inflated layout
     * lacks that id, so every use goes through a safe call.
     */
    protected val mCastControllerConnectionView: CastControllerConnectionView? by lazy { findViewById<CastControllerConnectionView>(R.id.m_connection_panel) }
    protected val mMiniFloatingController: InlineMiniControllerBar? by lazy { findViewById<InlineMiniControllerBar>(R.id.mini_floating_controller) }
    protected val mCastBtnContainer: ViewGroup? by lazy { findViewById<ViewGroup>(R.id.m_controller_cast_btn_panel) }
    protected val mNLCommonVideoCover: NLCommonVideoCover? by lazy { findViewById<NLCommonVideoCover>(R.id.m_controller_video_cover) }
    protected val mNLCommonControllerForecast: NLCommonControllerForecast? by lazy { findViewById<NLCommonControllerForecast>(R.id.m_forecast_panel) }
    protected val mIdleImage: NLImageView? by lazy { findViewById<NLImageView>(R.id.comp_cover_idle_image) }

    var isMinimized = false
        private set
    var showRetryButton = true
        private set
    private var mClickListener: NLCommonControllerClickListener? = null
    /**
     * Copy-on-write lists let a listener add or remove itself while an event is being dispatched
     * with forEach, without a concurrent modification error.
     */
    private val mMediaEventListeners = CopyOnWriteArrayList<MediaEventListener>()
    private val mVideoSizeModeChangeListeners = CopyOnWriteArrayList<VideoSizeModeChangeListener>()
    /**
     * Read once at construction. If getDefault() or its interval is null, it falls back to 30 *
     * 1000. onPositionUpdate compares it with the time elapsed since the last post, measured by
     * System.currentTimeMillis().
     */
    private val mPostWatchHistoryInterval = PersonalManager.getDefault()?.updateIntervalSec ?: DEFAULT_PERSONAL_INTERVAL_MILLIS

    var mCoverVisibilityChangeListener: NLCommonVideoCover.CoverVisibilityChangeListener? = null

    private var mMediaRequest: MediaRequest? = null
    /**
     * INVALID_TIME (-1) turns off periodic posting, because onPositionUpdate requires a value
     * above 0. Only onPrepared and onCompletion stamp a real time.
     */
    private var mLastPostWatchHistoryTime: Long = INVALID_TIME
    /**
     * Latest position in milliseconds, or -1 after open, prepare, completion, error or release.
     * Release and detach save it only when it is above 0.
     */
    private var mWatchCurrentPosition: Long = 0

    var showVodGoLiveButton = false

    override fun initHelpers() {
        super.initHelpers()

        // The base helper is destroyed before it is replaced, so the old instance is not left
        // running alongside the component-specific one.
        mFlagsHelper.destroy()
        mFlagsHelper = NLComponentFlagsHelper(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initializeComponent()
    }

    private fun initializeComponent() {
        // Runs on every attach. The cover is registered for size-mode changes here, and
        // onDetachedFromWindow removes it, so the register and remove calls stay paired.
        mMiniFloatingController?.setMNLCommonController(this)
        mMiniFloatingController?.setVisibility(false)
        setKeepControlBar(true)
        mNLCommonVideoCover?.let { cover ->
            addVideoSizeModeChangeListener(cover)
            cover.setController(this@NLCommonController)
        }
    }

    fun setIdleImageUrl(imageUrl: String?) {
        mIdleImage?.fetchImage(imageUrl)
    }
    fun setIdleImageResId(resId: Int) {
        mIdleImage?.setActualImageResource(resId)
    }

    fun showErrorMessage(
        messageText: CharSequence?, messageTips: CharSequence?,
        hideRetryBtn: Boolean = false, hasLink: Boolean = false
    ) {
        setControllerState(4)
        editTexts().setErrorText(messageText).commit()
        mNLCommonVideoCover?.showErrorMessage(
            messageText, messageTips,
            hideRetryBtn, hasLink
        )
        // The exposed flag is the inverse of what was passed to the cover, and it is set before
        // refreshComponents runs.
        showRetryButton = !hideRetryBtn
        refreshComponents()
    }

    override fun bindVideoView(videoView: NLVideoView) {
        super.bindVideoView(videoView)
        // Update media debug logging
        MediaLog.setDebugging(
            ParseUtil.parseBoolean(
                ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "debugLog"), false
            )
        )
        // Update SecureSurfaceView
        videoView.setSurfaceViewSecure(
            ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("secureVideo"), false)
        )
        // Update CastPlayer
        if (ChromeCastManager.chromeCastEnable()) {
            // The cast player is added only when ChromeCastManager reports Chromecast as enabled.
            // onDetachedFromWindow removes it again by the id "nlplayer.videoscreen.cast".
            videoView.addMediaPlayer(NLCastPlayer(context))
            // The override below ignores its argument and always registers this controller, so
            // player switches are always relayed to the MediaEventListeners.
            setOnSwitchPlayerListener(this)
        }
    }

    fun floatToAnchor() {
        // When the cover is visible, landscape auto-fullscreen is turned off. Otherwise null is
        // passed to the video view.
        if (mNLCommonVideoCover?.isVisible == true) {
            videoView?.setFullScreenOnLandscape(false)
        } else {
            videoView?.setFullScreenOnLandscape(null)
        }
        isMinimized = false
        mMiniFloatingController?.floatToAnchor()
        mMiniFloatingController?.setVisibility(false)
        mCastControllerConnectionView?.setMinimized(false)
        refreshComponents()
        // Listeners hear the mode change after refreshComponents has run. minimizeFloating
        // notifies them before its refresh.
        mVideoSizeModeChangeListeners.forEach { it.floatToAnchor() }
        logV("floatToAnchor")
    }

    fun minimizeFloating() {
        videoView?.setFullScreenOnLandscape(false)
        // Control bar is hidden first, so it is not left showing over the minimized view.
        hideControlBar()
        isMinimized = true
        mMiniFloatingController?.minimizeFloating()
        mMiniFloatingController?.setVisibility(true)
        mCastControllerConnectionView?.setMinimized(true)
        mVideoSizeModeChangeListeners.forEach { it.minimizeFloating() }
        refreshComponents()
        logV("minimizeFloating")
    }

    override fun innerOpenMedia(request: MediaRequest?) {
        super.innerOpenMedia(request)
        // Each open path stores the new request and resets both markers. Without this, a position
        // or timer from earlier media could be posted under the new request.
        mMediaRequest = request
        mWatchCurrentPosition = INVALID_WATCH_POSITION
        mLastPostWatchHistoryTime = INVALID_TIME
    }

    override fun openMedia(request: MediaRequest) {
        hideLoading()
        super.openMedia(request)
        mMediaRequest = request
        mWatchCurrentPosition = INVALID_WATCH_POSITION
        mLastPostWatchHistoryTime = INVALID_TIME
    }

    fun releaseMedia() {
        videoView?.release()
    }

    override fun onOpen(request: MediaRequest) {
        super.onOpen(request)
        mMediaRequest = request
        mWatchCurrentPosition = INVALID_WATCH_POSITION
        mLastPostWatchHistoryTime = INVALID_TIME
    }

    override fun onPrepared() {
        super.onPrepared()
        mWatchCurrentPosition = INVALID_WATCH_POSITION
        // Stamping the time here delays the first periodic post by a full interval. With an
        // interval of 30000, if playback is prepared at t=0, an update at 29 s posts nothing and
        // one at 31 s posts.
        mLastPostWatchHistoryTime = System.currentTimeMillis()
        mNLCommonControllerForecast?.hideForecast()
        mMediaEventListeners.forEach { it.onPrepared() }
        logV("onPrepared $mMediaRequest")
    }

    override fun onCompletion() {
        super.onCompletion()
        mWatchCurrentPosition = INVALID_WATCH_POSITION
        mLastPostWatchHistoryTime = System.currentTimeMillis()
        // Completion posts isComplete=true with position 0, whatever the last tracked position
        // was.
        addWatchHistory(true, 0)
        mNLCommonControllerForecast?.hideForecast()
        mMediaEventListeners.forEach { it.onCompletion() }
        logV("onCompletion $mMediaRequest")
    }

    override fun onError(error: NLMediaError) {
        super.onError(error)
        mWatchCurrentPosition = INVALID_WATCH_POSITION
        mLastPostWatchHistoryTime = INVALID_TIME
        mNLCommonControllerForecast?.hideForecast()
        mMediaEventListeners.forEach { it.onError(error) }
        logV("onError $mMediaRequest")
    }

    override fun onMediaRelease(causedByOpen: Boolean) {
        // History must be saved before mMediaRequest is cleared, because addWatchHistory reads the
        // type and id from it. Milliseconds become whole seconds: 125400 becomes 125.
        if (MediaStateUtil.isPlayback(this) && mWatchCurrentPosition > 0) {
            addWatchHistory(false, mWatchCurrentPosition / 1000)
        }
        mMediaRequest = null
        mWatchCurrentPosition = INVALID_WATCH_POSITION
        mLastPostWatchHistoryTime = INVALID_TIME
        // Local state is reset before the base release runs, and listeners are notified after it.
        super.onMediaRelease(causedByOpen)
        mMediaEventListeners.forEach { it.onMediaRelease() }
        logV("onReleaseMedia $mMediaRequest")
    }

    override fun onSwitchPlayer(newPlayer: IMediaPlayer?, oldPlayer: IMediaPlayer?, infoBundle: PlayerInfoBundle?) {
        mMediaEventListeners.forEach { it.onSwitchPlayer(newPlayer, oldPlayer, infoBundle) }
    }

    override fun onPositionUpdate(currentPosition: Long) {
        super.onPositionUpdate(currentPosition)
        mWatchCurrentPosition = currentPosition
        // When videoView is null, isPaused == false is false. In that case, and while paused, the
        // position is stored but nothing is posted and no listener is notified.
        if (videoView?.isPaused == false) {
            // Both conditions must hold: a real stamp (above 0) and more than one interval
            // elapsed. The stamp is then renewed, so posts repeat about once per interval.
            if (mLastPostWatchHistoryTime > 0 && System.currentTimeMillis() - mLastPostWatchHistoryTime > mPostWatchHistoryInterval) {
                addWatchHistory(false, currentPosition / 1000)
                mLastPostWatchHistoryTime = System.currentTimeMillis()
            }
            mMediaEventListeners.forEach { it.onPositionUpdate(currentPosition) }
        }
    }

    override fun onControllerStateChanged(state: Int) {
        super.onControllerStateChanged(state)
        mMediaEventListeners.forEach { it.onControllerStateChanged(state) }
        // The control bar is kept for every state except 8.
        setKeepControlBar(state != 8)
    }

    fun hideCover() {
        mNLCommonVideoCover?.hide()
    }

    fun showOpenButton() {
        mNLCommonVideoCover?.showPlayBtn()
    }

    fun updateVideo(video: Any) {
        mNLCommonVideoCover?.updateVideo(video)
    }

    fun refreshUpcomingAlert(hasAlert: Boolean) {
        mNLCommonVideoCover?.refreshUpcomingAlert(hasAlert)
    }

    fun showPermissionView(videoAccessState: Int, ppvOnly: Boolean) {
        mNLCommonVideoCover?.showPermissionView(videoAccessState, ppvOnly)
    }

    fun showUpcomingTimer(countDownTime: Date?) {
        mNLCommonVideoCover?.showUpcomingTimer(countDownTime)
    }

    fun onVodGoLiveBtnClick() {
        mClickListener?.onVodGoLiveClick()
    }

    override fun retry() {
        // Retry does not reopen the media itself. It asks the click listener's play handler to do
        // so, and does nothing if no listener is bound.
        mClickListener?.onPlayBtnClick()
    }

    fun login() {
        mClickListener?.onLoginBtnClick()
    }

    fun share() {
        mClickListener?.onShareBtnClick()
    }

    fun purchase() {
        mClickListener?.onPurchaseBtnClick()
    }

    fun addAlert() {
        mClickListener?.onAlertBtnClick()
    }

    fun linkToBlackoutStation() {
        mClickListener?.onBlackoutStationClick()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // When minimized and not in full screen, the mini bar gets every touch and the event is
        // always reported as consumed. Otherwise the base handling applies.
        return if (isMinimized && !isFullScreen) {
            mMiniFloatingController?.onTouchEvent(event)
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    override fun onDetachedFromWindow() {
        // Same save-then-clear order as onMediaRelease. The request is still set at this point, so
        // the final position can be posted before teardown.
        if (MediaStateUtil.isPlayback(this) && mWatchCurrentPosition > 0) {
            addWatchHistory(false, mWatchCurrentPosition / 1000)
        }
        mWatchCurrentPosition = INVALID_WATCH_POSITION
        mLastPostWatchHistoryTime = INVALID_TIME
        mMediaRequest = null
        videoView?.removeMediaPlayer("nlplayer.videoscreen.cast")
        mClickListener = null
        setOnSwitchPlayerListener(null)
        mNLCommonVideoCover?.let { removeVideoSizeModeChangeListener(it) }
        // Listeners and references are cleared before the media is released and before the base
        // detach runs.
        releaseMedia()
        mCoverVisibilityChangeListener = null
        super.onDetachedFromWindow()
    }

    fun addWatchHistory(isComplete: Boolean, position: Long) {
        val personalType = mMediaRequest?.getPersonalType()
        val personalId = mMediaRequest?.getPersonalId()
        // Nothing is posted when the request is null or lacks a personal type or id. The post also
        // requires PersonalManager to report itself enabled.
        if (personalType.isNullOrEmpty() || personalId.isNullOrEmpty()) return
        if (PersonalManager.getDefault().enable()) {
            logV("addWatchHistory position:$position, personalType:$personalType")
            // The position is sent as a decimal string, for example 125 becomes "125".
            PersonalManager.getDefault().addWatchHistory(personalId, isComplete, position.toString(), personalType)
        }
    }

    val miniFloatingController: InlineMiniControllerBar? get() = mMiniFloatingController

    fun setChromeCastButtonVisibility(visibility: Int) {
        mCastBtnContainer?.visibility = visibility
    }

    fun hideLoading() {
        isBuffering = false
        mCastControllerConnectionView?.hideLoading()
    }

    /**
     * Marks buffering, sets controller state 1 and hides all cover children. The cast panel's
     * spinner shows only when a cast session is available.
     */
    fun showLoading() {
        isBuffering = true
        setControllerState(1)
        mNLCommonVideoCover?.hideAllChildView()
        if (isCastAvailable()) {
            mCastControllerConnectionView?.showLoading()
        }
    }

    fun isCastAvailable(): Boolean {
        // True only when Chromecast is enabled on this controller and the NLCast manager exists,
        // is enabled and is connected.
        return isChromecastEnabled && NLCast.getManager() != null && NLCast.getManager().isEnabled && NLCast.getManager().isConnected
    }

    fun showForecast(labelLocalizationKey: String, message: String, showTimeSec : Long = 5 * 1000) {
        // The display duration is passed before the text is updated. When the forecast panel is
        // absent, both calls are skipped.
        mNLCommonControllerForecast?.showForecast(showTimeSec)
        mNLCommonControllerForecast?.updateForecast(labelLocalizationKey, message)
    }

    fun hideForecast() {
        mNLCommonControllerForecast?.hideForecast()
    }

    fun isForecastShowing(): Boolean {
        // False when the panel is missing. Otherwise true only when its visibility is exactly
        // VISIBLE.
        return mNLCommonControllerForecast != null && mNLCommonControllerForecast?.visibility == VISIBLE
    }

    fun bindClickListener(listener: NLCommonControllerClickListener) {
        mClickListener = listener
    }

    /**
     * A listener also gets full-screen changes from the current video view. A listener added while
     * no video view is bound only joins the local list.
     */
    fun addMediaEventListener(listener: MediaEventListener) {
        mMediaEventListeners.add(listener)
        videoView?.addOnFullScreenChangedListener(listener)
    }

    fun removeMediaEventListener(listener: MediaEventListener) {
        videoView?.removeOnFullScreenChangedListener(listener)
        mMediaEventListeners.remove(listener)
    }

    fun addVideoSizeModeChangeListener(listener: VideoSizeModeChangeListener) {
        mVideoSizeModeChangeListeners.add(listener)
    }

    fun removeVideoSizeModeChangeListener(listener: VideoSizeModeChangeListener) {
        mVideoSizeModeChangeListeners.remove(listener)
    }

    /**
     * The argument is discarded, so passing null, as onDetachedFromWindow does, still leaves this
     * controller registered.
     */
    override fun setOnSwitchPlayerListener(listener: NLVideoView.OnSwitchPlayerListener?) {
        super.setOnSwitchPlayerListener(this@NLCommonController)
    }

    private fun logV(message: String) {
        NViewLog.v(TAG, message)
    }

    /**
     * Implemented by parts such as the cover, which must follow the controller between the
     * minimized and anchored layouts.
     */
    interface VideoSizeModeChangeListener {
        fun minimizeFloating()
        fun floatToAnchor()
    }

    /**
     * Only onPlayBtnClick, onBackBtnClick and onShareBtnClick must be implemented. The other
     * buttons default to doing nothing.
     */
    interface NLCommonControllerClickListener {

        fun onPlayBtnClick()
        fun onBackBtnClick(): Boolean
        fun onLoginBtnClick() {}
        fun onShareBtnClick()
        fun onAlertBtnClick() {}
        fun onPurchaseBtnClick() {}
        fun onBlackoutStationClick() {}
        fun onVodGoLiveClick() {}

    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs. One
     * object receives both the relayed lifecycle events and the video view's full-screen changes.
     */
    interface MediaEventListener : FullScreenFeature.OnFullScreenChangedListener,
        OnPositionUpdateSupport.OnPositionUpdateListener, NLVideoView.OnSwitchPlayerListener {

        fun onPrepared() {}
        fun onError(error: NLMediaError) {}
        fun onCompletion() {}
        fun onMediaRelease() {}
        fun onControllerStateChanged(@MediaPlayState state: Int) {}
        override fun onFullScreenChanged(fullScreen: Boolean) {}
        override fun onPositionUpdate(currentPosition: Long) {}
        override fun onSwitchPlayer(newPlayer: IMediaPlayer?, oldPlayer: IMediaPlayer?, infoBundle: PlayerInfoBundle?) {
        }

    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class MediaPlayState

    companion object {
        private const val TAG = "NLCommonController"
        /**
         * -1 is the "none" marker for both the last post time and the watch position, since real
         * values are above 0.
         */
        private const val INVALID_TIME: Long = -1
        private const val INVALID_WATCH_POSITION: Long = -1
        private const val DEFAULT_PERSONAL_INTERVAL_MILLIS: Long = 30 * 1000
    }

}
