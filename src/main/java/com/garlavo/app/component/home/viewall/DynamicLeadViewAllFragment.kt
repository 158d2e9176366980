/*
 * Shows a grid of dynamic leads for one menu and opens the matching screen when an item is tapped.
 * `newInstance` puts a `DynamicMenu` into the arguments, and `onViewCreated` reads it back, which
 * starts the first load. The `HomePresenter` is built lazily from that menu's URL parameters.
 * `onHomeLoaded` keeps only the leads for the current device platform, wraps them as
 * `NLCDynamicLead` items and gives them to the adapter. The stop, resume and destroy callbacks
 * pause, restart and release the presenter's refresh in step with the fragment lifecycle.
 */
package com.garlavo.app.component.home.viewall

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager

import com.garlavo.android.nlrouter.api.NLRouter
import com.garlavo.app.component.BR
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataDynamicLead
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.home.HomeDlFragment
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.application.manager.MenuManager
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCDynamicLead
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.presenter.HomePresenter
import com.garlavo.app.core.ui.passiveview.HomePassiveView
import com.garlavo.engine.application.collection.NLData
import com.garlavo.engine.application.collection.NLMutableDictionaryImpl
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.data.impl.DefaultDynamicMenu
import com.garlavo.services.bean.NLSDynamicLead
import com.garlavo.services.response.NLSHomeResponse

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

open class DynamicLeadViewAllFragment : BaseRecyclerFragment<NLCDynamicLead>(), HomePassiveView {

    companion object {
        @JvmStatic
        fun newInstance(dynamicMenu: DynamicMenu): DynamicLeadViewAllFragment {
            val bundle = Bundle()
            // This key must match the one `readArguments` checks, or the fragment never loads
            // data.
            bundle.putSerializable("com.garlavo.android.intent.Menu", dynamicMenu)
            val fragment = DynamicLeadViewAllFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set only by `readArguments`, and only when the arguments hold the menu key; otherwise it
     * stays null.
     */
    var mMenu: DynamicMenu? = null

    /**
     * The request parameters are built once, on first access, from whatever `mMenu` holds at that
     * moment. `readArguments` sets `mMenu` before calling `loadData`, so the normal path has it
     * filled in. If the presenter is first touched in `onStop` without a menu, the lookup uses a
     * null id.
     */
    private val mHomePresenter: HomePresenter by lazy {
        HomePresenter(this, putHomeRequestParams(mMenu?.id))
    }

    /**
     * Replaced wholesale by each `onHomeLoaded`, so a pull-to-refresh swaps the list rather than
     * appending to it.
     */
    private var mDynamicLeadList: List<NLCDynamicLead> = ArrayList()

    /**
     * The first `onResume` follows `onViewCreated`, which has already started a load, so this flag
     * makes that first resume skip `resumeRefresh`.
     */
    private var isFirstCallUseOnResume = true

    // ================================ Base ===================================== //

    override fun getAdapterLayoutId(viewType: Int): Int {
        // Every view type gets the same layout, chosen with an empty style name.
        return ItemStyleManage.getDLItemLayoutId("")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    open fun getLayoutId(): Int {
        return R.layout.fragment_view_all_default
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the layout manager and decoration calls, because it may start the
        // presenter and show the loading state.
        readArguments()

        // Init recyclerview
        setRecyclerAdapterImpl(this, this)
        updateItemDecoration()
        setLayoutManager(GridLayoutManager(context, getSpanCount()))

        // Set pull
        setPullRefreshEnable(true)
        setPullPageingEnable(true)
        setMore(false)
        // The trigger scales with the column count: 1 × 2 = 2 on a phone and 3 × 2 = 6 on a tablet
        // with the default span counts.
        setTrigger(getSpanCount() * 2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = layoutInflater.inflate(getAdapterLayoutId(viewType), parent, false)
        // Forces the item to match its parent's width, so whatever width the item layout declares,
        // it fills its grid cell.
        val layoutParams = itemView.layoutParams as ViewGroup.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        itemView.layoutParams = layoutParams
        return BaseViewHolder(itemView)
    }

    open fun updateItemDecoration() {
        // Uses 8 dp spacing, and the last argument is true only when the grid has more than one
        // column.
        setItemDecoration(RecyclerItemDecoration(dpToPx(8f), getSpanCount(), getSpanCount() > 1))
    }


    open fun getSpanCount(): Int {
        // Anything that is not a phone, including connected devices, uses the tablet column count.
        return if (DeviceManager.getDefault().isPhone)
            getPhoneShowSpanCount()
        else
            getTabletShowSpanCount()
    }

    open fun readArguments() {
        // The `!!` means the fragment must be created with arguments, as `newInstance` does.
        // Without the menu key, no loading indicator is shown and nothing is fetched.
        if (arguments!!.containsKey("com.garlavo.android.intent.Menu")) {
            mMenu = arguments!!.getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu
            showLoading()
            loadData()
        }
    }

    open fun putHomeRequestParams(menuId: String?): Map<String, String> {
        // An unknown menu id yields an empty map. For a known menu, each `urlParams` entry is
        // copied as a string; the cast assumes the menu is a `DefaultDynamicMenu`, and a null
        // entry value fails at the `!!`.
        val menu = MenuManager.getDefault().find(menuId)
        if (menu != null) {
            val map = HashMap<String, String>()
            val params: NLData = (menu as DefaultDynamicMenu).params.get("urlParams")
            if (!params.isUndefined) {
                (params as NLMutableDictionaryImpl).each { key: String, value: NLData? ->
                    map[key] = value!!.stringValue()
                    true
                }
            }
            return map
        }
        return emptyMap()
    }

    open fun loadData() {
        mHomePresenter.loadHome()
    }

    override fun onHomeLoaded(response: NLSHomeResponse) {
        // All three indicators are cleared before the data is applied, whatever the response
        // contains.
        setRefreshing(false)
        setLoading(false)
        setMore(false)
        val platform = filterPlatform()
        // This implementation never returns null from `filterPlatform`, but an override that does
        // will receive the unfiltered lead list.
        val nlsDynamicLeads: List<NLSDynamicLead>? =
            if (platform != null) response.getDynamicLead(platform) else response.getDynamicLead()
        mDynamicLeadList = convertToNLCDynamicLeadList(nlsDynamicLeads)
        setAdapterData(mDynamicLeadList, false)
        // An empty result goes to `onError(null)` instead of showing an empty content view.
        if (recyclerAdapter?.itemCount == 0) {
            onError(null)
        } else {
            showContent()
        }
    }

    open fun filterPlatform(): NLSHomeResponse.DynamicLeadPlatform? {
        // Phone is checked before tablet, so a device that reports both is treated as a phone.
        return if (DeviceManager.getDefault().isPhone)
            NLSHomeResponse.DynamicLeadPlatform.PHONE
        else if (DeviceManager.getDefault().isTablet)
            NLSHomeResponse.DynamicLeadPlatform.TABLET
        else
            NLSHomeResponse.DynamicLeadPlatform.CONNECTEDDEVICES
    }

    open fun convertToNLCDynamicLeadList(nlsDynamicLeads: List<NLSDynamicLead>?): List<NLCDynamicLead> {
        // Keeps the input order one to one, and a null input produces an empty list.
        val dataFilterResult: MutableList<NLCDynamicLead> = ArrayList<NLCDynamicLead>()
        if (nlsDynamicLeads != null) {
            for (nlsDynamicLead: NLSDynamicLead in nlsDynamicLeads) {
                dataFilterResult.add(NLCDynamicLead(nlsDynamicLead))
            }
        }
        return dataFilterResult
    }


    // ================================== Adapter Delegate ============================ //

    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        if (holder == null) {
            return
        }
        val view = holder.itemView
        // Reads the item straight from the adapter's list, so the position must be within the data
        // that was last set.
        val data = recyclerAdapter!!.mDataList[position] as NLCDynamicLead
        val rowData = RowDataDynamicLead(data)
        val binding = DataBindingUtil.bind<ViewDataBinding>(view)
        // `executePendingBindings` applies the new row data at once, so a recycled view does not
        // briefly show the previous item.
        binding?.setVariable(BR.data, rowData)
        binding?.executePendingBindings()
    }

    // ================================ OnClick ========================================= //
    override fun onItemClickListener(view: View, position: Int) {
        if (recyclerAdapter != null) {
            val item = recyclerAdapter!!.mDataList[position] as NLCDynamicLead
            // Each branch navigates only when its payload is present; unknown types and missing
            // payloads do nothing.
            when (item.type) {
                // game
                HomeDlFragment.TYPE_GAME -> {
                    item.game?.run {
                        openGameDetailPage(NLCGame(item.game!!))
                    }
                }

                // program
                HomeDlFragment.TYPE_PROGRAM -> {
                    item.program?.run() {
                        openProgramDetailPage(NLCProgram(item.program!!))
                    }
                }

                // link
                HomeDlFragment.TYPE_LINK -> {
                    // Empty or null links are ignored, and a missing title becomes an empty
                    // string.
                    if (!TextUtils.isEmpty(item.link)) {
                        val dataLink = item.link
                        val name = item.title
                        openLinkDetailPage(dataLink!!, name ?: "")
                    }
                }

                // channel
                HomeDlFragment.TYPE_CHANNEL -> {
                    item.channel?.run() {
                        openChannelDetailPage(NLCChannel(item.channel!!))
                    }
                }

                // category
                HomeDlFragment.TYPE_CATEGORY -> {
                    item.category?.let {
                        openCategoryDetailPage((NLCCategory(item.category!!)))
                    }
                }

                else -> {
                }
            }
        }

    }

    open fun openGameDetailPage(game: NLCGame) {
        ActivityNavigationManager.linkToGameDetailActivity(
            activity!!,
            DynamicLeadViewAllFragment::class.java.simpleName,
            game
        )
    }

    open fun openProgramDetailPage(program: NLCProgram) {
        ActivityNavigationManager.linkToProgramDetailActivity(
            activity!!,
            DynamicLeadViewAllFragment::class.java.simpleName,
            program
        )
    }

    open fun openCategoryDetailPage(category: NLCCategory) {
        // `seoName` is passed for both of the first two parameters, followed by the display name.
        ActivityNavigationManager.linkToCategoryDetailActivity(
            activity!!,
            category.seoName,
            category.seoName,
            category.name
        )
    }

    open fun openChannelDetailPage(channel: NLCChannel) {
        ActivityNavigationManager.linkToChannelDetailActivity(
            activity!!,
            DynamicLeadViewAllFragment::class.java.simpleName,
            channel
        )
    }

    open fun openLinkDetailPage(
        url: String,
        title: String
    ) {
        // A URL that starts with the app's own scheme, for example `<scheme>://...`, is routed
        // inside the app; any other URL opens in a web view tagged `"dl"`.
        if (url.startsWith(NLRouter.getInstance().getAppScheme() + "://")) {
            openDeepLinkPage(url)
        } else {
            ActivityNavigationManager.linkToWebViewActivity(
                activity!!,
                "dl",
                url,title
            )
        }
    }

    open fun openDeepLinkPage(deepLink: String) {
        if (!TextUtils.isEmpty(deepLink)) {
            var uri: Uri? = null
            // A parse exception is printed and treated like a null `Uri`, so the method returns
            // without navigating.
            try {
                uri = Uri.parse(deepLink)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            if (uri == null) {
                return
            }
            NLRouter.linkToActivity(context, uri, false)
        }

    }

    override fun onLoadRefresh() {
        super.onLoadRefresh()
        // Gesture pull to refresh, update API Data
        loadData()
    }

    override fun onResume() {
        super.onResume()
        if (!isFirstCallUseOnResume)
            // Runs only from the second resume onward and pairs with the `pauseRefresh` in
            // `onStop`.
            mHomePresenter.resumeRefresh()
        isFirstCallUseOnResume = false
    }

    override fun onStop() {
        super.onStop()
        mHomePresenter.pauseRefresh()
    }

    override fun onDestroy() {
        // The presenter is released before the superclass tears the fragment down.
        mHomePresenter.destroy()
        super.onDestroy()
    }

    /**
     * Subclasses can override this default of one column on phones.
     */
    open fun getPhoneShowSpanCount(): Int {
        return 1
    }

    /**
     * Subclasses can override this default of three columns, which applies to tablets and
     * connected devices.
     */
    open fun getTabletShowSpanCount(): Int {
        return 3
    }
}
