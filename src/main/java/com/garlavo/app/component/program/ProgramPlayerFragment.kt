/*
 * Plays one program inline on a detail page by extending InlineVideoFragment. onViewCreated reads
 * the page settings and the program from the serialized arguments, then opens the program by
 * seoName when it has no NLSProgram, or from the NLSProgram when it does. mNLCProgram is the
 * shared state: detail callbacks replace it with a program built from the loaded detail, and the
 * cast, tracking and publish-point builders all read its NLSProgram and return null while it has
 * none. Button, completion, back and floating-window callbacks reopen the program, navigate away,
 * leave full screen or set the toolbar title.
 */
package com.garlavo.app.component.program

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.garlavo.android.chromecast.provider.NLCastProvider
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.utils.NLCastProviderUtil
import com.garlavo.app.component.common.utils.showToast
import com.garlavo.app.component.player.InlineVideoFragment
import com.garlavo.app.component.player.VideoPlayerPageSetting
import com.garlavo.app.component.player.chromecast.ChromeCastManager
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.app.core.util.NLPublishPointRequestUtil
import com.garlavo.app.core.util.NLTrackingMediaParamsUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.media.core.controller.IMediaTimeFormat
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.request.NLSPublishPointRequest

open class ProgramPlayerFragment : InlineVideoFragment() {

    /**
     * Many overrides read this lateinit field, so reading it before the program argument or
     * changeProgram has set it throws UninitializedPropertyAccessException.
     */
    lateinit var mNLCProgram: NLCProgram

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The settings are read before the program because both openProgram calls below take them.
        // If the key is missing, the value the base class already holds is kept.
        if (arguments != null && requireArguments().containsKey("com.garlavo.android.intent.VIDEO.PAGE.SETTING")) {
            mVideoPlayerPageSetting =
                requireArguments().getSerializable("com.garlavo.android.intent.VIDEO.PAGE.SETTING") as VideoPlayerPageSetting
        }

        if (arguments != null && requireArguments().containsKey("com.garlavo.android.intent.PROGRAM")) {
            mNLCProgram = requireArguments().getSerializable("com.garlavo.android.intent.PROGRAM") as NLCProgram
            val nlsProgram = mNLCProgram.getNLSProgram()

            // With no NLSProgram attached, only the seoName is available to open the program.
            // Otherwise the attached program is opened directly, and the page setting decides
            // whether the detail request is skipped.
            if (nlsProgram == null) {
                openProgram(mNLCProgram.seoName, mVideoPlayerPageSetting)
            } else {
                openProgram(nlsProgram, mVideoPlayerPageSetting, mVideoPlayerPageSetting.entryPageIgnoreRequestDetail)
            }
        }
    }

    /**
     * The default argument replaces the previous settings, so earlier flags such as autoPlayVideo
     * are dropped unless the caller passes them again. The program is always opened by seoName,
     * even when nlcProgram already carries an NLSProgram.
     */
    open fun changeProgram(nlcProgram: NLCProgram, videoPlayerPageSetting: VideoPlayerPageSetting = VideoPlayerPageSetting()) {
        mNLCProgram = nlcProgram
        mVideoPlayerPageSetting = videoPlayerPageSetting
        openProgram(mNLCProgram.seoName, videoPlayerPageSetting)
    }

    /**
     * This only stores the program and does not reopen playback.
     */
    open fun updateProgram(nlcProgram: NLCProgram) {
        mNLCProgram = nlcProgram
    }

    override fun onPrepared() {
        super.onPrepared()

        // The toast appears only for a positive resume position. It joins the localized resume
        // message with the position formatted by NLMediaTimeFormat.
        if (mWatchingPosition > 0) {
            showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.historyresumeplaying") +
                    IMediaTimeFormat.NLMediaTimeFormat(context).formatPosition(mWatchingPosition, false))
        }
    }

    override fun onDetailFailed(detail: NLSProgram, code: Int, extra: Bundle): Int {
        // The stored program is replaced before super runs, so anything that reads mNLCProgram
        // during or after super sees the failed detail.
        updateProgram(NLCProgram(detail))
        controller.findViewById<TextView>(R.id.m_title)?.apply {
            text = detail.name
        }
        controller.findViewById<TextView>(R.id.m_description)?.apply {
            visibility = View.GONE
        }
        return super.onDetailFailed(detail, code, extra)
    }

    override fun onDetailLoaded(detail: NLSProgram, extra: Bundle): Int {
        // As in onDetailFailed, the stored program is updated before super, and the title is taken
        // from the loaded detail.
        updateProgram(NLCProgram(detail))
        controller.findViewById<TextView>(R.id.m_title)?.apply {
            text = detail.name
        }
        controller.findViewById<TextView>(R.id.m_description)?.apply {
            visibility = View.GONE
        }
        return super.onDetailLoaded(detail, extra)
    }

    /**
     * Returns null when the stored program has no NLSProgram or when no publish-point request can
     * be built. Otherwise the current login state is passed with the program.
     */
    override fun getNLCastProvider(): NLCastProvider? {
        return if (mNLCProgram.getNLSProgram() == null) {
            null
        } else {
            val program = mNLCProgram.getNLSProgram()!!

            var publishPointRequest = getPublishPointRequest(program, mVideoInfoExtra)
            if (publishPointRequest == null) {
                return null
            }
            NLCastProviderUtil.getProgramCastProvider(APIManager.getDefault().isAuthenticated,
                program, publishPointRequest)
        }
    }

    override fun getNLTrackingMediaParams(): NLTrackingMediaParams? {
        return if (mNLCProgram.getNLSProgram() == null) {
            null
        } else {
            val program = mNLCProgram.getNLSProgram()!!

            val publishPointRequest = getPublishPointRequest(program, mVideoInfoExtra)
            if (publishPointRequest == null) {
                return null
            }
            NLTrackingMediaParamsUtil.createTrackingMediaProgramParams(program, publishPointRequest)
        }
    }

    override fun getPublishPointRequest(detail: NLSProgram, extra: Bundle): NLSPublishPointRequest? {
        return if (mNLCProgram.getNLSProgram() == null) {
            null
        } else {
            // The request is built from the stored program, not from the passed detail
            val nlsProgram = mNLCProgram.getNLSProgram()!!

            // The last argument is true only while no Chromecast session is connected.
            NLPublishPointRequestUtil.generatePPT(requireContext(), nlsProgram,
                !ChromeCastManager.getDefault().isConnected())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_program_player
    }

    override fun onPlayBtnClick() {
        // This changes the shared settings, so every later reopening that uses them also plays
        // automatically.
        mVideoPlayerPageSetting.autoPlayVideo = true
        openProgram(mNLCProgram.seoName, mVideoPlayerPageSetting)
    }

    override fun onLoginBtnClick() {
        ActivityNavigationManager.linkToLoginActivity(requireActivity(), "ProgramPlayerFragment")
    }

    override fun onPurchaseBtnClick() {
        // The serialized NLSProgram from mVideoInfoExtra is passed to the landing screen when
        // present, otherwise null.
        if (mVideoInfoExtra.containsKey("NLSProgram")) {
            ActivityNavigationManager.linkToLandingActivity(requireActivity(), "ProgramPlayerFragment",
                false, null, mVideoInfoExtra.getSerializable("NLSProgram"))
        } else {
            ActivityNavigationManager.linkToLandingActivity(requireActivity(), "ProgramPlayerFragment",
                false, null, null)
        }
    }

    override fun onCompletion() {
        super.onCompletion()

        // Playback leaves full screen once it reaches the end.
        controller.setFullScreen(false)
    }

    override fun floatToAnchor() {
        super.floatToAnchor()

        // After the floating player returns to its anchor, the toolbar shows the program name.
        mCollapsingToolbarLayout?.title = mNLCProgram.name
    }

    override fun minimizeFloating() {
        super.minimizeFloating()

        mCollapsingToolbarLayout?.title = mNLCProgram.name
    }

    override fun getProgramImageUrl(nlsProgram: NLSProgram): String {
        return NLImagesUtil.getProgramImageUrl(nlsProgram.nlImage, "bImg")
    }

    override fun closeFloatWindow() {
        // The detail page scrolls back to the top before the base class closes the floating
        // window. If the scroll view is not found, nothing scrolls.
        val scrollView = activity?.findViewById<NestedScrollView>(R.id.detail_nested_scrollview)
        scrollView?.scrollTo(0, 0)

        super.closeFloatWindow()
    }

    override fun onBackPressed(): Boolean {
        // In full screen, back only leaves full screen and reports the press as handled.
        if (controller.isFullScreen()) {
            controller.setFullScreen(false)
            return true
        }

        return super.onBackPressed()
    }

}
