/*
 * Shows a grid of channel cards whose number of columns depends on whether the device is a phone
 * or a tablet. The channel list and its live and next programme data come from a shared view
 * model. onViewCreated sets up the list, attaches the LiveData observers and then starts the first
 * load. A new channel list rebuilds mRowDataChannelList, and an EPG response copies programme data
 * into the matching rows before the rows go to the adapter. Refresh in the view model is paused
 * and resumed when the fragment stops, resumes, or its page is selected or unselected.
 */
package com.garlavo.app.component.home.viewall

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.garlavo.app.component.BR
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.viewmodel.ChannelsListViewModel
import com.garlavo.app.component.channel.viewmodel.ViewModelProviderFactory
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.response.ChannelLiveEpgResponse
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSChannel

open class ChannelViewAllFragment : BaseRecyclerFragment<RowDataChannel>() {
    companion object {
        @JvmStatic
        fun newInstance(
            nlcNavigation: NLCNavigation?
        ): ChannelViewAllFragment {
            val args = Bundle()
            // The navigation is stored as a Serializable under this key, and onCreateView reads it
            // back under the same key, so the two strings must match.
            args.putSerializable("com.garlavo.android.intent.navigation", nlcNavigation)
            val fragment = ChannelViewAllFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var mNlcNavigation: NLCNavigation? = null

    /**
     * Because this is lazy, the view model is only created when first used, and it is scoped to
     * this fragment.
     */
    private val mChannelsListViewModel by lazy {
        ViewModelProviders.of(this, ViewModelProviderFactory)
            .get(ChannelsListViewModel::class.java)
    }

    /**
     * These rows back the grid: binding indexes into this list by position, and EPG responses
     * update its entries in place.
     */
    var mRowDataChannelList: MutableList<RowDataChannel> = ArrayList()

    /**
     * When this is CHANNELS, the channel list alone shows the content. For any other value,
     * content only appears once an EPG response arrives.
     */
    var mChannelDateSource: Int = ChannelsListViewModel.ChannelsListDataSource.CHANNELS_LIVE_NEXT_EPG

    /**
     * Set to false the first time onPageSelected runs.
     */
    var isFirstCallOnPageSelected = true


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // If the arguments are missing or hold no NLCNavigation, the value that was already in
        // mNlcNavigation is kept.
        mNlcNavigation = arguments?.getSerializable("com.garlavo.android.intent.navigation") as? NLCNavigation ?: mNlcNavigation
        return inflater.inflate(layoutId, container, false)
    }

    open val layoutId: Int
        get() = R.layout.fragment_view_all_default

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder? {
        val itemView =  layoutInflater.inflate(getAdapterLayoutId(viewType),
            parent,
            false)
        //match_parent
        var layoutParams = itemView.layoutParams
        // -1 is MATCH_PARENT, so each card takes the full width of its grid cell whatever width
        // its layout declares.
        layoutParams.width = -1
        itemView.layoutParams = layoutParams

        return BaseViewHolder(itemView)
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        // Every viewType gets the same layout, chosen from the navigation's itemLayoutStyle.
        return ItemStyleManage.getChannelItemLayoutId(mNlcNavigation?.itemLayoutStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed.
        addObserver()
        setRecyclerAdapterImpl(this, this)
        updateItemDecoration()
        setLayoutManager(GridLayoutManager(context, spanCount))
        setPullRefreshEnable(true)
        setPullPageingEnable(true)
        // This receives two rows' worth of items: 4 on a phone (2 columns) and 6 on a tablet (3
        // columns).
        setTrigger(spanCount * 2)
        setMore(false)
        showLoading()
        loadData()
    }

    open fun addObserver() {
        mChannelsListViewModel.mChannelList.observe(viewLifecycleOwner) {
            // The list is cleared on every emission, so a refresh replaces the rows instead of
            // adding to them.
            mRowDataChannelList.clear()
            channelsChange(it)
        }
        mChannelsListViewModel.mChannelLiveEpgResponse.observe(viewLifecycleOwner) {
            channelsEpgChange(it)
        }
        mChannelsListViewModel.mErrorMsg.observe(viewLifecycleOwner) {
            // Errors only replace the list when it is empty, so content that is already shown
            // stays visible after a failed refresh.
            if (recyclerView?.adapter?.itemCount == 0) {
                showErrorMsg(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent"))
            }
        }
        mChannelsListViewModel.mThrowable.observe(viewLifecycleOwner) {
            if (recyclerView?.adapter?.itemCount == 0) {
                showErrorMessage(it)
            }
        }
    }

    private fun channelsChange(it: List<NLSChannel>?) {
        it?.let {
            for (channel in it) {
                mRowDataChannelList.add(RowDataChannel(NLCChannel(channel)))
            }
        }
        // With the default CHANNELS_LIVE_NEXT_EPG source nothing is shown here; the rows wait for
        // channelsEpgChange to add programme data and display them.
        if (mChannelDateSource == ChannelsListViewModel.ChannelsListDataSource.CHANNELS) {
            showContent()
            setAdapterData(mRowDataChannelList, false)
        }
    }

    private fun channelsEpgChange(it: ChannelLiveEpgResponse?) {
        it?.let {
            it.getList()?.let {
                for (channelEpgResponse in it) {
                    val channelId = channelEpgResponse.getChannelId()
                    val rowDataChannel = getRowDataChannel(channelId)
                    // One item fills only the live programme and two items fill live and next.
                    // Zero or more than two items leave the row unchanged, and a channel id with
                    // no matching row is skipped through the safe call.
                    if (channelEpgResponse.getItems().size == 1) {
                        rowDataChannel?.setLiveChannelEpg(
                            NLCChannelEpg(
                                channelEpgResponse.getSeoName(),
                                channelEpgResponse.getItems()[0],
                                channelEpgResponse.getChannelId()
                            )
                        )
                    } else if (channelEpgResponse.getItems().size == 2) {
                        rowDataChannel?.setLiveNextChannelEpg(
                            NLCChannelEpg(
                                channelEpgResponse.getSeoName(),
                                channelEpgResponse.getItems()[0],
                                channelEpgResponse.getChannelId()
                            ),
                            NLCChannelEpg(
                                channelEpgResponse.getSeoName(),
                                channelEpgResponse.getItems()[1],
                                channelEpgResponse.getChannelId()
                            )
                        )
                    }
                }
            }
        }
        // The rows are shown even when the response or its list is null, so the channels still
        // appear without programme data.
        showContent()
        setAdapterData(mRowDataChannelList, false)
    }


    open fun getRowDataChannel(channelId: String): RowDataChannel? {
        // The first row whose id matches is returned; TextUtils.equals also counts two nulls as
        // equal.
        return mRowDataChannelList.firstOrNull {
            TextUtils.equals(channelId, it.channelId)
        }
    }

    open fun updateItemDecoration(){
        // Items are spaced 8dp apart, and the last argument is true only when there is more than
        // one column.
        setItemDecoration(RecyclerItemDecoration(dpToPx(8f), spanCount, spanCount > 1))
    }

    open val spanCount: Int
        get() = if (DeviceManager.getDefault().isPhone) phoneShowSpanCount else tabletShowSpanCount

    open fun loadData() {
        mChannelsListViewModel.loadChannelListData(mChannelDateSource)
    }

    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        if (holder == null)
            return

        val itemView = holder.itemView
        // The row is read from mRowDataChannelList, which is the same list given to
        // setAdapterData.
        val element = mRowDataChannelList[position]

        // DataBindingUtil.bind reuses the binding a recycled view already has, or creates one if
        // it has none.
        val binding: ViewDataBinding?  = DataBindingUtil.bind(itemView)

        binding?.setVariable(BR.data, element)
        binding?.executePendingBindings()
    }

    override fun onItemClickListener(view: View, position: Int) {
        if (recyclerAdapter != null) {
            // The clicked channel comes from the adapter's own data list at the clicked position.
            openChannelDetailPage(recyclerAdapter!!.mDataList[position].source)
        }
    }

    open fun openChannelDetailPage(nlcChannel: NLCChannel) {
        // activity!! throws if the fragment is no longer attached to an activity.
        ActivityNavigationManager.linkToChannelDetailActivity(
            this.activity!!,
            ChannelViewAllFragment::class.java.simpleName,
            nlcChannel
        )
    }

    override fun onLoadRefresh() {
        super.onLoadRefresh()
        // Pull-to-refresh reloads the same data source; the channel observer then clears and
        // rebuilds the rows.
        loadData()
    }

    override fun onStop() {
        super.onStop()
        // This pause pairs with the resumeRefresh in onResume.
        mChannelsListViewModel?.let { it.pauseRefresh() }
    }

    override fun onResume(isFirstCall: Boolean) {
        super.onResume(isFirstCall)
        // The first resume does not resume refresh; only later returns to the fragment do.
        if(!isFirstCall){
            mChannelsListViewModel?.resumeRefresh()
        }
    }

    override fun onPageSelected() {
        super.onPageSelected()
        // The first selection only clears the flag; later selections resume refresh.
        if (isFirstCallOnPageSelected) {
            isFirstCallOnPageSelected = false
            return
        }
        mChannelsListViewModel?.resumeRefresh()
    }

    override fun onPageUnSelected() {
        super.onPageUnSelected()
        // Refresh is paused while the page is not selected; a later selection resumes it.
        mChannelsListViewModel?.pauseRefresh()
    }


    override fun onDestroyView() {
        // Refresh is paused before the base class tears down the view.
        mChannelsListViewModel?.pauseRefresh()
        super.onDestroyView()
    }

    open val phoneShowSpanCount: Int
        get() = 2

    open val tabletShowSpanCount: Int
        get() = 3
}
