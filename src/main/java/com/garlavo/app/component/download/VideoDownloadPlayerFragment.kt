/*
 * Plays a downloaded video from local storage in a full-screen controller and resumes from a
 * remembered position. The fragment arguments supply the path, program and download item.
 * `onViewCreated` wires the controller and calls `playVideo`, which opens a `MediaRequest` with
 * encryption read from a sibling ".dat" file; if that throws, `requestKeyFile` fetches download
 * info and calls `playVideo` again. `mWatchedPosition` is fed by the position listener and
 * `onPause`, stored in shared preferences by `onStop` and `onError` under the path's hash code,
 * and removed on completion. `onStop` releases the player and sets the background flag so
 * `onResume` reopens the kept request.
 */
package com.garlavo.app.component.download

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlavo.android.download.download_base.DownloadInfo
import com.garlavo.android.download.download_base.OnGetDownloadUrlListener
import com.garlavo.android.download.download_base.SubTaskEntity
import com.garlavo.android.download.nl_download.bean.NLDownloadItem
import com.garlavo.android.download.nl_download.utils.ProgramUtil
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.utils.showToast
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.job.DownloadUrlJob
import com.garlavo.app.core.prefence.SharedPreferenceUtil
import com.garlavo.app.core.util.NLDialogUtil
import com.garlavo.app.core.util.NLTrackingMediaParamsUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.media.core.MediaEncryption
import com.garlavo.media.core.MediaRequest
import com.garlavo.media.core.OnPositionUpdateSupport
import com.garlavo.media.core.controller.IControlBar
import com.garlavo.media.core.controller.IMediaTimeFormat
import com.garlavo.media.core.player.IMediaEventListener
import com.garlavo.media.core.player.NLMediaError
import com.garlavo.media.core.util.MediaStateUtil
import com.garlavo.media.core.videoview.NLVideoView
import java.io.File

/**
 * Media events that are not overridden here go to `SimpleMediaEventListener`. Only `onCompletion`
 * and `onError` are handled by this fragment.
 */
class VideoDownloadPlayerFragment : BaseTrackingFragment(), IMediaEventListener by IMediaEventListener.SimpleMediaEventListener(), View.OnClickListener {

    private var mVideoPath: String? = null
    private var mProgram : NLCProgram? = null
    private var mNLDownloadItem: NLDownloadItem? = null
    private var mVideoController: DownloadVideoController? = null
    private var mMediaRequest: MediaRequest? = null
    /**
     * Playback position in milliseconds as passed to seek. A value of 0 means there is nothing to
     * resume, so `playVideo` and `onResume` skip seeking.
     */
    private var mWatchedPosition: Long = 0

    /**
     * The speed button that is currently or was last selected. `onClick` uses it to toggle and
     * move the selection, and `mOnSeekCompleted` uses it to deselect.
     */
    private var mLastFastButton: View? = null

    //是否从后台返回来的
    private var mIsBackFromBackGround: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_download_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These keys must match the Bundle given to `newInstance`. The `as?` casts turn a missing
        // or wrongly typed extra into null instead of throwing.
        mVideoPath = arguments?.getString("com.garlavo.android.intent.INTENT_EXTRAS_DOWNLOAD_VIDEO_PATH")
        mProgram = arguments?.getSerializable("com.garlavo.android.intent.INTENT_EXTRAS_DOWNLOAD_VIDEO_BEAN") as? NLCProgram
        mNLDownloadItem = arguments?.getSerializable("com.garlavo.android.intent.INTENT_EXTRAS_DOWNLOAD_ITEM") as? NLDownloadItem
        // `initComponent` ends by calling `playVideo`, so the arguments must be read before it.
        initComponent(view)
    }


    private fun initComponent(view: View) {

        mVideoController = view.findViewById(R.id.d_video_controller)
        mVideoController?.setFullScreen(true)
        mVideoController?.setFullScreenControlEnabled(false)
        // Registering the fragment is what routes `onCompletion` and `onError` to it.
        mVideoController?.videoView?.addMediaEventListener(this)
        mVideoController?.setOnSeekCompleted(mOnSeekCompleted)
        mVideoController?.findViewById<View>(R.id.play_fast_2)?.setOnClickListener(this)
        mVideoController?.findViewById<View>(R.id.play_fast_4)?.setOnClickListener(this)
        mVideoController?.findViewById<View>(R.id.play_fast_8)?.setOnClickListener(this)
        mVideoController?.findViewById<View>(R.id.play_fast_to_2s)?.setOnClickListener(this)

        mVideoController?.videoView?.addOnPositionUpdateListener(positionUpdateListener)
        // Only a top bar that implements `IControlBar` is enabled; any other view type is left as
        // it is.
        var controlBar = mVideoController?.findViewById<ViewGroup?>(R.id.m_top_bar_panel)
        if(controlBar is IControlBar){
            controlBar.setControlBarEnabled(true)
        }
        var shareView = mVideoController?.findViewById<View?>(R.id.m_video_share)
            shareView?.visibility = View.GONE
        var backView = controlBar?.findViewById<View?>(R.id.m_back)
        backView?.setOnClickListener{
            activity?.finish()
        }
        playVideo()
    }

    private fun playVideo() {
        // A null path or controller returns silently. An empty path or a missing file shows the
        // no-file alert instead.
        val videoPath = mVideoPath ?: return
        val videoController = mVideoController ?: return

        if (videoPath.isNotEmpty() && File(videoPath).exists()) {
            val request = MediaRequest(videoPath, true)
            mMediaRequest = request
            try {

                request.apply {
                    // The key data sits next to the video, e.g. "/d/a.mp4" reads "/d/a.mp4.dat".
                    // Any exception inside this try, including from open or seek, leads to
                    // `requestKeyFile`.
                    setMediaEncryption(MediaEncryption.readObject(File("$videoPath.dat")))
                    mNLDownloadItem?.let {
                        setTrackingParams(NLTrackingMediaParamsUtil.createTrackingMediaDownloadParams(it))
                    }
                }

                videoController.videoView?.open(request)

                // The stored value is read only when no position is held in memory, so a position
                // kept from `onPause` takes precedence.
                if (mWatchedPosition == 0L) {
                    // The key is the decimal string of the path's `hashCode()`. `onStop`,
                    // `onError` and `onVideoViewCompletion` use the same key.
                    mWatchedPosition = SharedPreferenceUtil.getSharedPreferences(activity).getLong(videoPath.hashCode().toString(), 0)
                }

                if (mWatchedPosition > 0) {
                    videoController.videoView?.seek(mWatchedPosition)
                    showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.historyresumeplaying") + IMediaTimeFormat.NLMediaTimeFormat(context).formatPosition(mWatchedPosition, false))
                }

            } catch (e: Exception) {
                e.printStackTrace()
                requestKeyFile()
            }

        } else {
            showNoMediaFileAlert()
        }
    }

    private fun requestKeyFile() {
        // Without a download item or loaded configuration, the method returns and no playback is
        // opened.
        if (mNLDownloadItem == null || !ConfigurationManager.getDefault().isConfigurationLoaded) {
            return
        }
        // The buffering state stays on until `onSuccess` reopens the video or `onFail` reports an
        // error.
        mVideoController?.setBuffering(true)
        val url = ProgramUtil.getRequestForDownloadUrl(mNLDownloadItem!!, context)
        DownloadUrlJob(context, url, mNLDownloadItem!!, object : OnGetDownloadUrlListener {
            override fun onFail(info: DownloadInfo, errMsg: String) {
                // On failure the controller shows a localized "unavailable" error.
                mVideoController?.onError(NLMediaError(60002, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.useroverlay.message.error.unavailable")))
            }

            override fun onSuccess(info: DownloadInfo, taskList: Map<String, SubTaskEntity>) {
                // The current view is released before `playVideo` opens a fresh request.
                mVideoController?.videoView?.release()
                playVideo()
            }

        }).execute()
    }

    override fun onResume() {
        super.onResume()
        // The flag is set only by `onStop`, so the first resume after creation skips this block;
        // `playVideo` has already opened the video by then.
        if (mIsBackFromBackGround && mMediaRequest != null) {
            mVideoController?.videoView?.open(mMediaRequest)
            if (mWatchedPosition > 0) {
                mVideoController?.videoView?.seek(mWatchedPosition)
            }
            mIsBackFromBackGround = false
        }
    }

    override fun onPause() {
        super.onPause()
        mVideoController?.hideControlBar()

        // The position is captured only while in a playback state and when it is non-zero, so a
        // reset player cannot overwrite a saved position with 0.
        if (MediaStateUtil.isPlayback(mVideoController!!.videoViewState) && mVideoController!!.currentPosition != 0L) {
            mWatchedPosition = mVideoController!!.currentPosition
        }
    }

    override fun onStop() {
        super.onStop()
        // A null path gives the key "0".
        val key = (mVideoPath?.hashCode()?:0).toString()
        // The value is written only for a positive position that is absent from storage or differs
        // from the stored value.
        if (mWatchedPosition > 0 && (!SharedPreferenceUtil.getSharedPreferences(activity).contains(key) || SharedPreferenceUtil.getSharedPreferences(activity).getLong(key, 0) != mWatchedPosition)) {
            SharedPreferenceUtil.getSharedPreferences(activity).edit().putLong(key, mWatchedPosition).apply()
        }
        // The player is released here, which is why `onResume` must reopen `mMediaRequest`.
        mVideoController?.videoView?.release()
        mIsBackFromBackGround = true
    }


    private fun onVideoViewCompletion() {
        // The position is cleared and the saved entry removed, so the next open of this file
        // starts at the beginning.
        mWatchedPosition = 0

        if (!mVideoPath.isNullOrEmpty() && mVideoController != null) {
            SharedPreferenceUtil.getSharedPreferences(activity).edit().remove((mVideoPath?.hashCode()?:0).toString()).apply()
        }

        activity?.finish()
    }

    private fun showNoMediaFileAlert() {
        NLDialogUtil.showAlertDialog(context, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.download.videoplayer.filenoexist"), DialogInterface.OnClickListener { _, _ ->
            activity?.finish()
        })
    }

    /**
     * Property initializers run at construction, so this listener exists before `initComponent`
     * registers it.
     */
    private val positionUpdateListener = OnPositionUpdateSupport.OnPositionUpdateListener{ position ->
        mWatchedPosition = position
    }

    override fun onDestroyView() {
        mVideoController?.videoView?.release()
        super.onDestroyView()
    }

    /**
     * After any seek, playback returns to normal speed and the selected speed button is cleared.
     */
    private val mOnSeekCompleted = object : DownloadVideoController.OnSeekCompleted {
        override fun onSeekCompleted() {
            mLastFastButton?.isSelected = false
            mVideoController?.videoView?.setPlaybackSpeed(1.0f)
        }

    }


    companion object {
        /**
         * The extras should hold the path, program and item keys read in `onViewCreated`.
         */
        fun newInstance(extra: Bundle): VideoDownloadPlayerFragment {
            val fragment = VideoDownloadPlayerFragment()
            fragment.arguments = extra
            return fragment
        }
    }

    override fun onClick(v: View) {

        // Tapping the selected button returns to 1.0x. Tapping any other button moves the
        // selection and sets its speed, e.g. `play_fast_4` gives 0.25. If that same button is
        // tapped again after being deselected, it takes the else branch and is selected again.
        when {
            (v === mLastFastButton) && v.isSelected -> {
                v.isSelected = false
                mVideoController?.videoView?.setPlaybackSpeed(1.0f)
            }
            else -> {
                mLastFastButton?.isSelected = false
                v.isSelected = true
                mLastFastButton = v
                when (v.id) {
                    R.id.play_fast_2 -> mVideoController?.videoView?.setPlaybackSpeed(0.5f)
                    R.id.play_fast_4 -> mVideoController?.videoView?.setPlaybackSpeed(0.25f)
                    R.id.play_fast_8 -> mVideoController?.videoView?.setPlaybackSpeed(0.125f)
                    R.id.play_fast_to_2s -> mVideoController?.videoView?.setPlaybackSpeed(2.0f)
                    else -> mVideoController?.videoView?.setPlaybackSpeed(1.0f)
                }
            }
        }
    }
    override fun onCompletion() {
        onVideoViewCompletion()
    }

    override fun onError(error: NLMediaError) {
        if (mVideoPath.isNullOrEmpty() || mVideoController == null) {
            return
        }

        // `mWatchedPosition` is stored without checks, so a value of 0 is written as well.
        SharedPreferenceUtil.getSharedPreferences(activity).edit().putLong((mVideoPath?.hashCode()?:0).toString(), mWatchedPosition).apply()
    }


}
