/*
 * RecyclerView adapter that binds download items into item_download_manager rows and attaches a
 * download listener for each bound item. All rows share one delete-mode flag, which is set
 * together with the list. Listeners are registered under a key made of this class's name plus the
 * item tag. removeTaskListener uses the same key to detach them for every item in the current
 * list.
 */
package com.garlavo.app.component.download

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.android.download.nl_download.bean.NLDownloadItem
import com.garlavo.app.component.R
import com.garlavo.app.core.application.manager.VideoDownloadManager
import java.util.ArrayList

class DownloadManagerAdapter(
    private val context: Context,
    private val mDownloadManagerCallBack: DownloadManagerCallBack
) : RecyclerView.Adapter<DownloadManagerHolder>() {

    private var mDownloadList: List<NLDownloadItem> = ArrayList()

    private var mIsDeleteStatus = false

    /**
     * Replaces the list reference and the delete flag, then redraws every row.
     */
    fun setDownloadList(downloadList: ArrayList<NLDownloadItem>, isDelete: Boolean) {
        mDownloadList = downloadList
        mIsDeleteStatus = isDelete
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadManagerHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_download_manager, parent, false)
        return DownloadManagerHolder(view, mDownloadManagerCallBack)
    }

    override fun onBindViewHolder(holder: DownloadManagerHolder, position: Int) {
        val downloadItem = mDownloadList[position]
        holder.setData(downloadItem, mIsDeleteStatus)
        // The key, for example this class's name followed by the item's tag, must match the one
        // built in removeTaskListener for the listener to be detached.
        VideoDownloadManager.getDefault().addTaskListener(downloadItem,
            DownloadManagerAdapter::class.java.name + downloadItem.tag,
            holder.createDownloadListener(
                downloadItem,
                DownloadManagerAdapter::class.java.name + downloadItem.tag
            )
        )
    }

    override fun getItemCount(): Int {
        return mDownloadList.size
    }

    fun removeTaskListener() {
        // With no items there are no listeners to detach.
        if (mDownloadList.isEmpty()) return
        for (downloadItem in mDownloadList) {
            VideoDownloadManager.getDefault().removeTaskListener(
                downloadItem,
                DownloadManagerAdapter::class.java.name + downloadItem.tag
            )
        }
    }
}
