/*
 * Base fragment that plays one program, channel or game, identified by a type string and a seo
 * name kept in mVideoInfoExtra. Each open call tears down the current media, stores the page
 * setting and bundle, shows loading and hands off to a lazily built VideoPlayerPresenter. The
 * detail, personalization, cast-interceptor and publish-point callbacks further down return a step
 * code: 0 for the cast interceptor, 2 for personalization, 3 for publish point, and -1 where this
 * fragment finishes the flow itself. The flow finishes either by opening media locally or on a
 * cast device, or through playbackProcessFinish, which picks the overlay. mWatchingPosition
 * carries the resume point across backgrounding, player switches and PCM kick-outs, and the PCM
 * listener is started on prepare and stopped on error, completion, release and view destruction.
 */
package com.garlavo.app.component.player

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.android.volley.VolleyError
import com.garlavo.android.chromecast.provider.NLCastProvider
import com.garlavo.android.nlrouter.api.NLRouter
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.utils.NViewLog
import com.garlavo.app.component.common.utils.ShareUtil
import com.garlavo.app.component.common.utils.UIStreamStateText
import com.garlavo.app.component.common.utils.showKickedOutDialog
import com.garlavo.app.component.common.utils.showToast
import com.garlavo.app.component.player.chromecast.ChromeCastManager
import com.garlavo.app.component.player.passiveview.VideoPlayerPassiveView
import com.garlavo.app.component.settings.notification.PushNotificationManager
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.util.NLServiceDateUtil
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.media.core.MediaRequest
import com.garlavo.media.core.OnPositionUpdateSupport
import com.garlavo.media.core.model.PlayerInfoBundle
import com.garlavo.media.core.player.IMediaEventListener
import com.garlavo.media.core.player.IMediaPlayer
import com.garlavo.media.core.player.NLMediaError
import com.garlavo.media.core.util.MediaStateUtil
import com.garlavo.media.core.videoview.NLVideoView
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.bean.NLSPUserPersonalization
import com.garlavo.services.response.NLSPublishPointResponse
import com.garlavo.toolkit.util.ParseUtil
import kotlin.math.roundToLong

/**
 * Kotlin delegation forwards every IMediaEventListener member not overridden here to one
 * SimpleMediaEventListener instance created with the fragment, so only the overridden callbacks
 * react to media events.
 */
abstract class VideoPlayerFragment : BaseTrackingFragment(),
        IMediaEventListener by IMediaEventListener.SimpleMediaEventListener(),
        NLVideoView.OnSwitchPlayerListener,
        OnPositionUpdateSupport.OnPositionUpdateListener,
        VideoPlayerPassiveView,
        MediaPcmListener.MediaPcmKickedOutListener,
        APIManager.NLAPIListener,
        MediaStreamAssistImpl,
        MediaPersonalAssistImpl,
        MediaImageAssistImpl,
        NLCommonController.MediaEventListener,
        NLCommonController.NLCommonControllerClickListener,
        NLCommonVideoCover.CoverVisibilityChangeListener {

    companion object {
        private const val TAG = "VideoPlayerFragment"
    }

    // Views
    val mNLCommonController: NLCommonController
        get() = requireView().findViewById<NLCommonController>(R.id.video_controller)
    /**
     * Like the controller above, this view is looked up by id through requireView on every access,
     * so reading either property before the view exists or after onDestroyView throws instead of
     * returning null.
     */
    val mNLCommonVideoCover: NLCommonVideoCover
        get() = requireView().findViewById<NLCommonVideoCover>(R.id.m_controller_video_cover)
    // Call Back

    var mVideoPlayerDetailCallBack: VideoPlayerDetailCallBack? = null

    // Information
    var mVideoCastContentId = ""
    /**
     * Set true by mediaPcmKickedOut and cleared by either button of the kick-out dialog; while it
     * is true, videoEntryForeground does not resume playback.
     */
    var mVideoPolicyConflict = false // pcm conflict

    /**
     * Replaced by each open call, and requestRestartPlayVideo writes autoPlayVideo on it, so the
     * same object is what the presenter and isAutoPlay see.
     */
    var mVideoPlayerPageSetting = VideoPlayerPageSetting();

    // presenter
    var mVideoPlayerPresenter: VideoPlayerPresenter? = null

    // Position to resume playback from, -1 when unknown
    var mWatchingPosition = -1L

    // Set when playback was paused in onStop and should be resumed
    private var mResumeCheckBackgroundRequest = false

    // Video information
    var mVideoInfoExtra = Bundle()
    /**
     * The host callback is nullable and cleared in onDestroyView; every forward to it below uses a
     * safe call, so a host that does not supply one just receives no notifications.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mVideoPlayerDetailCallBack =
            getFragmentCallback(VideoPlayerDetailCallBack::class.java)
    }

    /**
     * Registering the cover listener lets onCoverVisibilityChanged switch landscape full screen on
     * phones as the idle cover shows and hides.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mNLCommonController.getVideoView()?.setSupportPlayInBackground(false)
        mNLCommonController.mCoverVisibilityChangeListener = this
        mNLCommonController.bindClickListener(this)
        mNLCommonController.setChromeCastButtonVisibility(View.VISIBLE)
    }

    /**
     * Both registrations are cast because the fragment implements both listener types and
     * addMediaEventListener is overloaded. onDestroyView removes these same two listeners and the
     * API listener, so the registrations here and the removals there must stay paired.
     */
    protected fun initControllerComponent() {
        controller.addMediaEventListener(this as NLCommonController.MediaEventListener)
        controller.addMediaEventListener(this as IMediaEventListener)
        controller.setOnBackPressedListener { this@VideoPlayerFragment.onBackBtnClick() }

        controller.setFullScreen(mVideoPlayerPageSetting.defaultFullScreen)
        controller.setFullScreenControlEnabled(mVideoPlayerPageSetting.enableFullScreenControls)

        APIManager.getDefault().registerNLAPIListener(this)
        // Tablets never go full screen on landscape. Phones pass null here, and
        // onCoverVisibilityChanged later switches between false and null as the cover changes.
        if (DeviceManager.getDefault().isTablet) {
            controller.videoView?.setFullScreenOnLandscape(false)
        } else {
            controller.videoView?.setFullScreenOnLandscape(null)
        }
    }


    /**
     * Returning null makes playMediaRequestWitchChromeCast log and return without casting, so a
     * subclass must override this for casting to work.
     */
    open fun getNLCastProvider(): NLCastProvider? {
        return null
    }

    /**
     * A null result stops local playback in playMediaRequest, because the player's tracking needs
     * these params.
     */
    abstract fun getNLTrackingMediaParams(): NLTrackingMediaParams?

    override fun onAccessToken(freshToken: String?, anonymous: Boolean) {}

    override fun onPositionUpdate(currentPosition: Long) {}

    // <editor-fold desc="Open Video , Flow">
    open fun openProgram(
        programSeoName: String, videoPlayerPageSetting: VideoPlayerPageSetting,
        ignoreRequestDetail: Boolean = false, bundle: Bundle = Bundle(), isSameVideo: Boolean = false
    ) {
        // The order of these steps matters. resetVideoFlow still sees the previous mVideoInfoExtra
        // when clearVideoInfo trims it, before the new bundle replaces it two lines later. It also
        // destroys the old presenter, so videoPlayerPresenter below builds a fresh one.
        resetVideoFlow(isSameVideo)
        mVideoPlayerPageSetting = videoPlayerPageSetting
        // The bundle is changed in place. When requestRestartPlayVideo passes mVideoInfoExtra
        // itself, the same object comes back here. These two keys are the ones clearVideoInfo
        // keeps, so any restart can reopen the same content.
        bundle.putString("VideoSeoName", programSeoName)
        bundle.putSerializable("VideoType", "NLSProgram")
        mVideoInfoExtra = bundle
        showLoading()
        videoPlayerPresenter.playProgram(
            programSeoName,
            videoPlayerPageSetting,
            ignoreRequestDetail,
            bundle
        )
    }

    /**
     * Puts the full program object into the bundle, so cover images, alerts, sharing and purchase
     * checks can read it, then continues through the seo-name overload.
     */
    open fun openProgram(
        nlsProgram: NLSProgram,
        videoPlayerPageSetting: VideoPlayerPageSetting,
        ignoreRequestDetail: Boolean = false,
        bundle: Bundle = Bundle(),
        isSameVideo: Boolean = false
    ) {
        bundle.putSerializable("NLSProgram", nlsProgram)
        updateControllerBackground()
        this.openProgram(
            nlsProgram.seoName,
            videoPlayerPageSetting,
            ignoreRequestDetail,
            bundle,
            isSameVideo
        )
    }

    /**
     * Same flow as openProgram with the channel type key. It passes mVideoPlayerPageSetting, which
     * is the same object it has just assigned.
     */
    open fun openChannel(
        channelSeoName: String,
        videoPlayerPageSetting: VideoPlayerPageSetting,
        ignoreRequestDetail: Boolean = false,
        bundle: Bundle = Bundle(),
        isSameVideo: Boolean = false
    ) {
        resetVideoFlow(isSameVideo)
        mVideoPlayerPageSetting = videoPlayerPageSetting
        bundle.putString("VideoSeoName", channelSeoName)
        bundle.putSerializable("VideoType", "NLSChannel")
        mVideoInfoExtra = bundle
        showLoading()
        videoPlayerPresenter.playChannel(
            channelSeoName,
            mVideoPlayerPageSetting,
            ignoreRequestDetail,
            bundle
        )
    }

    /**
     * Stores the channel object under its own key and refreshes the cover before continuing
     * through the seo-name overload.
     */
    open fun openChannel(
        nlsChannel: NLSChannel,
        videoPlayerPageSetting: VideoPlayerPageSetting,
        ignoreRequestDetail: Boolean = false,
        bundle: Bundle = Bundle(),
        isSameVideo: Boolean = false
    ) {
        bundle.putSerializable("NLSChannel", nlsChannel)
        updateControllerBackground()
        this.openChannel(
            nlsChannel.seoName,
            videoPlayerPageSetting,
            ignoreRequestDetail,
            bundle,
            isSameVideo
        )
    }

    /**
     * Same flow as openProgram with the game type key and presenter.playGame.
     */
    open fun openGame(
        gameSeoName: String,
        videoPlayerPageSetting: VideoPlayerPageSetting,
        ignoreRequestDetail: Boolean = false,
        bundle: Bundle = Bundle(),
        isSameVideo: Boolean = false
    ) {
        resetVideoFlow(isSameVideo)
        mVideoPlayerPageSetting = videoPlayerPageSetting
        bundle.putString("VideoSeoName", gameSeoName)
        bundle.putSerializable("VideoType", "NLSGame")
        mVideoInfoExtra = bundle
        showLoading()
        videoPlayerPresenter.playGame(
            gameSeoName,
            mVideoPlayerPageSetting,
            ignoreRequestDetail,
            bundle
        )
    }

    /**
     * Stores the game object under its own key. Unlike the program and channel overloads, it calls
     * the seo-name overload without refreshing the cover first.
     */
    open fun openGame(
        nlsGame: NLSGame, videoPlayerPageSetting: VideoPlayerPageSetting,
        ignoreRequestDetail: Boolean = false, bundle: Bundle = Bundle(), isSameVideo: Boolean = false
    ) {

        bundle.putSerializable("NLSGame", nlsGame)

        this.openGame(
            nlsGame.seoName,
            videoPlayerPageSetting,
            ignoreRequestDetail,
            bundle,
            isSameVideo
        )
    }

    /**
     * Does nothing once the page is gone. With isSameVideo true, which every restart uses, the
     * saved position and the info bundle survive, so the reopened media can seek back. With false,
     * the position goes back to -1 (unknown) and the bundle is trimmed to identity only.
     */
    open fun resetVideoFlow(isSameVideo: Boolean) {

        if (isPageDestroy()) {
            return
        }

        stopMediaFlow()
        mVideoCastContentId = ""
        controller.releaseMedia()
        controller.showOpenButton()

        if (!isSameVideo) {
            mWatchingPosition = -1L
            clearVideoInfo()
            updateControllerBackground()
        }

    }

    /**
     * Rebuilds the bundle with only the type, the seo name and the content object for that type.
     * Every other key is dropped, including the PCM token that onPrepared reads. If the content
     * object is missing, it returns early and leaves the old bundle untouched. An unknown type
     * keeps just the two identity keys.
     */
    open fun clearVideoInfo() {
        val bundle = Bundle()
        val videoType = getVideoType(mVideoInfoExtra)
        val videoSeoName = getVideoSeoName(mVideoInfoExtra)
        bundle.putString("VideoType", videoType)
        bundle.putString("VideoSeoName", videoSeoName)
        when (videoType) {
            "NLSChannel" -> {
                val nlsChannel = getNLSChannel(mVideoInfoExtra) ?: return
                bundle.putSerializable("NLSChannel", nlsChannel)
            }
            "NLSProgram" -> {
                val nlsProgram = getNLSProgram(mVideoInfoExtra) ?: return
                bundle.putSerializable("NLSProgram", nlsProgram)
            }
            "NLSGame" -> {
                val nlsGame = getNLSGame(mVideoInfoExtra) ?: return
                bundle.putSerializable("NLSGame", nlsGame)
            }
        }

        mVideoInfoExtra = bundle
    }

    // </editor-fold>

    // <editor-fold desc="PlayMedia">
    open fun playMediaRequest(mediaRequest: MediaRequest) {

        if (isPageDestroy()) {
            return
        }

        // A connected cast session takes priority. The prepared local request is ignored, and a
        // cast request is built from the cast provider instead.
        if (isChromeCastConnected()) {
            playMediaRequestWitchChromeCast()
            return
        }


        val mTrackingParams = getNLTrackingMediaParams()
        if (mTrackingParams == null) {
            NViewLog.e(TAG, " NLTrackingMediaParams is Empty , Player Tracking need this Params ")
            return
        }
        // mWatchingPosition may be -1 here; openMedia only seeks for positive values, so an
        // unknown position just starts playback without a seek.
        openMedia(mediaRequest, mTrackingParams, mWatchingPosition)
    }

    open fun playMediaRequestWitchChromeCast() {

        if (isPageDestroy()) {
            return
        }

        val nlCastProvider = getNLCastProvider()
        if (nlCastProvider == null) {
            NViewLog.e(
                TAG,
                "NLCastProvider is Empty , Player override getNLCastProvider method to set value "
            )
            return
        }
        // Personal params go to the receiver as custom data. The content id is stored so
        // isCastThisVideo can tell whether the receiver is playing this video or something else.
        nlCastProvider.addCustomData(getPersonalParams(mVideoInfoExtra))
        mVideoCastContentId = nlCastProvider.contentId
        NViewLog.v(TAG, "VideoCastContentId: " + mVideoCastContentId)

        // The cast request carries only the provider under its key, and passes no tracking params,
        // unlike the local path.
        val request = MediaRequest("chromeCast")
        request.putParam(NLCastProvider.KEY, nlCastProvider)
        NViewLog.v(TAG, "playMediaRequestWitchChromeCast: $nlCastProvider")
        openMedia(request, null, mWatchingPosition)
    }

    open fun openMedia(
        request: MediaRequest,
        nlTrackingMediaParams: NLTrackingMediaParams?,
        seekPosition: Long
    ) {
        // Personal params are merged into whatever the request already holds. Seeking happens only
        // after openMedia and only for positive positions. For example, 0 after a player switch
        // with no info bundle means no seek, while 125500 seeks to 125.5 seconds.
        request.params.putAll(getPersonalParams(mVideoInfoExtra))
        controller.hideCover()
        request.trackingParams = nlTrackingMediaParams
        controller.openMedia(request)
        if (seekPosition > 0L) {
            NViewLog.v(TAG, "seekTo: $seekPosition")
            controller.videoView?.seek(seekPosition)
        }
    }

    // </editor-fold>

    // <editor-fold desc="life cycle">
    override fun onResume() {
        super.onResume()
        // Resumes playback that onStop paused, if allowed.
        videoEntryForeground()
    }

    override fun onPause() {
        super.onPause()
        // onPause runs before onStop, so the position saved here is already in place when onStop
        // releases or pauses the player.
        videoEntryBackground()
    }

    override fun onStop() {
        super.onStop()
        // While casting, the local player and the PCM session are left as they are, so the
        // receiver keeps playing.
        if (isChromeCastConnected()){
            return
        }
        if (isInPlayback) {
            NViewLog.v(TAG, "videoEntryForeground -> pauseMedia ")
            // The flag makes the next videoEntryForeground resume this pause. Media that was not
            // playing is not resumed later, but the PCM session is paused in either case.
            mResumeCheckBackgroundRequest = true
            controller.videoView?.pause()
        }
        NViewLog.v(TAG, "videoEntryForeground -> PCM pause ")
        mediaPcmListener.pause()
    }

    override fun onMediaRelease() {
        // Any release of the media, including the releases before each restart, ends the PCM
        // session. onPrepared starts it again.
        mediaPcmListener.stop()
    }

    override fun onDestroyView() {
        // Teardown runs before super: host callback, API listener and both media listeners are
        // dropped, the presenter is destroyed, and the PCM session is stopped.
        mVideoPlayerDetailCallBack = null
        APIManager.getDefault().unregisterNLAPIListener(this)
        controller.removeMediaEventListener(this as NLCommonController.MediaEventListener)
        controller.removeMediaEventListener(this as IMediaEventListener)
        stopMediaFlow()
        mediaPcmListener.stop()
        NViewLog.v(TAG, "videoEntryForeground -> MediaPcmListener stop ")
        super.onDestroyView()
    }
    // </editor-fold>

    // <editor-fold desc="is Cast This Video">
    open fun isCastThisVideo(): Boolean {
        // Both conditions are needed: a connected receiver playing other content returns false, so
        // videoEntryBackground still saves this video's position.
        return isChromeCastConnected()
                && ChromeCastManager.getDefault().isCasting(mVideoCastContentId)

    }

    // </editor-fold>

    // <editor-fold desc="video entry foreground background">
    open fun videoEntryForeground() {
        // If the request is marked to resume, then resume using the
        // MediaPcmListener
        // else, if pcm is conflict no do any thing,we handle some in the
        // mediaPcmKickedOut method


        if (mResumeCheckBackgroundRequest && !mVideoPolicyConflict) {
            // Cleared first so a later onResume without a new onStop does not resume a second
            // time.
            mResumeCheckBackgroundRequest = false
            // Check if the mediaPcmListener is still available.

            // If it is then just resume using it, otherwise restart the video
            if (mediaPcmListener.checkMediaAvailable()) {
                NViewLog.v(
                    TAG,
                    "videoEntryForeground -> check MediaPcmListener Available true "
                )
                // The PCM session is still valid, so it is resumed together with the paused player
                // rather than rebuilt.
                mediaPcmListener.resume()
                NViewLog.v(TAG, "videoEntryForeground -> resumeMedia ")
                controller.videoView?.play()
            } else {

                NViewLog.v(
                    TAG,
                    "videoEntryForeground -> check MediaPcmListener Available false "
                )
                // The session is gone, so the player is dropped and the whole open flow is rerun
                // with autoplay. requestRestartPlayVideo passes isSameVideo true, which keeps the
                // position saved in onPause.
                controller.releaseMedia()
                requestRestartPlayVideo(true)

            }

        }
    }

    open fun videoEntryBackground() {

        // While the receiver plays this video, the local position is not meaningful and the
        // previous value is kept.
        if (isCastThisVideo()) {
            NViewLog.v(TAG, "videoEntryBackground -> Connect Casting ")
            return
        }

        // Live streams are not given a position, so mWatchingPosition keeps its previous value for
        // them.
        if (isInPlayback && !controller.isLive) {
            mWatchingPosition = controller.currentPosition

            NViewLog.v(
                TAG,
                "videoEntryBackground -> Media InPlaybackState CurrentPosition: $mWatchingPosition"
            )
        } else {
            NViewLog.v(
                TAG,
                "videoEntryBackground -> Media Not InPlaybackState "
            )
        }
    }

    // </editor-fold>

    // <editor-fold desc="IMediaEventListener">
    override fun onSwitchPlayer(
        newPlayer: IMediaPlayer?,
        oldPlayer: IMediaPlayer?,
        infoBundle: PlayerInfoBundle?
    ) {
        // A switch to a new player rebuilds playback from scratch at the position the info bundle
        // reports.
        if (isPageDestroy()) {
            return
        }

        if (isInPlayback) {
            controller.releaseMedia()
        }
        // A null bundle gives 0, which openMedia treats as no seek.
        mWatchingPosition = if (infoBundle == null) {
            0
        } else infoBundle.mediaPosition

        requestRestartPlayVideo(true)
    }

    /**
     * The authenticated value is not read: any authentication change reruns the flow with
     * autoplay, so the access state is checked again.
     */
    override fun onAuthenticate(authenticated: Boolean) {

        if (isPageDestroy()) {
            return
        }

        requestRestartPlayVideo(true)
    }

    /**
     * Turns autoplay on or off on the shared page setting, then reopens the current content with
     * its existing bundle. ignoreRequestDetail is false, so details are fetched again, and
     * isSameVideo is true, so the position is kept. An unknown or missing type only releases the
     * media.
     */
    open fun requestRestartPlayVideo(autoPlay: Boolean) {
        if (isInPlayback) {
            controller.releaseMedia()
        }
        mVideoPlayerPageSetting.autoPlayVideo = autoPlay
        val videoType = getVideoType(mVideoInfoExtra)
        when (videoType) {
            "NLSGame" -> {
                openGame(
                    getVideoSeoName(mVideoInfoExtra),
                    mVideoPlayerPageSetting,
                    false,
                    mVideoInfoExtra,
                    true
                )
            }
            "NLSChannel" -> {
                openChannel(
                    getVideoSeoName(mVideoInfoExtra),
                    mVideoPlayerPageSetting,
                    false,
                    mVideoInfoExtra,
                    true
                )
            }
            "NLSProgram" -> {
                openProgram(
                    getVideoSeoName(mVideoInfoExtra),
                    mVideoPlayerPageSetting,
                    false,
                    mVideoInfoExtra,
                    true
                )
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="Controller Setting">
    open fun addVideoView() {}

    open fun removeVideoView() {}


    open fun hideLoading() {
        controller.hideLoading()
    }

    open fun showLoading() {
        controller.showLoading()
    }

    /**
     * The argument order here differs from the controller's: messageTip is passed before
     * hideRetryBtn.
     */
    open fun showErrorMessage(
        message: CharSequence,
        hideRetryBtn: Boolean,
        messageTip: String? = null,
        hasLink: Boolean = false
    ) {
        controller.showErrorMessage(
            message, messageTip,
            hideRetryBtn, hasLink
        )
    }

    // </editor-fold>

    // <editor-fold desc="NLCommonControllerClickListener">
    override fun onPlayBtnClick() {
        // The play button always restarts the whole flow with autoplay, rather than resuming the
        // current player.
        requestRestartPlayVideo(true)
    }

    override fun onAlertBtnClick() {
        when (getVideoType(mVideoInfoExtra)) {
            "NLSProgram" -> {
                val nlsProgram = getNLSProgram(mVideoInfoExtra) ?: return
                val nlcProgram = NLCProgram(nlsProgram)
                if (nlcProgram.beginDate == null) return
                if (nlsProgram.id == null) return
                var title = ""
                if (PushNotificationManager.hasGameNotification(nlsProgram.id)) {
                    val existnotification =
                        PushNotificationManager.findGameNotification(nlsProgram.id)
                            ?: return
                    PushNotificationManager.removeGameAlert(existnotification)
                    controller.refreshUpcomingAlert(PushNotificationManager.hasGameNotification(nlsProgram.id))
                    title = NLConfigurations.NLLocalization.getString(
                        "nl.alert.remove.alert",
                        hashMapOf("eventName" to nlsProgram.name)
                    )
                } else {
                    val deepLink =
                        NLRouter.getInstance().appScheme + "://video/" + nlsProgram.seoName
                    PushNotificationManager.addGameAlert(
                        nlsProgram.id ?: "",
                        nlsProgram.name ?: "",
                        nlcProgram.beginDate!!.time,
                        deepLink
                    )
                    controller.refreshUpcomingAlert(PushNotificationManager.hasGameNotification(nlsProgram.id))
                    title = NLConfigurations.NLLocalization.getString(
                        "nl.alert.add.alert",
                        hashMapOf("eventName" to nlsProgram.name)
                    )
                }
                showToast(title)
            }
            "NLSGame" -> {
                val nlsGame = getNLSGame(mVideoInfoExtra) ?: return
                val nlcGame = NLCGame(nlsGame)
                if (nlcGame.beginDate == null) return
                if (nlsGame.id == null) return
                // For team games the event name reads away@home, for example A@B. Other events use
                // their own name.
                val title = if (nlsGame.isGame()) {
                    "${nlsGame.awayTeam?.name}@${nlsGame.homeTeam?.name}"
                } else {
                    nlsGame.name
                }
                var toast = ""
                if (PushNotificationManager.hasGameNotification(nlsGame.id)) {
                    // If the lookup fails despite hasGameNotification, the method returns without
                    // a refresh or a toast.
                    val existnotification =
                        PushNotificationManager.findGameNotification(nlsGame.id) ?: return
                    PushNotificationManager.removeGameAlert(existnotification)

                    controller.refreshUpcomingAlert(PushNotificationManager.hasGameNotification(nlsGame.id))
                    toast = NLConfigurations.NLLocalization.getString(
                        "nl.alert.remove.alert",
                        hashMapOf("eventName" to title)
                    )
                } else {
                    val deepLink = NLRouter.getInstance().appScheme + "://game/" + nlsGame.seoName
                    PushNotificationManager.addGameAlert(
                        nlsGame.id,
                        nlsGame.name,
                        nlcGame.beginDate!!.time,
                        deepLink
                    )
                    controller.refreshUpcomingAlert(PushNotificationManager.hasGameNotification(nlsGame.id))
                    toast = NLConfigurations.NLLocalization.getString(
                        "nl.alert.add.alert",
                        hashMapOf("eventName" to title)
                    )
                }
                showToast(toast)
            }

        }

    }

    override fun onBackBtnClick(): Boolean {
        // Always returns true. When full-screen controls are enabled, back first leaves full
        // screen, and only a second back finishes the activity.
        if (mVideoPlayerPageSetting.enableFullScreenControls && controller.isFullScreen) {
            controller.setFullScreen(false)
        } else {
            activity?.finish()
        }
        return true
    }

    override fun onBlackoutStationClick() {
        // Opens the blackout link in a web view only when a game's optNotes is an http or https
        // URL; otherwise nothing happens.
        val activity = activity ?: return
        getGameBlackOutExtLink()?.let {
            ActivityNavigationManager.linkToWebViewActivity(activity, "BlackoutStation", it, "")
        }

    }

    private fun getGameBlackOutExtLink(): String? {
        return when (getVideoType(mVideoInfoExtra)) {
            "NLSGame" -> {
                val game = getNLSGame(mVideoInfoExtra)
                val link = game?.optNotes
                when (hasExtLink(link)) {
                    true -> link
                    else -> null
                }
            }
            else -> null
        }
    }

    private fun hasExtLink(optNotes: String?): Boolean {
        return when {
            optNotes == null -> {
                false
            }
            optNotes.startsWith("https://", true) -> {
                true
            }
            optNotes.startsWith("http://", true) -> {
                true
            }
            else -> {
                false
            }
        }
    }

    // </editor-fold>

    open val controller: NLCommonController
        get() = mNLCommonController

    // <editor-fold desc="Media Status ">

    override fun onPrepared() {
        NViewLog.v(TAG, "Media onPrepared ")

        // Media prepared on a cast receiver has no local PCM session, so any running one is
        // stopped.
        if (isChromeCastConnected()) {
            NViewLog.v(TAG, "Connect ChromeCast MediaPcmListener stop ")
            mediaPcmListener.stop()
            return
        }
        NViewLog.v(TAG, "MediaPcmListener start ")
        // An empty or missing token, for example after clearVideoInfo dropped it, means no PCM
        // session is started and no kick-out can be reported.
        val pcmToken: String = mVideoInfoExtra.getString(MediaPcmListener.PCMTOKEN, "")
        if (pcmToken.isNotEmpty()) {
            mediaPcmListener.start(pcmToken, this)
        }

    }

    /**
     * Playback errors show the generic player message with the retry button visible, since
     * hideRetryBtn is false.
     */
    override fun onError(error: NLMediaError) {

        NViewLog.v(TAG, "Media onError $error")
        removeVideoView()
        mediaPcmListener.stop()
        NViewLog.v(TAG, "MediaPcmListener stop ")
        val errorMsg = NLConfigurations.NLLocalization.getString("nl.player.error")
        showErrorMessage(errorMsg, false)
    }

    override fun onCompletion() {
        NViewLog.v(TAG, "Media onCompletion ")
        mediaPcmListener.stop()
        removeVideoView()
        NViewLog.v(TAG, "MediaPcmListener stop ")
        // Completion drops the resume point, so the next play starts without a seek unless
        // personalization supplies a new position.
        mWatchingPosition = -1L
        controller.showOpenButton()
        // Full screen is left on completion only when full-screen controls are enabled, unless a
        // subclass overrides videoCompletionExitFullScreen.
        if (controller.isFullScreen && videoCompletionExitFullScreen()) {
            controller.setFullScreen(false)
        }
    }

    open fun videoCompletionExitFullScreen(): Boolean {
        return controller.isFullScreenControlEnabled
    }

    // </editor-fold>


    // <editor-fold desc="Media Assist Impl">

    protected val isInPlayback: Boolean
        get() = MediaStateUtil.isPlayback(controller)
    /**
     * Subclasses may override this; otherwise every fragment shares the same MediaPcmV6Impl
     * reference.
     */
    open val mediaPcmListener: MediaPcmListener
        get() = MediaPcmV6Impl


    // </editor-fold>

    // <editor-fold desc="Media PCM Impl">
    override fun mediaPcmKickedOut() {

        if (isPageDestroy()) {
            return
        }

        NViewLog.v(TAG, "MediaPcmListener onPolicyConflict ")
        // The position of on-demand media is saved before release, so continuing from the dialog
        // resumes where the user was kicked out.
        if (isInPlayback) {
            if (!controller.isLive) {
                mWatchingPosition = controller.currentPosition
            }
        }

        mVideoPolicyConflict = true
        controller.releaseMedia()
        // Casting is disconnected only when both the page setting and the cast manager enable it.
        if (enableChromeCast()) {
            ChromeCastManager.getDefault().disconnectChromeCast()
        }
        val messageTitle = NLConfigurations.NLLocalization.getString("nl.pcm.title")
        val messageContent = NLConfigurations.NLLocalization.getString("nl.pcm.message")
        val msgLeftBtn = NLConfigurations.NLLocalization.getString("nl.pcm.continue.watch")

        // Continue clears the conflict and restarts with autoplay, which starts a new PCM session
        // once the media is prepared.
        val clickLeft = DialogInterface.OnClickListener { _, _ ->
            mVideoPolicyConflict = false
            requestRestartPlayVideo(true)
        }


        val msgRightBtn = NLConfigurations.NLLocalization.getString("nl.pcm.cancel")


        // Cancel clears the conflict but leaves the media released, showing only the open button.
        val clickRight = DialogInterface.OnClickListener { _, _ ->
            mVideoPolicyConflict = false
            controller.showOpenButton()
        }

        showKickedOutDialog(
            messageTitle, messageContent,
            msgLeftBtn, clickLeft, msgRightBtn, clickRight
        )
    }


    // </editor-fold>

    // <editor-fold desc="APIManager.NLAPIListener">
    // whichRequest: 1 detail, 2 personalization, 3 publish point
    // next step: 0 chromecast interceptor, 2 personalization, 3 publish point
    override fun onError(whichRequest: Int, error: VolleyError?): Int {

        // Returning -1 here ends the flow.
        if (isPageDestroy()) {
            return -1
        }
        NViewLog.v(TAG, "onError(whichRequest:$whichRequest)")

        // A request that fails while media is already playing is ignored, so a refresh does not
        // stop playback.
        if (isInPlayback) {
            return -1
        }

        mVideoPlayerDetailCallBack?.onError(whichRequest, error);

        // Detail failure maps to -102 and publish-point failure to -103. A personalization failure
        // is not fatal: with autoplay the flow continues to the cast interceptor when connected,
        // otherwise to publish point. Without autoplay, it finishes with access state 0. Any other
        // request number returns -1 without hiding loading.
        when (whichRequest) {
            1 -> {
                playbackProcessFinish(
                    -102, null
                )
            }
            3 -> {
                playbackProcessFinish(
                    -103, null
                )
            }

            2 -> {
                if (isAutoPlay()) {
                    return when (isChromeCastConnected()) {
                        true -> 0
                        else -> 3
                    }
                } else {
                    playbackProcessFinish(
                        -100, 0
                    )
                }
            }

        }

        return -1
    }

    override fun onNoConnectionError(whichRequest: Int, errorMsg: String): Int {
        if (isPageDestroy()) {
            return -1
        }
        NViewLog.v(TAG, "onNoConnectionError:$whichRequest")

        if (isInPlayback) {
            return -1
        }

        mVideoPlayerDetailCallBack?.onNoConnectionError(whichRequest, errorMsg);

        // A missing connection on the detail or publish-point request both show the network
        // message (-101). Personalization is handled as in onError.
        when (whichRequest) {
            1 -> {
                playbackProcessFinish(
                    -101, null
                )
            }
            3 -> {
                playbackProcessFinish(
                    -101, null
                )
            }
            2 -> {
                if (isAutoPlay()) {
                    return when (isChromeCastConnected()) {
                        true -> 0
                        else -> 3
                    }
                } else {
                    playbackProcessFinish(
                        -100, 0
                    )
                }
            }

        }

        return -1
    }


    // </editor-fold>

    // <editor-fold desc="VideoPlayerDetailCallBack">
    @VideoPlayerNextStep
    override fun onDetailFailed(detail: NLSProgram, code: Int, extra: Bundle): Int {
        if (isPageDestroy()) {
            return -1
        }
        NViewLog.v(TAG, "onDetailFailed: $detail")

        // The three typed failure overloads forward to the host, show the item on the controller,
        // and then share onDetailFailed(code, extra) for the decision.
        mVideoPlayerDetailCallBack?.onDetailFailed(detail, code, extra);
        controller.updateVideo(detail)
        return onDetailFailed(code, extra)
    }

    @VideoPlayerNextStep
    override fun onDetailLoaded(detail: NLSProgram, extra: Bundle): Int {

        isPageDestroy()
        NViewLog.v(TAG, "onDetailLoaded: $detail")

        // The three typed load overloads forward to the host and show the item on the controller.
        // The step decision is made by onDetailLoaded(extra).
        mVideoPlayerDetailCallBack?.onDetailLoaded(detail, extra);
        mVideoInfoExtra = extra
        controller.updateVideo(detail)
        return onDetailLoaded(extra)
    }

    @VideoPlayerNextStep
    override fun onDetailFailed(detail: NLSChannel, code: Int, extra: Bundle): Int {
        if (isPageDestroy()) {
            return -1
        }
        NViewLog.v(TAG, "onDetailFailed: $detail")

        mVideoPlayerDetailCallBack?.onDetailFailed(detail, code, extra);
        controller.updateVideo(detail)
        return onDetailFailed(code, extra)
    }


    @VideoPlayerNextStep
    override fun onDetailLoaded(detail: NLSChannel, extra: Bundle): Int {
        if (isPageDestroy()) {
            return -1
        }
        NViewLog.v(TAG, "onDetailLoaded: $detail")
        mVideoInfoExtra = extra
        mVideoPlayerDetailCallBack?.onDetailLoaded(detail, extra);
        controller.updateVideo(detail)
        return onDetailLoaded(extra)
    }

    @VideoPlayerNextStep
    override fun onDetailFailed(detail: NLSGame, code: Int, extra: Bundle): Int {
        if (isPageDestroy()) {
            return -1
        }
        NViewLog.v(TAG, "onDetailFailed: $detail")
        mVideoPlayerDetailCallBack?.onDetailFailed(detail, code, extra);
        controller.updateVideo(detail)
        return onDetailFailed(code, extra)
    }

    @VideoPlayerNextStep
    override fun onDetailLoaded(detail: NLSGame, extra: Bundle): Int {
        isPageDestroy()
        NViewLog.v(TAG, "onDetailLoaded: $detail")
        mVideoPlayerDetailCallBack?.onDetailLoaded(detail, extra);
        controller.updateVideo(detail)
        return onDetailLoaded(extra)
    }

    /**
     * Takes the failed extra as current info and refreshes stream labels. During playback it only
     * stops when the stream is no longer available. Otherwise the failure code becomes the access
     * state, so for example -2 leads to the permission view.
     */
    open fun onDetailFailed(code: Int, extra: Bundle): Int {


        mVideoInfoExtra = extra
        updateStreamState()

        if (isInPlayback) {
            if (!streamAvailable(mVideoInfoExtra)) {
                controller.releaseMedia()
                controller.showOpenButton()
            }
            return -1
        }

        updateControllerBackground()

        playbackProcessFinish(
            -100, code
        )

        return -1
    }

    /**
     * Decides the first step after details. During playback it releases only if the stream is
     * unavailable and returns -1. Otherwise, if personalization is enabled it returns 2. If not,
     * autoplay returns 0 with a connected receiver and 3 without. Without autoplay it finishes
     * with access state 0.
     */
    open fun onDetailLoaded(extra: Bundle): Int {
        mVideoInfoExtra = extra

        updateStreamState()

        updateControllerBackground();

        if (isInPlayback) {
            if (!streamAvailable(mVideoInfoExtra)) {
                controller.releaseMedia()
                controller.showOpenButton()
            }
            return -1
        }

        if (isPersonalEnable(mVideoInfoExtra)) {
            return 2
        } else {
            return if (isAutoPlay()) {
                when (isChromeCastConnected()) {
                    true -> 0
                    else -> 3
                }
            } else {
                playbackProcessFinish(
                    -100, 0
                )
                -1
            }
        }
    }

    @VideoPlayerNextStep
    override fun onChromeCastInterceptor(extra: Bundle): Int {
        if (isPageDestroy()) {
            return -1
        }

        mVideoInfoExtra = extra
        NViewLog.v(TAG, "onChromeCastInterceptor")

        // With autoplay and a connected receiver, this plays on the receiver directly and ends the
        // flow with -1. Without a receiver it moves on to publish point (3).
        return if (isAutoPlay()) {
            when (isChromeCastConnected()) {
                true -> {
                    playMediaRequestWitchChromeCast()
                    -1
                }
                else -> 3
            }
        } else {
            playbackProcessFinish(
                -100, 0
            )
            -1
        }
    }

    @VideoPlayerNextStep
    override fun onPersonalizationLoaded(response: NLSPUserPersonalization, extra: Bundle): Int {
        isPageDestroy()
        mVideoInfoExtra = extra
        PersonalManager.getDefault().addUserPersonal(response)
        // Stored position is in seconds, the player works in milliseconds
        mWatchingPosition = if (TextUtils.isEmpty(response.position))
            // For example, a position of "90" becomes 90000 ms, and a text that cannot be parsed
            // falls back to 0.0 and gives 0, which means no seek.
            0L
        else {
            (ParseUtil.parseDouble(
                response.position,
                0.0
            ) * 1000).roundToLong()
        }
        NViewLog.v(TAG, "onPersonalizationLoaded: $response")
        // Same decision as the end of onDetailLoaded, now with the personal position in place.
        if (isAutoPlay()) {
            return when (isChromeCastConnected()) {
                true -> 0
                else -> 3
            }
        } else {
            playbackProcessFinish(
                -100, 0
            )
            return -1
        }

    }

    @VideoPlayerNextStep
    override fun onPPTLoaded(
        response: NLSPublishPointResponse?,
        mediaRequest: MediaRequest,
        extra: Bundle
    ): Int {
        if (isPageDestroy()) {
            return -1
        }
        mVideoInfoExtra = extra
        NViewLog.v(TAG, "onPPTLoaded : $response ")
        // Only autoplay opens the media. Otherwise the flow ends on the open button or the
        // stream-state overlay.
        if (isAutoPlay()) {
            playMediaRequest(mediaRequest)
        } else {
            playbackProcessFinish(
                -100, 0
            )
        }

        return -1
    }


    // </editor-fold>

    // <editor-fold desc="Media Assist Impl">
    open fun updateControllerBackground() {
        // The placeholder is set first, so a missing content object, which makes this method
        // return early, still leaves a neutral cover.
        getCoverBackgroundImage()?.setActualImageResource(R.drawable.default_placeholder_image)

        when (getVideoType(mVideoInfoExtra)) {
            "NLSChannel" -> {
                val nlsChannel = getNLSChannel(mVideoInfoExtra) ?: return
                updateVideoImage(getChannelImageUrl(nlsChannel))
            }
            "NLSProgram" -> {
                val nlsProgram = getNLSProgram(mVideoInfoExtra) ?: return
                updateVideoImage(getProgramImageUrl(nlsProgram))
            }
            "NLSGame" -> {
                val nlsGame = getNLSGame(mVideoInfoExtra) ?: return
                updateVideoImage(getGameImageUrl(nlsGame))
            }
        }
    }

    // responseState: -100 access state, -101 network error, -102 detail error, -103 publish point error
    open fun playbackProcessFinish(responseState: Int, videoAccessState: Int?) {
        // Loading is always hidden, even for access states that show nothing else.
        hideLoading()
        when (responseState) {
            -103 -> {
                val errorMsg = NLConfigurations.NLLocalization.getString(
                    "nl.useroverlay.message.error.ppt"
                )
                showErrorMessage(errorMsg, false)
            }
            -102 -> {
                val errorMsg = NLConfigurations.NLLocalization.getString(
                    "nl.useroverlay.message.error.detail"
                )
                showErrorMessage(errorMsg, false)
            }
            -101 -> {
                val errorMsg = NLConfigurations.NLLocalization.getString(
                    "nl.useroverlay.message.error.network"
                )
                showErrorMessage(errorMsg, false)
            }
            -100 -> {
                // Within -100, the access state chooses the view: -1 shows a blackout message,
                // with station details for games. 0 shows the open button, or the stream-state
                // overlay when no stream is available. -2 and -3 show the permission view. A null
                // or any other value only hides loading.
                when (videoAccessState) {
                    -1 -> {
                        if (getVideoType(mVideoInfoExtra) == "NLSGame") {
                            showGameBlackoutErrorMessage(getNLSGame(mVideoInfoExtra))
                        } else {
                            val errorMsg = NLConfigurations.NLLocalization.getString(
                                "nl.useroverlay.message.contentblackout"
                            )
                            showErrorMessage(errorMsg, true)
                        }
                    }
                    0 -> {
                        if (streamAvailable(mVideoInfoExtra)) {
                            controller.showOpenButton()
                        } else {
                            updateStreamState()
                        }
                    }
                    -2, -3 -> {
                        controller.showPermissionView(videoAccessState, isPpvOnly())
                    }
                }
            }
        }
    }

    // Purchasable only as a single item, not through any bundle
    private fun isPpvOnly(): Boolean {
        val videoType = getVideoType(mVideoInfoExtra)
        if (videoType == "NLSGame") {
            val nlsGame = getNLSGame(mVideoInfoExtra) ?: return false
            // For example, a game with one single-game purchase and a null bundle list is
            // pay-per-view only. Any bundle offer makes this false.
            return !nlsGame.gamePurchases.isNullOrEmpty() && nlsGame.bundlePurchases.isNullOrEmpty()
        }
        if (videoType == "NLSProgram") {
            val nlsProgram = getNLSProgram(mVideoInfoExtra) ?: return false
            return !nlsProgram.programPurchases.isNullOrEmpty() && nlsProgram.bundlePurchases.isNullOrEmpty()
        }
        return false
    }

    /**
     * Without a game, only the generic blackout message is shown. With stations, the tip uses the
     * notes template when notes exist, or the plain station template otherwise. The link flag
     * follows optNotes, matching onBlackoutStationClick.
     */
    open fun showGameBlackoutErrorMessage(nlsGame: NLSGame?) {
        if (nlsGame == null) {
            val errorMsg = NLConfigurations.NLLocalization.getString(
                "nl.useroverlay.message.contentblackout"
            )
            showErrorMessage(errorMsg, true)
        } else {
            val blackoutStations = nlsGame.blackoutStations
            var messageTip = ""
            if (!TextUtils.isEmpty(blackoutStations)) {
                val params: MutableMap<String, String> = HashMap()
                params["blackoutStation"] = blackoutStations
                val notes = nlsGame.notes ?: ""
                if (!TextUtils.isEmpty(notes)) {
                    params["gameNotes"] = notes
                    messageTip = NLConfigurations.NLLocalization.getString(
                        "nl.useroverlay.blackoutstation.withnotes",
                        params
                    )
                } else if (!TextUtils.isEmpty(blackoutStations)) {
                    messageTip = NLConfigurations.NLLocalization.getString(
                        "nl.useroverlay.blackoutstation",
                        params
                    )
                }
            }
            val errorMsg = NLConfigurations.NLLocalization.getString(
                "nl.useroverlay.message.contentblackout"
            )
            showErrorMessage(errorMsg, true, messageTip, hasExtLink(nlsGame.optNotes))
        }
    }


    open fun isAutoPlay(): Boolean {
        // Autoplay needs both the page flag and an available stream, so an unavailable stream
        // always ends in playbackProcessFinish rather than playback.
        return mVideoPlayerPageSetting.autoPlayVideo && streamAvailable(mVideoInfoExtra)
    }

    open fun updateStreamState() {
        when (getVideoType(mVideoInfoExtra)) {
            "NLSGame" -> {
                val nlsGame = getNLSGame(mVideoInfoExtra) ?: return
                // The timer is cleared before the state is read, so a game that leaves the
                // upcoming state does not keep a stale countdown.
                controller.showUpcomingTimer(null)
                updateStreamStateLabel(UIStreamStateText.getLocalizationLabel(nlsGame))
                when (nlsGame.gameState) {
                    NLSGame.GameState.PENDING -> {
                        val failedMsg = NLConfigurations.NLLocalization.getString(
                            "nl.useroverlay.message.error.pending"
                        )
                        showErrorMessage(failedMsg, true)
                    }
                    NLSGame.GameState.UPCOMING -> {
                        controller.showUpcomingTimer(NLServiceDateUtil.getGameDateTimeGMT(nlsGame))
                    }
                    NLSGame.GameState.UNAVAILABLE -> {
                        val failedMsg = NLConfigurations.NLLocalization.getString(
                            "nl.useroverlay.message.error.unavailable"
                        )
                        showErrorMessage(failedMsg, true)
                    }
                    else -> {
                    }
                }
            }
            "NLSProgram" -> {
                // For programs the timer is cleared before the null check, so it is hidden even
                // when the program object is missing.
                controller.showUpcomingTimer(null)
                val nlsProgram = getNLSProgram(mVideoInfoExtra) ?: return
                updateStreamStateLabel(UIStreamStateText.getLocalizationLabel(nlsProgram))
                // live state: 0 upcoming, -1 unavailable
                when (nlsProgram.liveState) {
                    NLSProgram.LIVE_STATE_UPCOMING -> controller.showUpcomingTimer(
                        NLServiceDateUtil.getProgramBeginDateTime(nlsProgram)
                    )
                    -1 -> {
                        val failedMsg = NLConfigurations.NLLocalization.getString(
                            "nl.useroverlay.message.error.unavailable"
                        )
                        showErrorMessage(failedMsg, true)
                    }
                }
            }
            "NLSChannel" -> {
                // Channels have no upcoming or unavailable state here; only the timer and the
                // label are cleared.
                controller.showUpcomingTimer(null)
                updateStreamStateLabel("")
                getNLSChannel(mVideoInfoExtra)
                // Nothing to do for channel
            }

        }

    }


    open fun updateStreamStateLabel(streamStateLabel: String) {}

    private fun isPageDestroy(): Boolean {
        // Checking activity for null first is what makes the requireActivity calls below unable to
        // throw.
        return when (activity == null || context == null || isDetached || isFragmentDestroyed) {
            true -> true
            else -> when {
                requireActivity().isFinishing -> true
                requireActivity().isDestroyed -> true
                else -> false
            }
        }
    }

    override fun onCoverVisibilityChanged(visibility: Int) {
        // On phones, landscape does not force full screen while the idle cover is visible, and
        // goes back to the default (null) once the cover hides.
        if (DeviceManager.getDefault().isPhone) {
            if (visibility == View.VISIBLE) {
                controller.videoView?.setFullScreenOnLandscape(false)
            } else {
                controller.videoView?.setFullScreenOnLandscape(null)
            }
        }
    }

    override fun onShareBtnClick() {
        val activity = activity ?: return
        when (getVideoType(mVideoInfoExtra)) {
            "NLSProgram" -> {
                val nlsProgram = getNLSProgram(mVideoInfoExtra) ?: return
                ShareUtil.shareProgram(activity, nlsProgram)
            }
            "NLSChannel" -> {
                val nlsChannel = getNLSChannel(mVideoInfoExtra) ?: return
                ShareUtil.shareChannel(activity, nlsChannel)
            }
            "NLSGame" -> {
                val nlsGame = getNLSGame(mVideoInfoExtra) ?: return
                ShareUtil.shareGame(activity, nlsGame)
            }
        }
    }

    override fun getControllerBackgroundImage(): NLImageView? {
        // The controller background is searched within the controller view, while the cover image
        // below is searched in the whole activity layout and may be null.
        return controller.findViewById(R.id.m_idle_bg_image)
    }

    override fun getCoverBackgroundImage(): NLImageView? {
        return activity?.findViewById(R.id.comp_cover_idle_image)
    }


    // </editor-fold>

    // <editor-fold desc="Chrome Cast">


    open fun getVideoCoverView(): NLCommonVideoCover {
        return mNLCommonVideoCover
    }

    /**
     * Built on first access after a reset. stopMediaFlow nulls it, so the next open gets a new
     * presenter bound to this fragment.
     */
    open val videoPlayerPresenter: VideoPlayerPresenter
        get() {
            if (mVideoPlayerPresenter == null) {
                mVideoPlayerPresenter = VideoPlayerPresenter(this)
            }
            return mVideoPlayerPresenter!!
        }

    open fun stopMediaFlow() {
        // Does nothing when no presenter exists, so repeated resets and onDestroyView can all call
        // it.
        mVideoPlayerPresenter?.let {
            it.destroy()
            mVideoPlayerPresenter = null
        }
    }


    open fun enableChromeCast(): Boolean {
        // Whether casting is allowed on this page. isChromeCastConnected below ignores the page
        // setting and only checks the global switch and the session.
        return mVideoPlayerPageSetting.enableChromeCast && ChromeCastManager.chromeCastEnable()
    }

    open fun isChromeCastConnected(): Boolean {
        return ChromeCastManager.chromeCastEnable() && ChromeCastManager.getDefault().isConnected()
    }
    // </editor-fold>
}
