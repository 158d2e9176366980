/*
 * Runs a TV video player screen by wiring the player view's pause, resume, stop and position
 * events to this fragment. It also collects view-model flows (loading, error, media request,
 * access code, unplayable game) to open media or show error text and dialogs. The shared pcm
 * manager starts with the view model's token only after media is prepared, and stops on error,
 * session stop, media stop and completion. Its kicked-out callback releases the player and offers
 * reload or quit. Retry and cancel buttons appear with the error text and hide with it, and every
 * reload goes through the view model's refreshVideo.
 */
package com.garlavo.espnplayer.android.ui.player

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.Action
import androidx.lifecycle.lifecycleScope

import com.garlavo.app.component.player.MediaPcmListener
import com.garlavo.app.component.player.MediaPcmV6Impl
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.extension.showTvKickedOutDialog
import com.garlavo.espnplayer.android.extension.showTvNoAccessDialog
import com.garlavo.espnplayer.android.ui.activity.impl.SignInActivity
import com.garlavo.espnplayer.android.ui.widget.EspnTvDialogBuilder
import com.garlavo.media.core.OnPositionUpdateSupport
import com.garlavo.media.core.player.IMediaEventListener
import com.garlavo.media.core.player.NLMediaError
import com.garlavo.media.tv.callback.OnControlActionClickListener
import com.garlavo.media.tv.fragment.VideoControllerFragment
import com.garlavo.services.bean.NLSGame

import kotlinx.coroutines.flow.collectLatest

class VideoPlayerFragment : VideoControllerFragment(), OnControlActionClickListener {

    // 播放器初始化界面的错误按钮
    private var retryButton: Button? = null
    /**
     * Both buttons stay null until initComponent looks them up, so every use goes through a safe
     * call.
     */
    private var cancelButton: Button? = null

    /**
     * Scoped to the host activity, so the activity and any other fragment using activityViewModels
     * get the same instance.
     */
    internal val viewModel by activityViewModels<VideoPlayerViewModel>()

    /**
     * Referenced, not constructed, so every fragment instance shares this one object.
     */
    private val pcmManager = MediaPcmV6Impl

    private val mediaEventListener = object : IMediaEventListener.SimpleMediaEventListener() {
        override fun onPause() {
            // 暂停时强制更新一次观看进度
            forceUpdatePersonalMediaPosition()
            // The position is reported before pausing, so the saved progress matches where
            // playback stopped.
            pcmManager.pause()
        }

        override fun onResume() {
            pcmManager.resume()
        }

        override fun onMediaStop(causedByOpen: Boolean) {
            // The pcm manager is stopped whether or not the stop was caused by opening new media.
            pcmManager.stop()
        }
    }

    /**
     * 观看进度回调
     */
    private val positionUpdateListener = 
        OnPositionUpdateSupport.OnPositionUpdateListener { l -> viewModel.updateWatchPosition(l) }

    // 占座被踢后的回调
    private val mediaKickOutListener =
        object : MediaPcmListener.MediaPcmKickedOutListener {
            // The position is read before release, while the player still holds the current media.
            override fun mediaPcmKickedOut() {
                // 媒体被踢后, 强制更新一次媒体的观看进度
                forceUpdatePersonalMediaPosition()
                // 停止播放
                televisionCommonVideoView?.release()
                // 弹框提示
                val onReloadClickListener: DialogInterface.OnClickListener =
                    DialogInterface.OnClickListener { _, _ -> reloadVideo() }
                val onQuitClickListener: DialogInterface.OnClickListener =
                    DialogInterface.OnClickListener { _, _ -> activity?.finish() }
                // Reload waits for the resumed state through reloadVideo, and quit finishes the
                // host activity.
                this@VideoPlayerFragment.showTvKickedOutDialog(onReloadClickListener, onQuitClickListener)
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnControlActionClickListener(this)
        televisionCommonVideoView?.addMediaEventListener(mediaEventListener)
        televisionCommonVideoView?.addOnPositionUpdateListener(positionUpdateListener)
        // launchWhenCreated suspends each collector while the lifecycle is below CREATED;
        // collectLatest cancels a still-running handler when a newer value arrives.
        lifecycleScope.launchWhenCreated {
            viewModel.loadingState.collectLatest { onBufferingStateChanged(it) }
        }
        lifecycleScope.launchWhenCreated {
            viewModel.errorState.collectLatest {
                // A null error means the error was cleared, so only the error UI is hidden.
                if (null != it) {
                    releaseIfInPlayback()
                    showErrorText(it)
                } else {
                    hideErrorText()
                }
            }
        }
        lifecycleScope.launchWhenCreated {
            viewModel.mediaRequestState.collectLatest {
                if (null != it) {
                    // A null request is skipped; the title is read from the view model at the
                    // moment the request arrives.
                    openMedia(it, viewModel.detailTitle, null)
                }
            }
        }
        lifecycleScope.launchWhenCreated {
            viewModel.accessCodeState.collectLatest { state ->
                // 0 表示可以访问, 其余值弹出无权限提示
                if (state != 0) {
                    // For example, state -2 releases playback, shows the dialog, and on click
                    // finishes the activity and then opens SignInActivity; any other non-zero
                    // state only finishes.
                    releaseIfInPlayback()
                    this@VideoPlayerFragment.showTvNoAccessDialog(state) { _, _ ->
                        activity?.finish()
                        // -2 时跳转登录页
                        if (state == -2) {
                            startActivity(Intent(context, SignInActivity::class.java))
                        }
                    }
                }
            }
        }
        lifecycleScope.launchWhenCreated {
            viewModel.unplayableGameState.collectLatest { unplayable ->
                if (unplayable) {
                    // If detail is not an NLSGame, null is passed and the dialog falls back to the
                    // unavailable texts.
                    showGameUnplayableDialog(viewModel.detail as? NLSGame)
                }
            }
        }
        initComponent(view)
    }

    private fun initComponent(view: View) {
        retryButton = view.findViewById(R.id.retry_play_button)
        retryButton?.apply {
            text = NLConfigurations.NLLocalization.getString("nl.ui.retry")
            setOnClickListener {
                // The view model's retry state is reset first, so a manual retry starts from a
                // clean count.
                viewModel.clearRetryTime()
                hideErrorText()
                reloadVideo()
            }
        }
        cancelButton = view.findViewById(R.id.cancel_button)
        cancelButton?.apply {
            text = NLConfigurations.NLLocalization.getString("nl.ui.cancel")
            setOnClickListener { activity?.finish() }
        }
    }

    internal fun releaseIfInPlayback() {
        televisionCommonVideoView?.let {
            // Release only happens during playback; otherwise this does nothing.
            if (it.isPlayback) {
                it.release()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the position listener is detached here.
        televisionCommonVideoView?.removeOnPositionUpdateListener(positionUpdateListener)
    }

    override fun onPrepared() {
        super.onPrepared()
        // 媒体准备完成之后, 开启pcm
        viewModel.pcmToken?.takeIf { it.isNotEmpty() }?.let {
            // A null or empty token leaves the pcm manager unstarted.
            pcmManager.start(it, mediaKickOutListener)
        }
    }

    override fun onMediaSessionStop() {
        super.onMediaSessionStop()
        pcmManager.stop()
    }

    override fun onError(error: NLMediaError?) {
        // 出错时一定要停掉pcm
        pcmManager.stop()
        // ViewModel处理出错重试
        if (viewModel.needRetryWhenError()) {
            // When the view model asks for a retry, super.onError is skipped, so the base error
            // handling does not run.
            reloadVideo()
            return
        }
        super.onError(error)
    }

    /**
     * 不让直播出现重新显示controller.
     * 直播缓冲的时候一直隐藏controller
     */
    override fun showControlsOverlay(runAnimation: Boolean) {
        // While live media is buffering, the overlay stays hidden; in every other case the base
        // behaviour applies.
        if (televisionCommonVideoView.isLive && televisionCommonVideoView.isBuffering) {
            return
        }
        super.showControlsOverlay(runAnimation)
    }

    /**
     * 播放结束
     */
    override fun onCompletion() {
        super.onCompletion()
        pcmManager.stop()
        // 更新一次观看进度
        viewModel.updateWatchPosition(-1L, true)
        activity?.finish()
    }

    override fun showErrorText(errorMessage: CharSequence?) {
        super.showErrorText(errorMessage)
        retryButton?.visibility = View.VISIBLE
        cancelButton?.visibility = View.VISIBLE
        // Focus moves to retry so the remote control lands on it first.
        retryButton?.requestFocus()
        // Only a ViewGroup parent gets the background, which darkens the button container behind
        // the error.
        retryButton?.parent?.let { if (it is ViewGroup) it else null }
            ?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.m_controller_tv_background))
    }

    override fun hideErrorText() {
        super.hideErrorText()
        retryButton?.visibility = View.GONE
        cancelButton?.visibility = View.GONE
        // Resets the same container to transparent, undoing showErrorText.
        retryButton?.parent?.let { if (it is ViewGroup) it else null }
            ?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorTransparent))
    }

    /**
     * 重新获取媒体地址
     */
    private fun reloadVideo() {
        // The refresh is deferred until the fragment is resumed, so a dialog click while paused
        // runs later.
        lifecycleScope.launchWhenResumed { viewModel.refreshVideo() }
    }

    /**
     * 强制上报客户端当前播放的位置(直播除外)
     */
    private fun forceUpdatePersonalMediaPosition() {
        televisionCommonVideoView?.let {
            // Live media is never reported, because it has no stored watch progress.
            if (!it.isLive) {
                viewModel.updateWatchPosition(it.currentPositionMillis, true)
            }
        }
    }

    internal fun showGameUnplayableDialog(game: NLSGame?) {
        // Skipped when there is no activity or it is already finishing, so no dialog is shown on a
        // closing screen.
        activity?.takeIf { !it.isFinishing }?.let {
            // For example, PENDING picks the pending title and message, while a null game or any
            // other state picks the unavailable pair.
            val label = when (game?.gameState) {
                (NLSGame.GameState.UPCOMING) -> "nl.p.event.title.upcoming"
                (NLSGame.GameState.PENDING) -> "nl.p.event.title.pending"
                else -> "nl.p.event.title.unavailable"
            }

            // 默认值提示不可播放
            val alert = when (game?.gameState) {
                (NLSGame.GameState.UPCOMING) -> "nl.p.event.message.upcoming"
                (NLSGame.GameState.PENDING) -> "nl.p.event.message.pending"
                else -> "nl.p.event.message.unavailable"
            }
            // The dialog cannot be cancelled, so OK, which finishes the activity, is the only way
            // out.
            EspnTvDialogBuilder(it)
                .setTitle(NLConfigurations.NLLocalization.getString(label))
                .setCancelable(false)
                .setMessage(NLConfigurations.NLLocalization.getString(alert))
                .setPositiveButton(NLConfigurations.NLLocalization.getString("nl.ui.ok")) { _, _ -> it.finish() }
                .show()
        }
    }

    /**
     * Every control action is reported as not handled here.
     */
    override fun onActionClicked(action: Action): Boolean = false
}
