/*
 * Binds one download entry to a RecyclerView row and keeps that row in step with the download.
 * setData stores the program read from the item's extra info and the delete-mode flag, then calls
 * refresh to draw the whole row from the item. createDownloadListener returns a listener that
 * redraws the row on start, progress, error and finish, and passes removals to the callback. It
 * first unregisters the item and tag it registered before, so a recycled row stops following its
 * old task. refresh reads mNLCProgram, so setData must have run for the name, duration and image
 * to be filled.
 */
package com.garlavo.app.component.download

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.android.download.download_base.DownloadStatus
import com.garlavo.android.download.nl_download.bean.NLDownloadItem
import com.garlavo.android.download.nl_download.listener.NLDownloadListener
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.app.component.R
import com.garlavo.app.core.application.manager.VideoDownloadManager
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.util.NLDialogUtil
import com.garlavo.app.core.util.NLStorageUtil
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager

/**
 * The row's views are looked up once here. The callback handles the actions the row cannot handle
 * itself: delete, play and removal.
 */
class DownloadManagerHolder(itemView: View, private val mDownloadManagerCallBack: DownloadManagerCallBack) : RecyclerView.ViewHolder(itemView) {

    private val mProgramImage: NLImageView = itemView.findViewById(R.id.program_img) as NLImageView
    private val mDownloadDeleteBtn: ImageView = itemView.findViewById(R.id.download_delete_btn) as ImageView
    private val mDownloadStateImg: ImageView = itemView.findViewById(R.id.download_stats_img) as ImageView
    private val mDownloadProgress: ProgressBar = itemView.findViewById(R.id.download_progress) as ProgressBar
    private val mProgramName: TextView = itemView.findViewById(R.id.program_name) as TextView
    private val mProgramDuration: TextView = itemView.findViewById(R.id.program_duration) as TextView
    private val mProgramDownloadPercent: TextView = itemView.findViewById(R.id.program_download_percent) as TextView
    private val mProgramDownloadQuality: TextView = itemView.findViewById(R.id.program_download_quality) as TextView
    private val mDownloadStats: TextView = itemView.findViewById(R.id.download_stats) as TextView

    /**
     * The program is stored by setData and read on every refresh, including refreshes started by
     * listener events.
     */
    private var mNLCProgram: NLCProgram? = null
    private var mDownloadListener: NLDownloadListener? = null
    /**
     * These hold the item and tag of the last registered listener, so the next
     * createDownloadListener call can remove it.
     */
    private var mListenerItem: NLDownloadItem? = null
    private var mListenerTag: String? = null
    /**
     * When this flag is true, the delete button is shown and row taps do nothing.
     */
    private var mIsDeleteStatus: Boolean = false

    fun setData(item: NLDownloadItem, isDelete: Boolean) {
        // The cast throws if extraInfo is null or is not an NLCProgram.
        mNLCProgram = item.extraInfo as NLCProgram
        mIsDeleteStatus = isDelete
        refresh(item)
    }

    fun createDownloadListener(item: NLDownloadItem, listenerTag: String): NLDownloadListener {
        val oldItem = mListenerItem
        val oldTag = mListenerTag
        // On the first call nothing has been registered yet, so this removal is skipped.
        if (mDownloadListener != null && oldItem != null && oldTag != null) {
            VideoDownloadManager.getDefault().removeTaskListener(oldItem, oldTag)
        }
        mListenerItem = item
        mListenerTag = listenerTag
        mDownloadListener = object : NLDownloadListener {
            override fun onStart(info: NLDownloadItem) {
                refresh(info)
            }

            override fun onProgress(info: NLDownloadItem) {
                refresh(info)
            }

            override fun onError(info: NLDownloadItem) {
                refresh(info)
            }

            override fun onFinish(info: NLDownloadItem) {
                refresh(info)
            }

            // A removal does not redraw the row. The callback decides what happens to it.
            override fun onRemove(info: NLDownloadItem) {
                mDownloadManagerCallBack.removeFinished(info)
            }
        }
        // This value is non-null because it was assigned just above.
        return mDownloadListener!!
    }

    /**
     * 刷新ui
     */
    fun refresh(downloadItem: NLDownloadItem) {
        //更新程序名称
        NLViewUtil.setText(mProgramName, mNLCProgram?.name)
        //更新持续时间

        var duration = mNLCProgram?.duration

        // A zero length is shown as blank. For example, "00:00" becomes "" and "12:30" is kept.
        if (!duration.isNullOrEmpty() && (duration == "0:00" || duration == "00:00")) {
            duration = ""
        }
        NLViewUtil.setText(mProgramDuration, duration)
        //更新图片
        mProgramImage.fetchImage(mNLCProgram?.getImageUrl("sImg"))
        //更新进度条
        mDownloadProgress.progress = (downloadItem.fraction * 100).toInt()
        //更新按钮
        var state = parseImage(downloadItem.status)

        // The level chosen by parseImage picks the icon shown for the current state.
        mDownloadStateImg.setImageLevel(state as Int) //更新按钮状态

        // The listener is bound again on each refresh, so it reads the status of the latest item.
        // FINISH has no branch, so tapping the icon of a finished download does nothing.
        NLViewUtil.setClickListener(mDownloadStateImg, { v ->
            if (TextUtils.equals(downloadItem.status, DownloadStatus.LOADING.value)) {
                VideoDownloadManager.getDefault().pause(downloadItem)
            } else if (TextUtils.equals(downloadItem.status, DownloadStatus.PAUSE.value)) {
                VideoDownloadManager.getDefault().start(downloadItem)
            } else if (TextUtils.equals(downloadItem.status, DownloadStatus.WAITING.value)) {
                VideoDownloadManager.getDefault().start(downloadItem)
            } else if (TextUtils.equals(downloadItem.status, DownloadStatus.NONE.value)) {
                // NONE restarts the download, while PAUSE, WAITING and ERROR resume it with start.
                VideoDownloadManager.getDefault().restart(downloadItem)
            } else if (TextUtils.equals(downloadItem.status, DownloadStatus.ERROR.value)) {
                VideoDownloadManager.getDefault().start(downloadItem)
            }
        })
        NLViewUtil.setText(mDownloadStats, NLDialogUtil.parseState(downloadItem.status))
        NLViewUtil.setTextColor(mDownloadStats, NLDialogUtil.parseStateColor(downloadItem.status))
        //设置删除按钮点击事件
        NLViewUtil.setClickListener(mDownloadDeleteBtn, { v -> mDownloadManagerCallBack.deleteDownloadInfo(downloadItem) })
        // A finished item shows only its total size and is the only one that can be played.
        val isFinished = TextUtils.equals(downloadItem.status, DownloadStatus.FINISH.value)
        //设置清晰度
        NLViewUtil.setText(mProgramDownloadQuality, "(" + getQualityText(downloadItem) + ")")

        // In delete mode the empty listener replaces any earlier play listener, because this row
        // view is reused.
        if (mIsDeleteStatus) {
            NLViewUtil.setVisibility(mDownloadDeleteBtn, true)
            NLViewUtil.setClickListener(itemView, { v -> })
            if (isFinished) {
                NLViewUtil.setText(mProgramDownloadPercent, NLStorageUtil.parseAvailableSize(downloadItem.getTotalSize()))
            } else {
                // An unfinished item shows its downloaded size and total size, separated by " / ".
                NLViewUtil.setText(mProgramDownloadPercent, NLStorageUtil.parseAvailableSize(downloadItem.getCurrentSize()) + " / " + NLStorageUtil.parseAvailableSize(downloadItem.getTotalSize()))
            }
        } else {
            NLViewUtil.setVisibility(mDownloadDeleteBtn, false)
            if (isFinished) {
                NLViewUtil.setText(mProgramDownloadPercent, NLStorageUtil.parseAvailableSize(downloadItem.getTotalSize()))
                // The row plays the item only outside delete mode and only when the download has
                // finished.
                NLViewUtil.setClickListener(itemView, { v -> mDownloadManagerCallBack.playDownloadInfo(downloadItem) })
            } else {
                NLViewUtil.setText(mProgramDownloadPercent, NLStorageUtil.parseAvailableSize(downloadItem.getCurrentSize()) + " / " + NLStorageUtil.parseAvailableSize(downloadItem.getTotalSize()))
                NLViewUtil.setClickListener(itemView, { v -> })
            }
        }
    }

    //下载按钮 的状态
    private fun parseImage(state: String): Int {
        // A status that matches none of the cases keeps level 0.
        var result = 0
        when (state) {
            DownloadStatus.LOADING.value -> result = 1
            // These three statuses share one icon, but the click handler in refresh still treats
            // NONE differently.
            DownloadStatus.PAUSE.value, DownloadStatus.NONE.value, DownloadStatus.ERROR.value -> result = 2
            DownloadStatus.FINISH.value -> result = 3
            DownloadStatus.WAITING.value -> result = 4
        }
        return result
    }

    private fun getQualityText(downloadItem: NLDownloadItem): String {
        val downloadOptions = downloadItem.downloadOptions
        // Only the first option is checked, and the list must not be empty or this lookup throws.
        val downloadOption = downloadOptions[0]

        // A low bit rate is labeled standard quality and anything else high quality, using
        // localized strings.
        return if (VideoDownloadManager.getDefault().isLowBitRate(downloadOption)) ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.download.options.standardquality") else ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.download.options.highquality")
    }


}
