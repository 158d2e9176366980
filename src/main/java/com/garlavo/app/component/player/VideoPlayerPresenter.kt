/*
 * Drives video playback as a chain of steps. Each step either sends a request or hands the Bundle
 * to the view, and the view's callback returns the number of the next step. dispatchVideoPlayer
 * routes that number to a handler: 1 detail, 2 personal content, 3 publish point, 0 cast; any
 * other number ends the chain. One Bundle travels the whole chain, collecting the video type, SEO
 * name, page setting, loaded detail and responses under string keys, so later handlers read what
 * earlier ones stored. Helper presenters are created lazily, report back through the private
 * passive-view objects, and are cancelled before each new play; after destroy clears the view,
 * their callbacks return without dispatching.
 */
package com.garlavo.app.component.player

import android.os.Bundle
import android.text.TextUtils
import com.android.volley.VolleyError
import com.garlavo.app.component.common.utils.NViewLog
import com.garlavo.app.component.player.passiveview.VideoPlayerPassiveView
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.app.core.presenter.ChannelDetailPresenter
import com.garlavo.app.core.presenter.GameDetailPresenter
import com.garlavo.app.core.presenter.PPTPresenter
import com.garlavo.app.core.presenter.PersonalPresenter
import com.garlavo.app.core.presenter.ProgramDetailPresenter
import com.garlavo.app.core.ui.passiveview.ChannelDetailPassiveView
import com.garlavo.app.core.ui.passiveview.GameDetailPassiveView
import com.garlavo.app.core.ui.passiveview.ProgramDetailPassiveView
import com.garlavo.app.core.ui.passiveview.PublishPointPassiveView
import com.garlavo.media.core.MediaRequest
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.request.NLSPListContentRequest
import com.garlavo.services.personalize.response.NLSPListContentResponse
import com.garlavo.services.request.NLSPublishPointRequest
import com.garlavo.services.response.NLSChannelDetailResponse
import com.garlavo.services.response.NLSGameDetailResponse
import com.garlavo.services.response.NLSProgramDetailsResponse
import com.garlavo.services.response.NLSPublishPointResponse

open class VideoPlayerPresenter(var mView: VideoPlayerPassiveView?) {
    /**
     * Log tag for the NViewLog calls in the request methods.
     */
    private var TAG = "VideoPlayerPresenter"

    /**
     * Each helper presenter stays null until its request method first runs, so cancelAllRequest
     * and destroy use safe calls on them.
     */
    var mGameDetailPresenter: GameDetailPresenter? = null
    var mProgramDetailPresenter: ProgramDetailPresenter? = null
    var mChannelDetailPresenter: ChannelDetailPresenter? = null
    var mPPTPresenter: PPTPresenter? = null
    var mPersonalPresenter: PersonalPresenter? = null

    /**
     * Receives program detail results; the error callbacks report request code 1 without a Bundle,
     * so a detail failure never continues the chain.
     */
    private val mProgramDetailPassiveView = object : ProgramDetailPassiveView {
        override fun onError(error: Throwable?) {
            if (error is VolleyError) {
                notifyError(1, null)
            } else {
                notifyError(1, error)
            }
        }

        override fun onNoConnectionError(errorMsg: String) {
            notifyNoConnectionError(1, errorMsg)
        }

        override fun onDetailLoaded(response: NLSProgramDetailsResponse, detailAccess: PPTPresenter.DetailAccess, extra: Bundle) {
            // Once destroy has cleared the view, late results are dropped here.
            if (mView == null) return

            // Later steps, such as handlerVideoPublishPoint and handlerVideoPersonal, cast this
            // entry back, so it must be stored before dispatching.
            extra.putSerializable("NLSProgram", response.detail)
            var next: Int
            // For example, DetailAccess.NOACCESS for a signed-out user gives -2, which routes to
            // onDetailFailed with step -2 instead of onDetailLoaded.
            val step = generateDetailCode(detailAccess)
            if (step == 0) {
                next = mView!!.onDetailLoaded(response.detail, extra)
            } else {
                next = mView!!.onDetailFailed(response.detail, step, extra)
            }
            // The view's returned number picks the next step; a number outside 0 to 3 stops here.
            dispatchVideoPlayer(next, extra)
        }
    }

    /**
     * Same flow as the program receiver, but it stores the detail under the channel key.
     */
    private val mChannelDetailPassiveView = object : ChannelDetailPassiveView {

        override fun onChannelDetailLoaded(response: NLSChannelDetailResponse, detailAccess: PPTPresenter.DetailAccess, extra: Bundle) {
            if (mView == null) return
            extra.putSerializable("NLSChannel", response.detail)
            var next: Int
            val step = generateDetailCode(detailAccess)
            if (step == 0) {
                next = mView!!.onDetailLoaded(response.detail, extra)
            } else {
                next = mView!!.onDetailFailed(response.detail, step, extra)
            }
            dispatchVideoPlayer(next, extra)
        }

        override fun onNoConnectionError(errorMsg: String) {
            notifyNoConnectionError(1, errorMsg)
        }

        override fun onError(error: Throwable?) {
            if (error is VolleyError) {
                notifyError(1, null)
            } else {
                notifyError(1, error)
            }
        }
    }

    /**
     * Same flow as the program receiver, keyed for games.
     */
    private val mGameDetailPassiveView = object : GameDetailPassiveView {
        override fun onError(error: Throwable?) {
            if (error is VolleyError) {
                notifyError(1, null)
            } else {
                notifyError(1, error)
            }
        }

        override fun onNoConnectionError(errorMsg: String) {
            notifyNoConnectionError(1, errorMsg)
        }

        override fun onDetailLoaded(response: NLSGameDetailResponse, detailAccess: PPTPresenter.DetailAccess, extra: Bundle) {
            if (mView == null) return
            extra.putSerializable("NLSGame", response.detail)
            var next: Int
            val step = generateDetailCode(detailAccess)
            if (step == 0) {
                next = mView!!.onDetailLoaded(response.detail, extra)
            } else {
                next = mView!!.onDetailFailed(response.detail, step, extra)
            }
            dispatchVideoPlayer(next, extra)
        }

    }

    /**
     * Receives the playback URL response; errors and no-connection use request code 3 and pass no
     * Bundle, so they end the chain after the view is told.
     */
    private val mPublishPointPassiveView = object : PublishPointPassiveView {
        override fun onError(error: Throwable?) {
            if (error is VolleyError) {
                notifyError(3, null)
            } else {
                notifyError(3, error)
            }
        }

        override fun onNoConnectionError(errorMsg: String) {
            notifyNoConnectionError(3, errorMsg)
        }

        override fun onPptLoaded(response: NLSPublishPointResponse, mediaRequest: MediaRequest, extra: Bundle?) {
            // The incoming Bundle may be null, so a fresh one is used in that case and the view
            // still receives a Bundle.
            val newExtra: Bundle = extra ?: Bundle()
            val view = mView ?: return
            newExtra.putSerializable("NLSPublishPointResponse", response)
            // The token is stored only when it is non-empty, so readers of PCMTOKEN see either a
            // real token or no entry at all.
            if (!TextUtils.isEmpty(response.pcmToken)) {
                newExtra.putString(MediaPcmListener.PCMTOKEN, response.pcmToken)
            }
            // The view usually answers with 0 to hand off to cast, or with a number that ends the
            // chain.
            val next = view.onPPTLoaded(response, mediaRequest, newExtra)
            dispatchVideoPlayer(next, newExtra)
        }
    }

    /**
     * The default Bundle is a new, empty one on each call, so callers that skip the detail request
     * must pass a Bundle already holding the program under "NLSProgram".
     */
    fun playProgram(programSeoName: String, videoPlayerPageSetting: VideoPlayerPageSetting, ignoreRequestDetail: Boolean = false, bundle: Bundle = Bundle()) {
        bundle.putSerializable("com.garlavo.android.intent.VIDEO.PAGE.SETTING", videoPlayerPageSetting)
        bundle.putString("VideoType", "NLSProgram")

        // This path skips the network: the cached detail is checked with the same access codes a
        // fetched detail would get, then dispatched.
        if (ignoreRequestDetail) {
            if (mView == null) return
            if (bundle.containsKey("NLSProgram")) {
                // The cast assumes the entry is an NLSProgram; another type stored under this key
                // would throw here.
                val program = bundle.getSerializable("NLSProgram") as NLSProgram
                val step = generateDetailCode(program)
                val next: Int = if (step == 0) {
                    mView!!.onDetailLoaded(program, bundle)
                } else {
                    mView!!.onDetailFailed(program, step, bundle)
                }
                dispatchVideoPlayer(next, bundle)
            } else {
                // A missing cached detail is reported as a detail error (code 1); the returned
                // step is ignored, so nothing further runs.
                mView?.onError(1, null)
            }
        } else {
            // This goes to the two-argument overload, which cancels pending requests and starts at
            // step 1.
            playProgram(programSeoName, bundle)
        }
    }

    /**
     * Mirrors playProgram for channels; the cached detail must be stored under "NLSChannel".
     */
    fun playChannel(channelSeoName: String, videoPlayerPageSetting: VideoPlayerPageSetting, ignoreRequestDetail: Boolean = false, bundle: Bundle = Bundle()) {
        bundle.putSerializable("com.garlavo.android.intent.VIDEO.PAGE.SETTING", videoPlayerPageSetting)
        bundle.putString("VideoType", "NLSChannel")
        if (ignoreRequestDetail) {
            if (mView == null) return
            if (bundle.containsKey("NLSChannel")) {
                val channel = bundle.getSerializable("NLSChannel") as NLSChannel
                val step = generateDetailCode(channel)
                val next: Int
                if (step == 0) {
                    next = mView!!.onDetailLoaded(channel, bundle)
                } else {
                    next = mView!!.onDetailFailed(channel, step, bundle)
                }
                dispatchVideoPlayer(next, bundle)
            } else {
                mView?.onError(1, null)
            }
        } else {
            playChannel(channelSeoName, bundle)
        }
    }

    /**
     * Mirrors playProgram for games; the cached detail must be stored under "NLSGame".
     */
    fun playGame(gameSeoName: String, videoPlayerPageSetting: VideoPlayerPageSetting, ignoreRequestDetail: Boolean = false, bundle: Bundle = Bundle()) {
        bundle.putSerializable("com.garlavo.android.intent.VIDEO.PAGE.SETTING", videoPlayerPageSetting)
        bundle.putString("VideoType", "NLSGame")
        if (ignoreRequestDetail) {
            if (mView == null) return
            if (bundle.containsKey("NLSGame")) {
                val game = bundle.getSerializable("NLSGame") as NLSGame
                val step = generateDetailCode(game)
                val next: Int
                if (step == 0) {
                    next = mView!!.onDetailLoaded(game, bundle)
                } else {
                    next = mView!!.onDetailFailed(game, step, bundle)
                }
                dispatchVideoPlayer(next, bundle)
            } else {
                mView?.onError(1, null)
            }
        } else {
            playGame(gameSeoName, bundle)
        }
    }

    //-------------------------------start play--------------------------------------------------
    open fun playChannel(channelSeoName: String, bundle: Bundle) {
        // Cancelling first keeps responses from an earlier video from dispatching into this new
        // chain.
        cancelAllRequest()
        bundle.putString("VideoType", "NLSChannel")
        bundle.putString("VideoSeoName", channelSeoName)
        // Step 1 reads the type and SEO name stored just above to choose which detail request to
        // send.
        dispatchVideoPlayer(1, bundle)
    }

    open fun playProgram(programSeoName: String, bundle: Bundle) {
        cancelAllRequest()
        bundle.putString("VideoType", "NLSProgram")
        bundle.putString("VideoSeoName", programSeoName)
        dispatchVideoPlayer(1, bundle)
    }

    open fun playGame(gameSeoName: String, bundle: Bundle) {
        cancelAllRequest()
        bundle.putString("VideoType", "NLSGame")
        bundle.putString("VideoSeoName", gameSeoName)
        dispatchVideoPlayer(1, bundle)
    }

    /**
     * Personal content needs a signed-in user; otherwise it goes straight to a code-2 error, which
     * still lets the view choose the next step because the Bundle is passed.
     */
    open fun requestPersonalContent(nlsPListContentRequest: NLSPListContentRequest, extra: Bundle) {
        NViewLog.v(TAG, "requestPersonalContent: $nlsPListContentRequest")
        if (APIManager.getDefault().isAuthenticated) {
            requestPersonalContent(nlsPListContentRequest, object : BaseRequestListener<NLSPListContentResponse>() {
                override fun onError(error: VolleyError?) {
                    notifyError(2, error, extra)
                }

                override fun onNoConnectionError(defaultMessage: String) {
                    notifyNoConnectionError(2, defaultMessage, extra)
                }

                override fun onResponse(response: NLSPListContentResponse?) {
                    // A null response, null list or empty list all count as a failure; only the
                    // first content entry is ever used.
                    if (response == null || response.contents == null || response.contents.size == 0) {
                        notifyError(2, null, extra)
                    } else {
                        extra.putSerializable("NLSPListContentResponse", response.contents[0])
                        // The entry is stored before the view check, so it stays in the Bundle
                        // even when the view is gone.
                        val view = mView ?: return
                        val next = view.onPersonalizationLoaded(response.contents[0], extra)
                        dispatchVideoPlayer(next, extra)
                    }
                }
            })
        } else {
            notifyError(2, null, extra)
        }
    }

    /**
     * request [NLSPublishPointRequest] the current's playback URL.
     *
     * @param request [NLSPublishPointRequest]
     * @param extra ties to pass the related parameters which are encapsulated in [Bundle].
     */
    open fun requestPublishPoint(request: NLSPublishPointRequest, extra: Bundle) {
        NViewLog.v(TAG, "requestPublishPoint: $request")
        // The PPT presenter is built once and then reused; the cancel call drops any earlier
        // publish-point request before the new one is sent.
        if (mPPTPresenter == null)
            mPPTPresenter = PPTPresenter(mPublishPointPassiveView)

        mPPTPresenter?.cancelAllRequest()
        mPPTPresenter?.requestPpt(request, extra)
    }

    /**
     * Like the other detail requests, this cancels only this presenter's pending load; results
     * come back through mProgramDetailPassiveView.
     */
    open fun requestProgramDetail(programSeoName: String, extra: Bundle = Bundle()) {
        NViewLog.v(TAG, "requestProgramDetail: $programSeoName")
        if (mProgramDetailPresenter == null)
            mProgramDetailPresenter = ProgramDetailPresenter(mProgramDetailPassiveView)
        mProgramDetailPresenter?.cancelAllRequest()
        mProgramDetailPresenter?.loadProgramDetail(programSeoName, extra)
    }

    /**
     * Results arrive at mChannelDetailPassiveView.onChannelDetailLoaded with the same extra
     * Bundle.
     */
    open fun requestChannelDetail(channelSeoName: String, extra: Bundle = Bundle()) {
        NViewLog.v(TAG, "requestChannelDetail: $channelSeoName")
        if (mChannelDetailPresenter == null)
            mChannelDetailPresenter = ChannelDetailPresenter(mChannelDetailPassiveView)
        mChannelDetailPresenter?.cancelAllRequest()
        mChannelDetailPresenter?.loadChannelDetail(channelSeoName, extra)
    }

    /**
     * Results arrive at mGameDetailPassiveView with the same extra Bundle.
     */
    open fun requestGameDetail(gameSeoName: String, extra: Bundle = Bundle()) {
        NViewLog.v(TAG, "requestGameDetail: $gameSeoName")
        if (mGameDetailPresenter == null)
            mGameDetailPresenter = GameDetailPresenter(mGameDetailPassiveView)

        mGameDetailPresenter?.cancelAllRequest()
        mGameDetailPresenter?.loadGameDetail(gameSeoName, extra)
    }

    /**
     * The lower-level overload: the caller supplies the listener, and this method does no
     * authentication check.
     */
    open fun requestPersonalContent(request: NLSPListContentRequest, listener: VolleyListener<NLSPListContentResponse>) {
        if (mPersonalPresenter == null) mPersonalPresenter = PersonalPresenter()

        mPersonalPresenter?.cancelAllRequest()
        mPersonalPresenter?.loadContents(request, listener)
    }

    /**
     * Request codes: 1 detail, 2 personal content, 3 publish point. The view's returned step is
     * followed only for code 2 and only when a Bundle is given.
     */
    protected fun notifyNoConnectionError(whichRequest: Int, errorMsg: String, extra: Bundle? = null) {
        // The elvis returns early when there is no view, and also when the view returns null.
        val next: Int? = mView?.onNoConnectionError(whichRequest, errorMsg) ?: return
        if (extra == null) return
        //only the content request can launch player.
        when (whichRequest) {
            2 -> dispatchVideoPlayer(next!!, extra)
        }
    }

    protected fun notifyError(whichRequest: Int, error: Throwable?, extra: Bundle? = null) {
        // Only a VolleyError object is passed on to the view; any other throwable reaches it as
        // null.
        val next: Int? = if (error is VolleyError) {
            mView?.onError(whichRequest, error) ?: return
        } else {
            mView?.onError(whichRequest, null) ?: return
        }
        if (extra == null) return
        //only the content request can launch player.
        when (whichRequest) {
            2 -> dispatchVideoPlayer(next!!, extra)
        }
    }


    // 0: accessible, -1: blackout, -2: no access and not signed in, -3: no access while signed in
    open fun generateDetailCode(detailAccess: PPTPresenter.DetailAccess): Int {
        // Only BLACKOUT and NOACCESS produce failure codes; every other access value counts as
        // accessible.
        return when (detailAccess) {
            PPTPresenter.DetailAccess.BLACKOUT -> -1
            PPTPresenter.DetailAccess.NOACCESS ->
                if (!APIManager.getDefault().isAuthenticated)
                    -2 else -3
            else -> 0
        }
    }

    /**
     * Blackout is checked first, so a program that is both blacked out and lacking access gives
     * -1, not -2 or -3.
     */
    open fun generateDetailCode(detail: NLSProgram): Int {
        if (detail.blackout != null && detail.blackout.isDeny) {
            return -1
        }

        if (detail.isNoAccess) {
            // The same missing access splits by sign-in state: -2 when signed out and -3 when
            // signed in, which lets the view offer sign-in or another path.
            return if (!APIManager.getDefault().isAuthenticated)
                -2 else -3
        }
        return 0
    }

    /**
     * Same ordering as the program overload: a denying blackout wins over no access.
     */
    open fun generateDetailCode(detail: NLSGame): Int {
        if (detail.blackout != null && detail.blackout.isDeny) {
            return -1
        }

        if (detail.isNoAccess) {
            return if (!APIManager.getDefault().isAuthenticated)
                -2 else -3
        }
        return 0
    }

    /**
     * Same ordering as the program overload, applied to channel detail.
     */
    open fun generateDetailCode(detail: NLSChannel): Int {
        if (detail.blackout != null && detail.blackout.isDeny) {
            return -1
        }

        if (detail.isNoAccess) {
            return if (!APIManager.getDefault().isAuthenticated)
                -2 else -3
        }
        return 0
    }

    /**
     * Step 1 handler. An unknown or missing VideoType matches no branch and ends the chain
     * silently.
     */
    open fun handlerVideoDetail(extra: Bundle) {
        val videoType = extra.getString("VideoType")
        // A missing SEO name becomes an empty string and is still sent to the detail request.
        val seoName: String = extra.getString("VideoSeoName") ?: ""
        when (videoType) {
            "NLSProgram" -> requestProgramDetail(seoName, extra)
            "NLSChannel" -> requestChannelDetail(seoName, extra)
            "NLSGame" -> requestGameDetail(seoName, extra)
        }
    }

    /**
     * Step 3 handler. This needs the detail under the key for its VideoType; a missing entry makes
     * the cast fail.
     */
    open fun handlerVideoPublishPoint(extra: Bundle) {
        val videoType = extra.getString("VideoType")
        when (videoType) {
            "NLSProgram" -> {
                val program = extra.getSerializable("NLSProgram") as NLSProgram
                // The elvis returns when there is no view or when the view builds no request, so
                // no publish-point call is made in either case.
                val request: NLSPublishPointRequest? = mView?.getPublishPointRequest(program, extra) ?: return
                request?.let { requestPublishPoint(it, extra) }
            }
            "NLSChannel" -> {
                val channel = extra.getSerializable("NLSChannel") as NLSChannel
                val request: NLSPublishPointRequest? = mView?.getPublishPointRequest(channel, extra) ?: return
                request?.let { requestPublishPoint(it, extra) }
            }
            "NLSGame" -> {
                val game = extra.getSerializable("NLSGame") as NLSGame
                val request: NLSPublishPointRequest? = mView?.getPublishPointRequest(game, extra) ?: return
                request?.let { requestPublishPoint(it, extra) }
            }
        }
    }

    /**
     * Step 2 handler. Programs and games may fetch personal content first; channels always skip
     * straight to the publish point.
     */
    open fun handlerVideoPersonal(extra: Bundle) {
        val videoType = extra.getString("VideoType")
        when (videoType) {
            "NLSProgram" -> {
                val program = extra.getSerializable("NLSProgram") as NLSProgram
                val request: NLSPListContentRequest? = mView?.getListContentRequest(program, extra)
                // requestPersonalContent returns Unit, so the elvis fallback runs only when the
                // view supplied no request; that case jumps directly to step 3.
                request?.let { requestPersonalContent(request, extra) } ?: handlerVideoPublishPoint(extra)
            }
            "NLSChannel" -> handlerVideoPublishPoint(extra)
            "NLSGame" -> {
                val game = extra.getSerializable("NLSGame") as NLSGame
                val request: NLSPListContentRequest? = mView?.getListContentRequest(game, extra)
                request?.let { requestPersonalContent(request, extra) } ?: handlerVideoPublishPoint(extra)
            }
        }
    }

    /**
     * Step 0 handler: cast handling is left entirely to the view, and nothing is dispatched
     * afterwards.
     */
    open fun handlerChromeCast(extra: Bundle) {
        mView?.onChromeCastInterceptor(extra)
    }

    // steps: 0 chrome cast, 1 detail, 2 personal content, 3 publish point
    open fun dispatchVideoPlayer(nextStep: Int, extra: Bundle) {
        // For example, a view that returns 1, then 2, then 3, then 0 walks detail, personal
        // content, publish point and cast in that order.
        when (nextStep) {
            1 -> handlerVideoDetail(extra)
            2 -> handlerVideoPersonal(extra)
            3 -> handlerVideoPublishPoint(extra)
            0 -> handlerChromeCast(extra)
        }
    }

    /**
     * Presenters that were never created are skipped by the safe calls.
     */
    open fun cancelAllRequest() {
        mGameDetailPresenter?.cancelAllRequest()
        mProgramDetailPresenter?.cancelAllRequest()
        mChannelDetailPresenter?.cancelAllRequest()
        mPPTPresenter?.cancelAllRequest()
        mPersonalPresenter?.cancelAllRequest()
    }

    /**
     * Requests are cancelled before the presenters are destroyed; clearing the view afterwards
     * makes every passive-view callback and notify method return early.
     */
    open fun destroy() {
        cancelAllRequest()
        mGameDetailPresenter?.destroy()
        mProgramDetailPresenter?.destroy()
        mChannelDetailPresenter?.destroy()
        mPPTPresenter?.destroy()
        mPersonalPresenter?.destroy()
        mView = null
    }
}
