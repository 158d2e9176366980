/*
 * Shows one day's programme schedule for a single channel as a pull-to-refresh list, in one of
 * three item styles read from the activity theme. The channel and date come from the fragment
 * arguments set by newInstance. onViewCreated registers with the ChannelEpgManager singleton and
 * asks it to load that date. Its onSuccess or onError callback then fills the list or shows an
 * error. The fragment-scoped ChannelDetailViewModel holds the programme being watched; changes to
 * it, and live-schedule callbacks, redraw the rows, and onDestroyView unregisters both listeners.
 */
package com.garlavo.app.component.channel

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.ChannelEpgFragment.ChannelEpgItemStyle.StyleNormal
import com.garlavo.app.component.channel.ChannelEpgFragment.ChannelEpgItemStyle.StyleNormalWithDesc
import com.garlavo.app.component.channel.ChannelEpgFragment.ChannelEpgItemStyle.StyleSimple
import com.garlavo.app.component.channel.viewmodel.ChannelDetailViewModel
import com.garlavo.app.component.channel.viewmodel.ViewModelProviderFactory
import com.garlavo.app.component.common.EndeavorThemeFactory
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.android.common.isVisible
import com.garlavo.app.component.common.utils.setVisibility
import com.garlavo.app.core.application.manager.ChannelEpgManager
import com.garlavo.app.core.application.manager.ChannelEpgManager.ChannelEpgDataLoadListener
import com.garlavo.app.core.application.manager.ChannelEpgManager.ChannelLiveEpgChangeListener
import com.garlavo.app.core.bean.ChannelEpg
import com.garlavo.app.core.bean.EpgDate
import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.services.bean.NLSChannel
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Argument key for the EpgDate; the channel uses a literal key that initData and newInstance must
 * both spell identically.
 */
private const val CHANNEL_EPG_DATE: String = "com.garlavo.app.component.channel.EpgDate"

/**
 * Description：Tv时刻表Fragment
 */
class ChannelEpgFragment : BaseRecyclerFragment<NLCChannelEpg>(),
    ChannelEpgDataLoadListener, ChannelLiveEpgChangeListener {

    /**
     * Assigned in initData at the start of onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mNLSChannel: NLSChannel
    private lateinit var mChannelEpgDate: EpgDate
    /**
     * Rows backing the adapter, indexed by adapter position in binding and clicks; onSuccess
     * replaces the whole list.
     */
    private val mChannelEpgList = mutableListOf<NLCChannelEpg>()

    /**
     * Obtained with this fragment as owner, so it lives as long as the fragment.
     */
    private val mChannelDetailViewModel: ChannelDetailViewModel by lazy {
        ViewModelProviders.of(this, ViewModelProviderFactory).get(ChannelDetailViewModel::class.java)
    }

    /**
     * Lazy, so the first read fixes the style for the fragment's life. Without an attached
     * activity, or for an unrecognised theme value, it falls back to StyleNormalWithDesc.
     */
    private val mChannelEpgItemStyle: ChannelEpgItemStyle by lazy {
        activity?.run {
            safeValueOf(
                EndeavorThemeFactory.getStyle(
                    this,
                    R.style.ChannelDetailPageStyle,
                    R.attr.channel_detail_epg_item_style
                )
            )
        } ?: StyleNormalWithDesc
    }

    /**
     * Fragment layout varies with the style, paired with the item layout from getAdapterLayoutId.
     */
    override fun getFragmentLayoutId(): Int {
        return when (mChannelEpgItemStyle) {
            StyleNormal -> R.layout.fragment_channel_detail_epg_style1
            StyleNormalWithDesc -> R.layout.fragment_channel_detail_epg_style2
            StyleSimple -> R.layout.fragment_channel_detail_epg_style3
        }
    }

    /**
     * initData runs first so the channel and date exist before anything reads them. Listeners are
     * registered before loadEpg so the load result reaches this fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        super.onViewCreated(view, savedInstanceState)
        ChannelEpgManager.getDefault().registerChannelLiveEpgChangeListener(this)
        ChannelEpgManager.getDefault().registerChannelEpgDataLoadListener(this)
        loadEpg()
    }

    private fun initData() {
        // If arguments or the key are missing, the cast of null to a non-null type throws rather
        // than leaving the field unset.
        mNLSChannel = arguments?.getSerializable("com.garlavo.android.intent.CHANNEL") as NLSChannel
        mChannelEpgDate = arguments?.getSerializable(CHANNEL_EPG_DATE) as EpgDate
    }

    /**
     * The loading view stays until onSuccess or onError. The observer redraws every row whenever a
     * non-null watching programme is set.
     */
    override fun initComponent() {
        super.initComponent()
        setItemDecoration(getNLRecyclerViewDivider())
        setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        setPullRefreshEnable(true)
        showLoading()
        mChannelDetailViewModel.mWatchingChannelEpg.observe(this, Observer {
            if (null != it) refreshAdapter()
        })
    }

    /**
     * Simple style gets a 10dp gap between rows; the other two styles get a 1dp divider.
     */
    fun getNLRecyclerViewDivider(): RecyclerView.ItemDecoration {
        return when (mChannelEpgItemStyle) {
            StyleNormal,
            StyleNormalWithDesc
            -> NLRecyclerViewDivider(dpToPx(1.0f))
            StyleSimple -> NLRecyclerViewDivider(dpToPx(10.0f))
        }
    }

    /**
     * Unregistering stops the singleton manager from calling back into a fragment whose view is
     * gone.
     */
    override fun onDestroyView() {
        ChannelEpgManager.getDefault().unregisterChannelLiveEpgChangeListener(this)
        ChannelEpgManager.getDefault().unregisterChannelEpgDataLoadListener(this)
        super.onDestroyView()
    }

    /**
     * Pull-to-refresh reloads the same date; the callbacks call setRefreshing(false) to end the
     * spinner.
     */
    override fun onLoadRefresh() {
        super.onLoadRefresh()
        loadEpg()
    }

    /**
     * Loading is asynchronous: the result arrives through onSuccess or onError, not a return
     * value.
     */
    private fun loadEpg() {
        ChannelEpgManager.getDefault()
            .loadOneDateEpg(2, mNLSChannel.seoName, mChannelEpgDate)
    }

    /**
     * A null holder is skipped; otherwise the style decides which binder fills the row.
     */
    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        if (null == holder) return
        val nlcChannelEpg = mChannelEpgList[position]
        if (mChannelEpgItemStyle == StyleSimple)
            updateViewHolderForSimpleStyle(holder, nlcChannelEpg)
        else
            updateViewHolderForOtherStyle(holder, nlcChannelEpg)
    }

    /**
     * Binds a compact row: the current programme shows the "on now" text instead of its time
     * range. The play icon appears for current programmes and those within the DVR period. A past
     * or current row whose start time matches the watching programme gets the live icon and a
     * selected time label; upcoming rows are never selected.
     */
    private fun updateViewHolderForSimpleStyle(
        holder: BaseViewHolder,
        nlcChannelEpg: NLCChannelEpg
    ) {
        val titleTv = holder.getView<AppCompatTextView>(R.id.channel_epg_title)
        val timeTv = holder.getView<AppCompatTextView>(R.id.channel_epg_time)
        val playIcon = holder.getView<AppCompatImageView>(R.id.channel_epg_play_icon)

        val upComingEpg = ChannelEpgManager.getDefault().isUpComingEpg(nlcChannelEpg.channelEpg)
        val currentEpg = ChannelEpgManager.getDefault().isCurrentEpg(nlcChannelEpg.channelEpg)
        val showPlayIcon = (ChannelEpgManager.getDefault().isInDvrPeriod(nlcChannelEpg.channelEpg)
                || currentEpg)
        titleTv?.text = nlcChannelEpg.description
        timeTv?.text =
            if (currentEpg) ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.channel.detail.onnow")
            else composeEpgTimeSection(nlcChannelEpg.channelEpg)
        playIcon?.setVisibility(showPlayIcon)
        if (!upComingEpg) {
            // Shadows the outer flag. Here it is the programme being watched, or the channel's
            // current programme when nothing is being watched.
            val currentEpg = mChannelDetailViewModel.mWatchingChannelEpg.value?.channelEpg
                ?: ChannelEpgManager.getDefault().getCurrentEpg(mNLSChannel.seoName)
            val isSameChannelEpg = isSameChannelEpg(currentEpg, nlcChannelEpg.channelEpg)
            playIcon?.setImageResource(
                if (isSameChannelEpg) R.drawable.channel_detail_live_epg_btn
                else R.drawable.channel_detail_vod_epg_btn
            )
            timeTv?.isSelected = isSameChannelEpg
        } else {
            timeTv?.isSelected = false
        }
    }

    /**
     * Binds the fuller row: thumbnail, "watching" badge, "on now" label, play icon, and an
     * optional expandable description.
     */
    private fun updateViewHolderForOtherStyle(
        holder: BaseViewHolder,
        nlcChannelEpg: NLCChannelEpg
    ) {
        val thumbIv = holder.getView<NLImageView>(R.id.channel_epg_image)
        val titleTv = holder.getView<AppCompatTextView>(R.id.channel_epg_title)
        val timeTv = holder.getView<AppCompatTextView>(R.id.channel_epg_time)
        val liveNowTV = holder.getView<NLTextView>(R.id.channel_epg_live_now)
        val playIcon = holder.getView<AppCompatImageView>(R.id.channel_epg_play_icon)

        val watchingLayout = holder.getView<RelativeLayout>(R.id.channel_epg_watching_layout)
        val watchingTV = holder.getView<NLTextView>(R.id.channel_epg_watching)
        val epgDesTV = holder.getView<AppCompatTextView>(R.id.channel_epg_des)
        val epgDesIcon = holder.getView<AppCompatImageView>(R.id.channel_epg_arrow_icon)

        // Falls back to the channel's current programme only once mChannelPPTRequestSent is true.
        // Until then it is null, and isSameChannelEpg compares the row with -1, so normally no row
        // is marked as watching.
        val currentEpg = mChannelDetailViewModel.mWatchingChannelEpg.value?.channelEpg
            ?: if (mChannelDetailViewModel.mChannelPPTRequestSent.value == true)
                ChannelEpgManager.getDefault().getCurrentEpg(mNLSChannel.seoName)
            else null

        val upComingEpg = ChannelEpgManager.getDefault().isUpComingEpg(nlcChannelEpg.channelEpg)
        val currentEpgFlag = ChannelEpgManager.getDefault().isCurrentEpg(nlcChannelEpg.channelEpg)
        val showPlayIcon = ChannelEpgManager.getDefault().isInDvrPeriod(nlcChannelEpg.channelEpg)
                || currentEpgFlag
        // Upcoming rows are never marked as watching, even when their start time matches.
        val isPlayingEpg =
            !upComingEpg && isSameChannelEpg(currentEpg, nlcChannelEpg.channelEpg)
        // Live icon for the programme airing now, the other icon for DVR programmes.
        val liveIcon =
            if (currentEpgFlag) R.drawable.channel_detail_live_epg_btn
            else R.drawable.channel_detail_vod_epg_btn
        thumbIv?.fetchImage(
            nlcChannelEpg.getImageUrl(mNLSChannel.id)
        )
        watchingLayout?.setVisibility(isPlayingEpg)
        watchingTV?.text =
            if (isPlayingEpg) ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.channel.detail.watching")
            else ""

        // The row being watched hides the play icon and shows the watching badge instead.
        playIcon?.setVisibility(showPlayIcon && !isPlayingEpg)
        playIcon?.setImageResource(liveIcon)
        liveNowTV?.text =
            if (currentEpgFlag) ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.channel.detail.onnow")
            else ""
        liveNowTV?.setVisibility(currentEpgFlag)
        titleTv?.text = nlcChannelEpg.description
        timeTv?.text = composeEpgTimeSection(nlcChannelEpg.channelEpg)

        // The arrow toggles the description between GONE and VISIBLE, flipping its icon. The
        // listener is set again on every bind because holders are reused for other positions.
        if (epgDesTV != null) {
            if (epgDesIcon != null) {
                epgDesIcon.setOnClickListener {
                    if (epgDesTV.isVisible()) {
                        epgDesIcon.setImageResource(R.drawable.channel_detail_item_arrow_down)
                        epgDesTV.visibility = View.GONE
                    } else {
                        epgDesIcon.setImageResource(R.drawable.channel_detail_item_arrow_up)
                        epgDesTV.visibility = View.VISIBLE
                    }
                }
            }
            epgDesTV.text = nlcChannelEpg.descriptionDetails
        }
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        return when (mChannelEpgItemStyle) {
            StyleNormal -> R.layout.item_channel_detail_epg_style1
            StyleNormalWithDesc -> R.layout.item_channel_detail_epg_style2
            StyleSimple -> R.layout.item_channel_detail_epg_style3
        }
    }

    /**
     * Clicks do nothing when the channel has no access or is blacked out. Only current or
     * DVR-period programmes become the watching one, and setting the value triggers the observer
     * from initComponent to redraw the list.
     */
    override fun onItemClickListener(view: View, position: Int) {
        val channelEpg = mChannelEpgList[position].channelEpg
        // 可点击的子项：直播中的节目单、回看中的节目单
        val nlcChannel = mChannelDetailViewModel.mNLCChannel.value
        if (nlcChannel?.isNoAccess == true || nlcChannel?.isBlackout == true) return
        if (ChannelEpgManager.getDefault().isInDvrPeriod(channelEpg) ||
            ChannelEpgManager.getDefault().isCurrentEpg(channelEpg)
        ) {
            mChannelDetailViewModel.mWatchingChannelEpg.value =
                NLCChannelEpg(mNLSChannel.seoName, mChannelEpgList[position].channelEpg)
        }
    }

    /**
     * Redraws every row, because a change of watching programme can affect two rows.
     */
    private fun refreshAdapter() {
        recyclerAdapter?.notifyDataSetChanged()
    }

    /**
     * Reacts only to this channel's changes; the date and programme arguments are not used.
     */
    override fun liveEpgChange(channelSeoName: String?, epgDate: EpgDate?, channelEpg: ChannelEpg?) {
        if (TextUtils.equals(mNLSChannel.seoName, channelSeoName)) refreshAdapter()
    }

    /**
     * Results for another channel or another date are ignored, so several fragments for different
     * dates can listen at once.
     */
    override fun onSuccess(channelSeoName: String, epgDate: EpgDate) {
        if (TextUtils.equals(
                mNLSChannel.seoName,
                channelSeoName
            ) && TextUtils.equals(epgDate.id, mChannelEpgDate.id)
        ) {
            // Read before rebuilding, so the watching selection can be re-pointed to the freshly
            // loaded programme object with the same start time.
            val currentEpg = mChannelDetailViewModel.mWatchingChannelEpg.value
            setRefreshing(false)
            val channelEpgList = ChannelEpgManager.getDefault()
                .getDateEpgList(mNLSChannel.seoName, mChannelEpgDate)
            // For example, if the watching programme starts at 1000 and the new list has an entry
            // starting at 1000, the view model gets a new NLCChannelEpg wrapping that entry.
            for (channelEpg in channelEpgList) {
                if (isSameChannelEpg(
                        currentEpg?.channelEpg,
                        channelEpg
                    )
                ) {
                    mChannelDetailViewModel.mWatchingChannelEpg.value =
                        NLCChannelEpg(channelSeoName, channelEpg)
                }
            }
            mChannelEpgList.clear()
            for (channelEpg in channelEpgList) {
                mChannelEpgList.add(
                    NLCChannelEpg(
                        channelSeoName,
                        channelEpg,
                        mNLSChannel.id
                    )
                )
            }
            showContent()
            setAdapterData(mChannelEpgList, false)
            // An empty schedule for the date is shown as an error rather than a blank list.
            if (recyclerAdapter?.itemCount == 0) showErrorMessage(null)
        }
    }

    /**
     * Unlike onSuccess, this checks only the channel and not the date. Rows already shown are
     * kept, and the error view appears only when the list is empty.
     */
    override fun onError(channelSeoName: String, epgDate: EpgDate, error: VolleyError?) {
        if (TextUtils.equals(mNLSChannel.seoName, channelSeoName)) {
            setRefreshing(false)
            if (mChannelEpgList.size > 0) return
            showErrorMessage(null)
        }
    }

    /**
     * Builds "start - end" from the pattern in the string resource. The end is startTime plus
     * duration, both passed to Date as milliseconds. The time zone is the device default only when
     * supportLocalMergeEpg is true; otherwise null is passed on. Locale.US is fixed.
     */
    fun composeEpgTimeSection(channelEpg: ChannelEpg): String {
        val dataFormat = getString(R.string.channel_epg_page_list_time)
        val timeZone =
            if (ChannelEpgManager.getDefault().supportLocalMergeEpg()) TimeZone.getDefault() else null
        val startTimeStr = DateManager.NLDates.format(
            Date(channelEpg.startTime),
            dataFormat,
            timeZone,
            Locale.US
        )
        val endTimeStr = DateManager.NLDates.format(
            Date(channelEpg.startTime + channelEpg.duration),
            dataFormat,
            timeZone,
            Locale.US
        )
        return "$startTimeStr - $endTimeStr"
    }

    /**
     * Programmes are equal when their start times match. A null side counts as -1, so two nulls
     * are equal, while null against a programme starting at 0 is not.
     */
    private fun isSameChannelEpg(currentEpg: ChannelEpg?, lateCurrentEpg: ChannelEpg?): Boolean {
        return (currentEpg?.startTime ?: -1L) == (lateCurrentEpg?.startTime ?: -1L)
    }

    /**
     * Each value string is the theme attribute value that safeValueOf matches.
     */
    enum class ChannelEpgItemStyle(val value: String) {
        StyleNormal("style1"),
        StyleNormalWithDesc("style2"),
        StyleSimple("style3")
    }

    companion object {
        /**
         * Stores the two arguments under the keys initData reads back.
         */
        @JvmStatic
        fun newInstance(nlsChannel: NLSChannel, epgDate: EpgDate): ChannelEpgFragment {
            val args = Bundle()
            args.putSerializable("com.garlavo.android.intent.CHANNEL", nlsChannel)
            args.putSerializable(CHANNEL_EPG_DATE, epgDate)
            val fragment = ChannelEpgFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Matches on the value strings rather than on the constant names. An unknown string yields
         * StyleNormalWithDesc instead of throwing as valueOf would.
         */
        fun safeValueOf(value: String): ChannelEpgItemStyle {
            for (obj in enumValues<ChannelEpgItemStyle>()) {
                if (TextUtils.equals(obj.value, value)) {
                    return obj
                }
            }
            return StyleNormalWithDesc
        }
    }
}
