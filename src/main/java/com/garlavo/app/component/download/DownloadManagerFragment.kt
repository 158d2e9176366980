/*
 * Lists every download known to VideoDownloadManager, along with a localized free-storage line and
 * an empty-state message. It is the adapter's DownloadManagerCallBack: play requests go to the
 * host through OpenDownloadVideoCallBack, delete requests go to the download manager, and
 * removeFinished reloads the list. The host activity switches delete mode through setDeleteStatus,
 * which reloads the list with the new flag. Views are set up in onViewCreated, and the adapter's
 * task listeners are removed before the view is destroyed.
 */
package com.garlavo.app.component.download

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.android.download.nl_download.bean.NLDownloadItem
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.core.application.manager.VideoDownloadManager
import com.garlavo.app.core.util.NLStorageUtil
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager

open class DownloadManagerFragment : BaseTrackingFragment(), DownloadManagerCallBack {

    private var mRecyclerView: RecyclerView? = null

    private var mAvailableStorage: TextView? = null

    private var mEmptyList: TextView? = null

    private var mDownloadManagerAdapter: DownloadManagerAdapter? = null

    private var mIsDeleteStatus = false

    private var mOpenDownloadVideoCallBack: OpenDownloadVideoCallBack? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host callback is looked up on attach and cleared on detach, so play requests are
        // dropped while the fragment is detached.
        mOpenDownloadVideoCallBack =
            getFragmentCallback(OpenDownloadVideoCallBack::class.java)
    }

    override fun onDetach() {
        mOpenDownloadVideoCallBack = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_download_manager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponent(view)
        initData()
    }

    private fun initComponent(view: View) {
        mAvailableStorage = view.findViewById(R.id.available_storage_size)
        val availableSize = NLStorageUtil.getExternalStorageAvailableSizeText()
        // The space token is filled with the free storage text when the localized string is built.
        val stringTokens = mapOf("space" to availableSize)
        NLViewUtil.setText(
            mAvailableStorage,
            ConfigurationManager.NLConfigurations.NLLocalization.getString(
                "nl.download.manager.availablespace",
                stringTokens
            )
        )
        mEmptyList = view.findViewById(R.id.download_empty_list)
        NLViewUtil.setText(mEmptyList, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.download.manager.emptydata"))
        mRecyclerView = view.findViewById<RecyclerView>(R.id.download_manage_list)
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        // Needs an attached context; the fragment itself is passed in as every row's callback.
        mDownloadManagerAdapter = DownloadManagerAdapter(context!!, this)
        mRecyclerView?.adapter = mDownloadManagerAdapter
    }

    private fun initData() {
        val downloadList = VideoDownloadManager.getDefault().geAllDownloadItems()
        // A null or empty list shows the empty message and hides the list.
        if (downloadList.isNullOrEmpty()) {
            NLViewUtil.setVisibility(mEmptyList, true)
            NLViewUtil.setVisibility(mRecyclerView, false)
        } else {
            // The current delete flag travels with the list, so rows redraw in the matching mode.
            mDownloadManagerAdapter?.setDownloadList(downloadList, mIsDeleteStatus)
        }
    }


    /**
     * Called by the hosting activity's menu toggle; it reloads the whole list rather than only
     * redrawing rows.
     */
    fun setDeleteStatus(isDelete: Boolean) {
        mIsDeleteStatus = isDelete;
        initData();
    }

    override fun onDestroyView() {
        // Listeners are removed while the adapter still holds the list they were registered for.
        mDownloadManagerAdapter?.removeTaskListener()
        super.onDestroyView()
    }

    override fun playDownloadInfo(item: NLDownloadItem) {
        mOpenDownloadVideoCallBack?.onOpenVideo(item)

    }

    override fun deleteDownloadInfo(item: NLDownloadItem) {
        // Only asks the manager to remove the item; the list on screen changes when removeFinished
        // is called.
        VideoDownloadManager.getDefault().remove(item, true)
    }

    override fun removeFinished(item: NLDownloadItem) {
        // Repeats the reload in initData, keeping the current delete flag.
        val downloadList = VideoDownloadManager.getDefault().geAllDownloadItems()
        if (downloadList.isNullOrEmpty()) {
            NLViewUtil.setVisibility(mEmptyList, true)
            NLViewUtil.setVisibility(mRecyclerView, false)
        } else {
            mDownloadManagerAdapter?.setDownloadList(downloadList, mIsDeleteStatus)
        }
    }


    interface OpenDownloadVideoCallBack {
        fun onOpenVideo(item: NLDownloadItem)
    }

    companion object {
        @JvmStatic
        fun newInstance(extra: Bundle): DownloadManagerFragment {
            // The given bundle becomes the fragment's arguments.
            return DownloadManagerFragment().apply { arguments = extra }
        }
    }

}
