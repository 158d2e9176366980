/*
 * Shows channels in a horizontal list, highlights the selected one and opens its detail screen
 * when tapped. When the view is created, the fragment shows loading and asks the presenter to load
 * channels. The presenter reports back through onChannelsLoaded, which fills mChannels, selects
 * the first channel if none is set, shows the list and scrolls to the selection. Binding and
 * clicks index mChannels by adapter position. The selection is a seo name compared without regard
 * to case.
 */
package com.garlavo.app.component.channel

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.viewmodel.ChannelDetailViewModel
import com.garlavo.app.component.channel.viewmodel.ViewModelProviderFactory
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.common.utils.setAll
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.presenter.LinearChannelPresenter
import com.garlavo.app.core.ui.passiveview.LinearChannelPassiveView
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.services.bean.NLSChannel

open class ChannelsSelectFragment : BaseRecyclerFragment<NLCChannel>(), LinearChannelPassiveView {
    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_channels_select
    }

    /**
     * Receives this fragment as its passive view, is bound to its lifecycle in initView and is
     * destroyed in onDestroyView.
     */
    private val mLinearChannelPresenter by lazy { LinearChannelPresenter(this) }
    /**
     * Adapter positions index this list directly, so it must hold exactly the data passed to
     * setAdapterData.
     */
    private val mChannels: MutableList<NLCChannel> = mutableListOf()
    /**
     * Empty means nothing is selected yet; a name set before loading is kept as the selection.
     */
    private var mSelectChannelSeoName = ""
    private val mChannelDetailViewModel: ChannelDetailViewModel by lazy {
        // Scoped to this fragment, so the same instance is reused for its lifetime.
        ViewModelProviders.of(this, ViewModelProviderFactory)[ChannelDetailViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        setItemDecoration(NLRecyclerViewDivider(dpToPx(10f)))
        setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        // Bound before the first load below.
        mLinearChannelPresenter.bindLifecycle(this.lifecycle)
        showLoading()
        onLoadRefresh()
    }

    override fun onDestroyView() {
        mLinearChannelPresenter.destroy()
        super.onDestroyView()
    }

    fun setSelectChannelSeoName(channelSeoName: String) {
        this.mSelectChannelSeoName = channelSeoName
    }

    override fun onLoadRefresh() {
        super.onLoadRefresh()
        mLinearChannelPresenter.loadChannels()
    }

    override fun onChannelsLoaded(channelList: List<NLSChannel>) {
        mChannels.setAll(channelList.map { NLCChannel(it) })
        // Defaults to the first channel only when no name is set, so an earlier selection survives
        // a reload.
        if (mChannels.size > 0 && TextUtils.isEmpty(mSelectChannelSeoName)) {
            setSelectChannelSeoName(mChannels[0].seoName)
        }
        showContent()
        setAdapterData(mChannels, false)
        recyclerView?.scrollToPosition(getChannelPosition(mSelectChannelSeoName))
    }

    // Index of the last channel whose seo name matches (ignoring case), or -1
    private fun getChannelPosition(channelSeoName: String): Int {
        return mChannels.indexOfLast { it.seoName.equals(channelSeoName, true) }
    }

    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val item = mChannels[position]
        val channelImageUrl = getChannelImageUrl(item.image, "lImg")
        holder?.getView<NLImageView>(R.id.channel_image)?.fetchImage(channelImageUrl)
        val root = holder?.getView<View>(R.id.item_channel_select)
        // For example, an item named "News" matches a selection of "news" and is drawn 1.2 times
        // larger and marked selected.
        if (item.seoName.equals(mSelectChannelSeoName, true)) {
            root?.scaleX = 1.2f
            root?.scaleY = 1.2f
            root?.isSelected = true
        } else {
            // Reset explicitly because recycled holders may still carry the enlarged, selected
            // state.
            root?.scaleX = 1f
            root?.scaleY = 1f
            root?.isSelected = false
        }
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        return R.layout.item_channels_select
    }

    override fun onItemClickListener(view: View, position: Int) {
        val item = mChannels[position]
        setSelectChannelSeoName(item.seoName)
        // Rebinds every item so the old selection shrinks and the new one grows.
        recyclerAdapter?.notifyDataSetChanged()
        // Clears the watched channel's EPG before the detail screen opens.
        mChannelDetailViewModel.mWatchingChannelEpg.value = null
        this.activity?.apply {
            ActivityNavigationManager.linkToChannelDetailActivity(this, ChannelsSelectFragment::class.java.simpleName, item)
        }
    }

    /**
     * Open so subclasses can choose another URL; binding asks for size "lImg".
     */
    open fun getChannelImageUrl(imagePath: String?, imageSize: String?): String? {
        return NLImagesUtil.getChannelImageUrl(imagePath, imageSize)
    }
}
