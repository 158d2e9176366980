/*
 * Shows a home page as a list of navigation sections loaded by HomePresenter. Each load can also
 * put a banner of dynamic leads in the list header. onViewCreated first reads the menu from the
 * arguments, then the deep-link table from configuration, and then calls onRefresh. That order
 * matters because the lazy presenter takes its request params from mDynamicMenu when it is first
 * used. The lifecycle and page-selection callbacks pause and resume the presenter's refresh and
 * the banner's auto-play together. Clicks on sections and rows go to a configured deep link, a
 * detail activity or a web view.
 */
package com.garlavo.app.component.home.navigation

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.garlavo.android.diffrecycler.DiffRecyclerAdapter
import com.garlavo.android.nlrouter.api.NLRouter
import com.garlavo.app.component.R as ResId
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.sectionlist.SectionListAdapter
import com.garlavo.app.component.common.sectionlist.SectionListFragment
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataDynamicLead
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataNavigation
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.application.manager.MenuManager
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCDynamicLead
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.presenter.HomePresenter
import com.garlavo.app.core.ui.passiveview.HomePassiveView
import com.garlavo.engine.application.collection.NLData
import com.garlavo.engine.application.collection.NLMutableDictionaryImpl
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.data.impl.DefaultDynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSDynamicLead
import com.garlavo.services.bean.NLSNavigation
import com.garlavo.services.response.NLSHomeResponse

open class HomeSiteNavigationFragment : SectionListFragment<SectionData>(), HomePassiveView,OpenPlayerCallback {

    /**
     * Set by onRefresh and handed to every section built from the next loaded response, then
     * cleared at the end of onHomeLoaded whatever the outcome.
     */
    private var mNeedRefresh = false

    /**
     * Created only when a response contains a banner-style dynamic-lead navigation, then reused
     * for later loads; onDestroy clears its handler and drops it.
     */
    private var mDLBannerHolder: DLBannerHolder? = null

    /**
     * Built on first access, so its request params come from whatever mDynamicMenu holds at that
     * moment. In the normal flow that access is onRefresh inside onViewCreated, after the menu
     * argument has been read.
     */
    private val mHomePresenter: HomePresenter by lazy {
        HomePresenter(this, putHomeRequestParams(mDynamicMenu?.id))
    }
    /**
     * Maps a navigation's deep-link key to the link string that onSectionClick opens instead of
     * the default view-all page.
     */
    private val mDeepLinkParams: MutableMap<String, String> = HashMap()

    /**
     * These flags skip resumeRefresh on the first call only, since onViewCreated has already
     * started a load; later calls resume the presenter's refresh.
     */
    private var isFirstCallUseOnResume = true
    private var isFirstCallUseOnPageSelected = true

    /**
     * Replaced on every successful load. It feeds both the banner and the row holders created in
     * onCreateRowHolder.
     */
    private var mDynamicLeadList: List<NLCDynamicLead> = ArrayList()

    val dynamicLeadList: List<NLCDynamicLead>
        get() = mDynamicLeadList

    val presenter get() = mHomePresenter


    override fun getFragmentLayoutId(): Int {
        return ResId.layout.fragment_section_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument must be a DynamicMenu when present, otherwise the cast throws; when absent,
        // mDynamicMenu keeps its inherited value.
        if (arguments?.getSerializable("com.garlavo.android.intent.Menu") != null) {
            mDynamicMenu = (arguments?.getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu)
        }
        readDeepLinkParamsFromConfig()
        onRefresh()
    }

    /**
     * Fills the table only while it is empty, so repeated calls read configuration once. If the
     * config entry is undefined, the table stays empty and every section click takes the default
     * route.
     */
    open fun readDeepLinkParamsFromConfig() {
        if (mDeepLinkParams.isEmpty()) {
            val data = ConfigurationManager.NLConfigurations.getParamsData("nl.service.site.nav.deeplink")
            if (!data.isUndefined) {
                (data as NLMutableDictionaryImpl).each { key: String?, value: NLData? ->
                    mDeepLinkParams[key!!] = value.toString()
                    true
                }
            }
        }
    }

    /**
     * The removal is posted so the adapter changes after the current callback returns rather than
     * in the middle of it.
     */
    override fun onRowHolderNoData(t: SectionData) {
        recyclerView.post {
            val adapter = recyclerView.adapter as DiffRecyclerAdapter<SectionData>
            adapter.removeItem(t)
        }
    }

    /**
     * Raising the flag before loadHome means the response to this load builds its sections with
     * needRefresh true.
     */
    override fun onRefresh() {
        mNeedRefresh = true
        mHomePresenter.loadHome();
    }

    /**
     * Refresh and banner auto-play stop together whenever the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        mHomePresenter.pauseRefresh()
        mDLBannerHolder?.let {
            it.stopAutoPlay()
        }
    }

    /**
     * Banner auto-play restarts on every resume, including the first, while presenter refresh only
     * resumes from the second call on.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirstCallUseOnResume) {
            mHomePresenter.resumeRefresh()
        }
        isFirstCallUseOnResume = false
        mDLBannerHolder?.let { it.autoPlay() }
    }

    override fun onDestroy() {
        mDLBannerHolder?.let {
            it.clearHandler()
        }
        mDLBannerHolder = null;
        mHomePresenter.destroy()
        super.onDestroy()
    }

    /**
     * Same pattern as onResume, with its own first-call flag, for when this page becomes the
     * selected one.
     */
    override fun onPageSelected() {
        super.onPageSelected()
        if (!isFirstCallUseOnPageSelected) {
            mHomePresenter.resumeRefresh()
        }
        isFirstCallUseOnPageSelected = false
        mDLBannerHolder?.let { it.autoPlay() }
    }

    /**
     * Mirrors onStop for when another page is selected.
     */
    override fun onPageUnSelected() {
        super.onPageUnSelected()
        mHomePresenter.pauseRefresh()
        mDLBannerHolder?.let { it.stopAutoPlay() }
    }

    /**
     * A null or empty navigation list shows the no-content message. Otherwise the loading state is
     * ended, the dynamic leads for this device are converted, the banner header is updated and the
     * section list is replaced.
     */
    override fun onHomeLoaded(response: NLSHomeResponse) {
        if (!response.navigation.isNullOrEmpty()) {
            mSwipeRefreshLayout?.let {
                it.isRefreshing = false
            }
            mLoadingLayout.showContent()
            // filterPlatform here always returns a platform, so the unfiltered getDynamicLead
            // branch is reached only through an override that returns null.
            val dynamicLeadPlatform = filterPlatform()
            val nlsDynamicLeadList = if (dynamicLeadPlatform != null)
                response.getDynamicLead(dynamicLeadPlatform)
            else response.getDynamicLead()
            mDynamicLeadList = convertToNLCDynamicLeadList(nlsDynamicLeadList)

            // Header work happens only when some type-1 navigation uses the banner style;
            // otherwise the header is left as it was.
            if (dynamicLeadHolderIsBannerStyle(response.navigation)) {
                if (mDLBannerHolder == null) {
                    mDLBannerHolder = DLBannerHolder(context!!, childFragmentManager , this)
                    mDLBannerHolder!!.setAutoIntervalSecs(getBannerAutoIntervalSecs())
                }
                if (mDynamicLeadList.isEmpty().not()) {
                    // The header count check keeps the banner from being added twice across
                    // reloads. The check relies on the banner being the only header.
                    if (recyclerView.headerCount <= 0) {
                        recyclerView.addHeader(mDLBannerHolder!!.getRootView())
                    }
                    mDLBannerHolder!!.setData(mDynamicLeadList)
                } else {
                    // With no leads, the banner header is taken out, emptied and its handler
                    // cleared, so it no longer auto-plays.
                    if (recyclerView.headerCount > 0) {
                        recyclerView.removeHeader(mDLBannerHolder!!.getRootView());
                    }
                    mDLBannerHolder!!.setData(emptyList<NLCDynamicLead>())
                    mDLBannerHolder!!.clearHandler()
                }
            }

            // Banner-style type-1 sections are dropped here because the header already shows them.
            setSectionList(convertToSectionList(response.navigation, mNeedRefresh))

        } else {
            // mNeedRefresh is still cleared below, so the next load does not force a refresh
            // unless onRefresh runs again.
            mLoadingLayout.showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent"));
        }
        mNeedRefresh = false
    }

    /**
     * Returns true at the first navigation with navigationType 1 whose style is a banner style. A
     * null element throws on the non-null assertion.
     */
    open fun dynamicLeadHolderIsBannerStyle(navigationList: List<NLSNavigation?>): Boolean {
        for (i in navigationList.indices) {
            val navigation = navigationList[i]
            if (navigation!!.navigationType == 1
                && checkDLBannerStyle(navigation.style)
            ) {
                return true
            }
        }
        return false
    }

    open fun checkDLBannerStyle(style: String?): Boolean {
        return ItemStyleManage.checkHomeDynamicLeadStyleIsBanner(style)
    }

    /**
     * Phone is checked before tablet, and anything that is neither falls through to connected
     * devices.
     */
    open fun filterPlatform(): NLSHomeResponse.DynamicLeadPlatform? {
        return when {
            DeviceManager.getDefault().isPhone -> NLSHomeResponse.DynamicLeadPlatform.PHONE
            DeviceManager.getDefault().isTablet -> NLSHomeResponse.DynamicLeadPlatform.TABLET
            else -> NLSHomeResponse.DynamicLeadPlatform.CONNECTEDDEVICES
        }
    }

    /**
     * A null input gives an empty list, which onHomeLoaded treats as having no dynamic leads.
     */
    open fun convertToNLCDynamicLeadList(nlsDynamicLeadList: List<NLSDynamicLead>?): List<NLCDynamicLead> {
        val nlcDynamicLeadList: MutableList<NLCDynamicLead> = java.util.ArrayList()
        if (nlsDynamicLeadList != null) {
            for (nlsDynamicLead in nlsDynamicLeadList) {
                nlcDynamicLeadList.add(NLCDynamicLead(nlsDynamicLead))
            }
        }
        return nlcDynamicLeadList
    }

    /**
     * Sections with a negative rowType are skipped, and so are rowType 1 sections with a banner
     * style. For three navigations giving rowType -1, a banner-style 1 and 3, only the rowType 3
     * section is returned, in input order.
     */
    open fun convertToSectionList(nlsNavigationList: List<NLSNavigation>, needRefresh: Boolean): MutableList<SectionData> {
        val sectionDataList: MutableList<SectionData> = java.util.ArrayList()
        for (nlsNavigation in nlsNavigationList) {
            val sectionData = nlcNavigationCovertToSectionData(NLCNavigation(nlsNavigation), needRefresh)
            if (sectionData.rowType < 0) {
                continue
            }
            if (sectionData.rowType == 1) {
                // banner-style dynamic leads are shown in the list header instead
                if (!checkDLBannerStyle(sectionData.itemLayoutStyle)) {
                    sectionDataList.add(sectionData)
                }
            } else {
                sectionDataList.add(sectionData)
            }
        }
        return sectionDataList
    }

    /**
     * Read only when the banner holder is first created, so overriding it changes the interval for
     * the fragment's whole life.
     */
    open fun getBannerAutoIntervalSecs(): Int {
        return 10;
    }

    open fun nlcNavigationCovertToSectionData(nlcNavigation: NLCNavigation, needRefresh: Boolean): SectionData {
        return SectionDataNavigation(nlcNavigation, needRefresh, showSubTitleInSectionTitle)
    }

    /**
     * Copies the menu's urlParams dictionary into a plain map, and returns an empty map when no
     * menu is found or urlParams is undefined. The menu must be a DefaultDynamicMenu, and a null
     * value in the dictionary throws.
     */
    open fun putHomeRequestParams(menuId: String?): Map<String, String> {
        val menu = MenuManager.getDefault().find(menuId)
        return if (menu != null) {
            val result: MutableMap<String, String> = HashMap()
            val data = (menu as DefaultDynamicMenu).params.get("urlParams")
            if (!data.isUndefined) {
                (data as NLMutableDictionaryImpl).each { key: String?, value: NLData? ->
                    result[key!!] = value?.stringValue()!!
                    true
                }
            }
            result
        } else {
            emptyMap();
        }
    }

    override fun onCreateRowHolder(itemView: View, rowType: Int): SectionListAdapter.RowHolder<SectionData> {
        return ItemStyleManage.getNavigationRowHolder(context!!, this, itemView, rowType, mDynamicLeadList);
    }

    /**
     * Only SectionDataNavigation sections supply a key; other sections keep the initial value. A
     * key found in the configured table opens that link, and any other key falls back to
     * onDefaultSectionClick.
     */
    override fun onSectionClick(t: SectionData) {
        var deepLinkKey = ""
        if (t is SectionDataNavigation) {
           deepLinkKey = (t.source as NLCNavigation).deepLinkKey
        }
        if (mDeepLinkParams.containsKey(deepLinkKey)) {
            val deepLink = mDeepLinkParams[deepLinkKey]
            openDeepLinkPage(deepLink!!)
        } else {
            onDefaultSectionClick(t);
        }
    }

    /**
     * An empty link does nothing; a link that fails to parse is logged and dropped without
     * routing.
     */
    open fun openDeepLinkPage(deepLink: String) {
        if (!TextUtils.isEmpty(deepLink)) {
            var uri: Uri? = null;
            try {
                uri = Uri.parse(deepLink)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if(uri==null){
                return
            }

            NLRouter.linkToActivity(context, uri, false)
        }
    }

    open fun onDefaultSectionClick(t: SectionData) {
        ActivityNavigationManager.linkToViewAllActivityByNavigation(
            activity!!,
            HomeSiteNavigationFragment::class.java.simpleName ,
            (t.source as NLCNavigation),
            mDynamicMenu) ;
    }

    /**
     * Each branch logs a click event named "home:" plus the item's title or name plus ":click"
     * before opening the matching page.
     */
    override fun onRowDataItemClick(section: SectionData, rowData: RowData) {
        when (rowData) {
            is RowDataProgram -> {
                trackCustomEvent("home:" + rowData.getTitle() + ":click")
                openProgramDetailPage(rowData.source)
            }

            is RowDataCategory -> {
                trackCustomEvent("home:" + rowData.name + ":click")
                // A category inside a navigation section opens by that navigation's typeId, which
                // falls back to the seoName-based page when the typeId is empty.
                if (section is SectionDataNavigation) {
                    openCategoryDetailPage(
                        (section.source as NLCNavigation).typeId,
                        rowData.source
                    )
                } else {
                    openCategoryDetailPage(rowData.source)
                }

            }

            is RowDataChannel -> {
                trackCustomEvent("home:" + rowData.title + ":click")
                openChannelDetailPage(rowData.source)
            }

            is RowDataGame -> {
                trackCustomEvent("home:" + rowData.getName() + ":click")
                openGameDetailPage(rowData.source)
            }

            is RowDataDynamicLead -> {
                trackCustomEvent("home:" + rowData.title + ":click")
                // The lead's type selects which payload is opened. Each branch does nothing when
                // its payload is missing, and type values without a branch are ignored.
                when (rowData.source.type) {
                    0 -> {
                        if (rowData.game != null) {
                            openGameDetailPage(NLCGame(rowData.game!!))
                        }
                    }
                    1 -> {
                        if (rowData.program != null) {
                            openProgramDetailPage(NLCProgram(rowData.program!!))
                        }
                    }
                    2 -> {
                        if (!TextUtils.isEmpty(rowData.link)) {
                            openLinkDetailPage(rowData.link!!, rowData.title)
                        }
                    }
                    4 -> {
                        if (rowData.channel != null) {
                            openChannelDetailPage(NLCChannel(rowData.channel!!))
                        }
                    }
                    6 -> if (rowData.category != null) {
                        openCategoryDetailPage(
                            NLCCategory(rowData.category!!)
                        )
                    }
                }
            }
        }
    }

    override fun openGameDetailPage(game: NLCGame) {
        ActivityNavigationManager.linkToGameDetailActivity(
            activity!!,
            HomeSiteNavigationFragment::class.java.simpleName ,
             game
        )
    }

    override fun openProgramDetailPage(program: NLCProgram) {
        ActivityNavigationManager.linkToProgramDetailActivity(
            activity!!,
            HomeSiteNavigationFragment::class.java.simpleName,
            program
        )
    }

    /**
     * The category's seoName is passed for both of the first two arguments.
     */
    override fun openCategoryDetailPage(category: NLCCategory) {
        ActivityNavigationManager.linkToCategoryDetailActivity(
            activity!!,
            category.seoName ,
            category.seoName ,
            category.name ,
        )
    }

   /**
    * An empty or null typeId falls back to the seoName-based overload; otherwise the page opens by
    * typeId and category id, and a null id throws.
    */
   fun openCategoryDetailPage(typeId:String?, category: NLCCategory) {
        if (typeId.isNullOrEmpty()){
            openCategoryDetailPage(category)
            return
        }

        ActivityNavigationManager.linkToCategoryDetailActivityById(
            activity!!,
            typeId!!,
            category.id!!,
            category.name ,
        )
    }

    override fun openChannelDetailPage(channel: NLCChannel) {
        ActivityNavigationManager.linkToChannelDetailActivity(
            activity!!,
            HomeSiteNavigationFragment::class.java.simpleName ,
           channel
        )
    }

    /**
     * Links in the app's own scheme are routed inside the app through openDeepLinkPage, and all
     * other URLs open in a web view under the tag "dl".
     */
    override fun openLinkDetailPage(url: String, title: String) {
        if (url.startsWith("${NLRouter.getInstance().getAppScheme()}://")) {
            openDeepLinkPage(url)
        } else {
            ActivityNavigationManager.linkToWebViewActivity(activity!!, "dl", url, title)
        }
    }

    /**
     * The presenter is destroyed here as well as in onDestroy, so loads stop once the view is
     * gone.
     */
    override fun onDestroyView() {
        mHomePresenter.destroy()
        super.onDestroyView()
    }
}
