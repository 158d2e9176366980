/*
 * Loads the home response through a presenter and picks the dynamic lead list for the current
 * device platform. It converts that list to NLCDynamicLead items and shows them in a grid
 * RecyclerView. The fragment is also its own adapter delegate and click listener, so view types,
 * layouts, binding and clicks all read mDynamicLeads by adapter position. The presenter is resumed
 * when the fragment resumes or its page is selected, paused when it stops or its page is
 * unselected, and destroyed in onDestroyView. Open hooks let subclasses change the request
 * parameters, conversion, divider, column count, binding, layout choice, logo size and platform.
 */
package com.garlavo.app.component.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseAdapterDelegate
import com.garlavo.app.component.common.base.BaseRecyclerAdapter
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.common.widgets.NLScoreTextView
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCDynamicLead
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.presenter.HomePresenter
import com.garlavo.app.core.ui.passiveview.HomePassiveView
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.app.core.util.NLServiceDateUtil
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.services.bean.NLSDynamicLead
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.response.NLSHomeResponse
import com.garlavo.services.response.NLSHomeResponse.DynamicLeadPlatform
import java.util.Locale

/**
 * 这是一个具有内置功能的 DL 首页模版 Fragment
 */
open class HomeDlFragment : BaseRecyclerFragment<NLCDynamicLead>(), HomePassiveView,
    BaseAdapterDelegate, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Holds the leads shown in the grid. onHomeLoaded replaces it with a new list and passes that
     * same instance to the adapter, and every delegate callback indexes into it, so it must stay
     * in step with the adapter data. Its emptiness also decides whether a refresh shows the full
     * loading view.
     */
    var mDynamicLeads: MutableList<NLCDynamicLead> = mutableListOf()
    /**
     * Holds the RecyclerView width, read inside the post block after a successful load. It stays 0
     * before then, or if the RecyclerView is gone when the block runs.
     */
    var mRecyclerViewWidth: Int = 0
    /**
     * Created on first access, which calls putHomeRequestParams exactly once. Overrides of that
     * hook therefore only see the state that exists at that moment; later changes never reach the
     * presenter.
     */
    private val mHomePresenter: HomePresenter by lazy { HomePresenter(this, putHomeRequestParams()) }

    /**
     * Lead type codes as they arrive on NLCDynamicLead.type. Only TYPE_GAME and TYPE_EVENT get
     * their own layouts. TYPE_DEFAULT is produced locally for a game lead that has no game. Any
     * other value uses the default layout, and only the types listed in onItemClickListener
     * navigate on click.
     */
    companion object {
        const val TYPE_DEFAULT = -1
        const val TYPE_GAME = 0
        const val TYPE_PROGRAM = 1
        const val TYPE_LINK = 2
        const val TYPE_CHANNEL = 4
        const val TYPE_CATEGORY = 6
        const val TYPE_EVENT = 9

        @JvmStatic
        fun getInstance(): HomeDlFragment {
            val fragment = HomeDlFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_dl, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs only after the base class has finished its own view setup, and it starts
        // the first load.
        initView()
    }

    open fun initView() {
        // Spacing between items comes from getDividerSpace, which is 4dp converted to pixels
        // unless a subclass overrides it.
        setItemDecoration(NLRecyclerViewDivider(getDividerSpace()))
        setPullRefreshEnable(true)
        setPullPageingEnable(true)
        // Starts the first load. mDynamicLeads is still empty at this point, so the full loading
        // view is shown.
        onLoadRefresh()
    }

    //region Life Cycle
    override fun onResume(isFirstCall: Boolean) {
        super.onResume(isFirstCall)
        // Each resume or page selection here is paired with a pause in onStop or onPageUnSelected,
        // so the presenter only refreshes while the page is both visible and selected.
        mHomePresenter.resumeRefresh()
    }

    override fun onStop() {
        super.onStop()
        mHomePresenter.pauseRefresh()
    }

    override fun onPageSelected() {
        super.onPageSelected()
        mHomePresenter.resumeRefresh()
    }

    override fun onPageUnSelected() {
        super.onPageUnSelected()
        mHomePresenter.pauseRefresh()
    }

    /**
     * 可以通过此方法来实现自定义请求相关参数的逻辑。
     * @return 组合后的请求参数
     */
    open fun putHomeRequestParams(): Map<String, String> {
        // An empty map means the presenter gets no extra request parameters.
        return mapOf()
    }
    //endregion

    //region Home Presenter Interface
    override fun onLoadRefresh() {
        setRefreshing(true)
        // The full loading view appears only when there is nothing to show. When leads are already
        // on screen, only the pull-refresh indicator runs over them.
        if (mDynamicLeads.isEmpty()) {
            showLoading()
        }
        mHomePresenter.loadHome()
    }

    override fun onError(error: Throwable?) {
        // Every failure maps to the same localized message; the Throwable is not inspected.
        showErrorMsg(NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable"))
    }

    override fun onNoConnectionError(errorMsg: String) {
        showErrorMsg(NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg"))
    }

    override fun onHomeLoaded(response: NLSHomeResponse) {
        this.setRefreshing(false)
        // Selects the per-platform lead list. The no-argument getDynamicLead call is the branch
        // used when no platform is given.
        val deviceType = filterPlatform()
        val nlsDynamicLeads = if (deviceType != null) {
            response.getDynamicLead(deviceType)
        } else {
            response.getDynamicLead()
        }

        // A null list counts as a failure. A non-null empty list still shows content, just with an
        // empty grid.
        if (nlsDynamicLeads != null) {
            showContent()

            mDynamicLeads = convertToNLCDynamicLeadList(nlsDynamicLeads)
            // The work is posted so it runs after layout, when the RecyclerView width is measured.
            // The layout manager and adapter are rebuilt on every successful load. If recyclerView
            // is null, nothing in the block runs.
            recyclerView?.post {
                mRecyclerViewWidth = recyclerView?.width ?: 0
                // The column count is taken at load time, e.g. 3 on a tablet with the default
                // getGridCount.
                setLayoutManager(GridLayoutManager(context, getGridCount()))
                setRecyclerAdapterImpl(this, this)
                setAdapterData(mDynamicLeads, false)
            }
        } else {
            // Clearing the list makes the next onLoadRefresh show the full loading view again.
            mDynamicLeads.clear()
            showErrorMsg(
                NLConfigurations.NLLocalization
                    .getString("nl.message.serverisnotavailable")
            )
        }
    }
    //endregion

    /**
     * 可以通过此方法来实现自定义 Presenter 带回来的 NLSDynamicLead 转化为 NLCDynamicLead 的逻辑。
     * @param nlsDynamicLeads 转换前的 NLSDynamicLead 列表
     * @return 转换后的 NLCDynamicLead 列表
     */
    open fun convertToNLCDynamicLeadList(nlsDynamicLeads: List<NLSDynamicLead>): MutableList<NLCDynamicLead> {
        // Maps one to one and keeps the order; an empty input gives an empty list.
        val nlcDynamicLeadList = mutableListOf<NLCDynamicLead>()
        nlsDynamicLeads.forEach {
            nlcDynamicLeadList.add(NLCDynamicLead(it))
        }
        return nlcDynamicLeadList
    }

    //region ItemDivider
    /**
     * 可以通过此方法设置适用于您需要的 Divider 的宽度，默认宽度为 4dp。
     * @return [Int] 项目与项目间的宽度
     */
    open fun getDividerSpace(): Int {
        return dpToPx(4f)
    }
    //endregion

    //region Grid RecyclerView config
    /**
     * 可以通过此方法设置适用于您需要的 RecyclerView 的列数量，默认列数为 Phone --> 1、Tablet --> 3
     * @return [Int] Grid 显示的项目个数
     */
    open fun getGridCount(): Int {
        // Anything that is not a phone, connected devices included, gets 3 columns.
        return if (DeviceManager.getDefault().isPhone()) 1 else 3
    }
    //endregion

    //region ViewHolder Bind View Data
    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        // The adapter position is used directly as an index into mDynamicLeads.
        bindHolderViewData(holder, mDynamicLeads[position])
    }

    /**
     * 可以通过此方法来实现 ViewHolder 相关的 View 跟数据绑定的逻辑。
     * @param holder 适用于 RecyclerView 的 Adapter 的 [BaseViewHolder]
     * @param dynamicLead 对应索引下的 NLCDynamicLead。
     */
    open fun bindHolderViewData(holder: BaseViewHolder?, dynamicLead: NLCDynamicLead) {
        // Every lead gets its image, title and description. Game or event details are added only
        // when the type is TYPE_GAME, whichever of those two layouts was inflated.
        bindDLInfo(holder, dynamicLead)
        if (dynamicLead.type == TYPE_GAME) {
            bindGameInfo(holder, dynamicLead)
        }
    }

    /**
     * 可以通过此方法来实现 DL 相关信息(图片、标题、描述)跟数据绑定的逻辑
     * @param holder 适用于 RecyclerView 的 Adapter 的 [BaseViewHolder]
     * @param dynamicLead 对应索引下的 NLCDynamicLead。
     */
    open fun bindDLInfo(holder: BaseViewHolder?, dynamicLead: NLCDynamicLead) {
        holder ?: return
        holder.getView<NLImageView>(R.id.dl_image)
            ?.fetchImage(NLImagesUtil.getDLImageUrl("${dynamicLead.id}"))
        holder.getView<TextView>(R.id.dl_title)?.text = dynamicLead.title
        holder.getView<TextView>(R.id.dl_description)?.text = dynamicLead.description
    }

    /**
     * 可以通过此方法来实现 Game 相关信息跟数据绑定的逻辑
     * @param holder 适用于 RecyclerView 的 Adapter 的 [BaseViewHolder]
     * @param dynamicLead 对应索引下的 NLCDynamicLead。
     */
    open fun bindGameInfo(holder: BaseViewHolder?, dynamicLead: NLCDynamicLead) {
        holder ?: return

        // Leads whose own isGame flag is false, or which carry no game, get no extra binding.
        // After this check the game is non-null, and the !! calls below rely on that.
        if (!dynamicLead.isGame || dynamicLead.game == null) {
            return
        }

        // This branch order must match getAdapterItemViewType so that each holder is bound to the
        // views of the layout that was actually inflated. The override returning true forces the
        // event binder; otherwise game.isGame selects the game binder and anything else gets the
        // event binder.
        if (gameLayoutConfigIsEvent()) {
            bindEvent(holder, dynamicLead.game!!)
        } else if (dynamicLead.game!!.isGame) {
            bindGame(holder, dynamicLead.game!!)
        } else {
            bindEvent(holder, dynamicLead.game!!)
        }
    }

    //region Bind Game View
    /**
     * 可以通过此方法来实现 Game 布局相关的信息跟数据绑定的逻辑
     * @param holder 适用于 RecyclerView 的 Adapter 的 [BaseViewHolder]
     * @param game 该位置的 [NLSGame].
     */
    open fun bindGame(holder: BaseViewHolder, game: NLSGame) {
        // The date pattern comes from a string resource and is formatted with Locale.US, so month
        // and day names do not follow the device language.
        holder.getView<TextView>(R.id.game_date)?.text = DateManager.NLDates.format(
            NLServiceDateUtil.getGameDateTimeGMT(game),
            getString(R.string.home_dl_list_item_game_time),
            Locale.US
        )
        val gameState = game.gameState
        val homeTeam = game.homeTeam
        val awayTeam = game.awayTeam

        homeTeam?.let {
            holder.getView<NLImageView>(R.id.home_team_logo)
                ?.fetchImage(NLImagesUtil.getTeamLogoUrl(it.code, getTeamLogoImageSize()))
            holder.getView<TextView>(R.id.home_team_name)?.text = it.name
        }

        awayTeam?.let {
            holder.getView<NLImageView>(R.id.away_team_logo)
                ?.fetchImage(NLImagesUtil.getTeamLogoUrl(it.code, getTeamLogoImageSize()))
            holder.getView<TextView>(R.id.away_team_name)?.text = it.name
        }

        // Both scores are reset to the localized default before the state switch because holders
        // are recycled. The upcoming state keeps these defaults, while live and archive overwrite
        // them only with non-empty scores. For example, a live game with home score "2" and an
        // empty away score shows "2" and the default.
        holder.getView<NLScoreTextView>(R.id.home_team_score)
            ?.text = NLConfigurations.NLLocalization.getString("nl.home.score.default")

        holder.getView<NLScoreTextView>(R.id.away_team_score)
            ?.text = NLConfigurations.NLLocalization.getString("nl.home.score.default")

        // States other than the four handled here leave the game_state text and color untouched.
        when (gameState) {
            NLSGame.GameState.LIVE -> {
                holder.getView<TextView>(R.id.game_state)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.home_dl_game_live_state_color
                        )
                    )
                holder.getView<TextView>(R.id.game_state)?.text =
                    NLConfigurations.NLLocalization.getString("nl.home.state.live")
                homeTeam?.let {
                    if (!TextUtils.isEmpty(it.score)) {
                        holder.getView<NLScoreTextView>(R.id.home_team_score)?.text = it.score
                    }
                }
                awayTeam?.let {
                    if (!TextUtils.isEmpty(it.score)) {
                        holder.getView<NLScoreTextView>(R.id.away_team_score)?.text = it.score
                    }
                }
            }
            NLSGame.GameState.UPCOMING -> {
                holder.getView<TextView>(R.id.game_state)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.home_dl_game_upcoming_state_color
                        )
                    )
                holder.getView<TextView>(R.id.game_state)?.text =
                    NLConfigurations.NLLocalization.getString("nl.home.state.upcoming")
            }
            // ARCHIVE and LIVE_DVR share the archive label and color, and like LIVE they show the
            // real scores.
            NLSGame.GameState.ARCHIVE,
            NLSGame.GameState.LIVE_DVR -> {
                holder.getView<TextView>(R.id.game_state)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.home_dl_game_archive_state_color
                        )
                    )
                holder.getView<TextView>(R.id.game_state)?.text =
                    NLConfigurations.NLLocalization.getString("nl.home.state.archive")
                homeTeam?.let {
                    if (!TextUtils.isEmpty(it.score)) {
                        holder.getView<NLScoreTextView>(R.id.home_team_score)?.text = it.score
                    }
                }
                awayTeam?.let {
                    if (!TextUtils.isEmpty(it.score)) {
                        holder.getView<NLScoreTextView>(R.id.away_team_score)?.text = it.score
                    }
                }
            }
            else -> {}
        }
    }
    //endregion

    //region Bind Event View
    /**
     * 可以通过此方法来实现 Event 布局相关的信息跟数据绑定的逻辑
     * @param holder 适用于 RecyclerView 的 Adapter 的 [BaseViewHolder]
     * @param game 该位置的 [NLSGame].
     */
    open fun bindEvent(holder: BaseViewHolder, game: NLSGame) {
        // The event layout shows the name, a date in the event pattern, and a colored state label,
        // with no teams or scores.
        holder.getView<TextView>(R.id.event_name)?.text = game.name
        holder.getView<TextView>(R.id.event_date)?.text = DateManager.NLDates.format(
            NLServiceDateUtil.getGameDateTimeGMT(game),
            getString(R.string.home_dl_list_item_event_time),
            Locale.US
        )
        val eventState = game.gameState
        // The state mapping is the same as in bindGame, using the event colors: ARCHIVE and
        // LIVE_DVR share the archive label, and other states leave event_state untouched.
        when (eventState) {
            NLSGame.GameState.LIVE -> {
                holder.getView<TextView>(R.id.event_state)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.home_dl_event_live_state_color
                        )
                    )
                holder.getView<TextView>(R.id.event_state)?.text =
                    NLConfigurations.NLLocalization.getString("nl.home.state.live")
            }
            NLSGame.GameState.UPCOMING -> {
                holder.getView<TextView>(R.id.event_state)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.home_dl_event_upcoming_state_color
                        )
                    )
                holder.getView<TextView>(R.id.event_state)?.text =
                    NLConfigurations.NLLocalization.getString("nl.home.state.upcoming")
            }
            NLSGame.GameState.ARCHIVE,
            NLSGame.GameState.LIVE_DVR -> {
                holder.getView<TextView>(R.id.event_state)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.home_dl_event_archive_state_color
                        )
                    )
                holder.getView<TextView>(R.id.event_state)?.text =
                    NLConfigurations.NLLocalization.getString("nl.home.state.archive")
            }
            else -> {}
        }
    }
    //endregion
    //endregion

    //region Adapter Config

    /**
     * 可以通过此方法来实现 Game 布局是否为 Event 布局的判断标准来切换不同类型布局。
     * @return [Boolean] Game 布局是否为 Event 类型
     */
    open fun gameLayoutConfigIsEvent(): Boolean {
        // The default is false. Returning true sends every game lead that has a game to the event
        // layout and the event binder.
        return false
    }

    /**
     * Traced examples: type 0 with a null game gives -1, which is the default layout. Type 0 whose
     * game.isGame is false gives 9, the event layout. Type 2 is returned unchanged and uses the
     * default layout. A server type of 9 also lands on the event layout.
     */
    override fun getAdapterItemViewType(position: Int): Int {
        return if (mDynamicLeads[position].type == TYPE_GAME) {
            if (mDynamicLeads[position].game == null) {
                TYPE_DEFAULT
            } else {
                if (gameLayoutConfigIsEvent()) {
                    TYPE_EVENT
                } else if (mDynamicLeads[position].game!!.isGame) {
                    TYPE_GAME
                } else {
                    TYPE_EVENT
                }
            }
        } else {
            mDynamicLeads[position].type
        }
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        // Only view types 0 and 9 have dedicated layouts; every other value, including -1,
        // inflates the default item.
        return when (viewType) {
            TYPE_GAME -> R.layout.item_home_dl_game
            TYPE_EVENT -> R.layout.item_home_dl_event
            else -> R.layout.item_home_dl_default
        }
    }

    /**
     * Clicks dispatch on the raw lead type, not the view type, so games shown with the event
     * layout still open game detail. A TYPE_GAME lead with no game, and any type not listed here,
     * does nothing.
     */
    override fun onItemClickListener(view: View, position: Int) {
        val nlcDynamicLead = mDynamicLeads[position]
        when (nlcDynamicLead.type) {
            TYPE_PROGRAM -> {
                val program = nlcDynamicLead.program ?: return
                ActivityNavigationManager.linkToProgramDetailActivity(
                    activity!!,
                    HomeDlFragment::class.java.simpleName,
                    NLCProgram(program)
                )
            }
            TYPE_GAME -> {
                val game = nlcDynamicLead.game ?: return
                ActivityNavigationManager.linkToGameDetailActivity(
                    activity!!,
                    HomeDlFragment::class.java.simpleName,
                    NLCGame(game)
                )
            }
            TYPE_LINK -> {
                // A null or empty link stops the navigation. A null or empty title is replaced by
                // an empty string, which is what lets the !! on linkTitle below hold.
                if (TextUtils.isEmpty(nlcDynamicLead.link)) return
                var linkTitle = nlcDynamicLead.title
                if (TextUtils.isEmpty(linkTitle)) {
                    linkTitle = ""
                }
                ActivityNavigationManager.linkToWebViewActivity(
                    activity!!, HomeDlFragment::class.java.simpleName,
                    nlcDynamicLead.link!!,
                    linkTitle!!
                )
            }
            TYPE_CHANNEL -> {
                val nlsChannel = nlcDynamicLead.channel ?: return
                ActivityNavigationManager.linkToChannelDetailActivity(
                    activity!!,
                    HomeDlFragment::class.java.simpleName,
                    NLCChannel(nlsChannel)
                )
            }
            TYPE_CATEGORY -> {
                val nlsCategory = nlcDynamicLead.category ?: return
                // Unlike the other destinations, category detail is opened without the source
                // class name.
                ActivityNavigationManager.linkToCategoryDetailActivity(
                    activity!!,
                    NLCCategory(nlsCategory)
                )

            }
        }
    }
    //endregion

    //region Images Config
    /**
     * 可以通过此方法来实现 Team Logo 大小的判断标准来切换不同类型地址。
     * @return [String] Team Logo 大小类型
     */
    open fun getTeamLogoImageSize(): String {
        // This size key is passed to getTeamLogoUrl for both the home and away logos.
        return "sImg"
    }
    //endregion

    //region Platform Config
    /**
     * 可根据不同的需求来变更适用的 [DynamicLeadPlatform]。
     * @return [DynamicLeadPlatform] 平台类型 (Phone、Tablet、Connected Devices)
     */
    open fun filterPlatform(): DynamicLeadPlatform {
        // Phone is checked before tablet. A device that reports neither falls through to
        // CONNECTEDDEVICES.
        return when {
            DeviceManager.getDefault().isPhone() -> DynamicLeadPlatform.PHONE
            DeviceManager.getDefault().isTablet() -> DynamicLeadPlatform.TABLET
            else -> DynamicLeadPlatform.CONNECTEDDEVICES
        }
    }
    //endregion

    //region Memory Handle
    override fun onDestroyView() {
        // The presenter is destroyed before the base view teardown. Accessing the lazy property
        // here creates the presenter if no earlier call has done so.
        mHomePresenter.destroy()
        super.onDestroyView()
    }
    //endregion
}
