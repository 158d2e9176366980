/*
 * Runs one query against every configured search and shows each search that returns rows as its
 * own section in a list. fetchData starts a numbered round: it resets the counters, tracks the
 * query, shows loading and hands each configured search to loadDataBySearch with a listener tied
 * to that round. The loaders report rows through onDateLoaded and completion through
 * onRequestCallBack. Once as many callbacks have arrived as there are configured searches, the
 * sections are put in configuration order and shown, or a no-data message appears. Tapping a row
 * or section tracks an event, opens a detail or view-all screen and clears the parent's keyboard
 * and term list.
 */
package com.garlavo.app.component.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.sectionlist.SectionListAdapter
import com.garlavo.app.component.common.sectionlist.SectionListFragment
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataEpg
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataSearch
import com.garlavo.app.component.common.utils.SolrUtil
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.util.NLAppCoreUtil
import com.garlavo.engine.application.manager.ConfigurationManager

import java.util.ArrayList

open class SiteSearchFragment : SectionListFragment<SectionData>() {
    /**
     * Number of searches that have answered in the current round. When it equals
     * mNLCSearchList.size, the round is complete. fetchData resets it.
     */
    private var mRequestCallBackCount = 0
    /**
     * fetchData increments this, and each round's listener captures the value. For example, query
     * "a" runs as round 1, then changeSearchQuery("ab") starts round 2, so late answers for "a"
     * are dropped.
     */
    private var mSearchRound = 0
    private var mSearchQuery: String? = null
    /**
     * Sections collected in the current round, kept in arrival order until they are sorted.
     */
    private val mSectionQueryList:MutableList<SectionData> = ArrayList()
    private var mNLCSearchList:List<NLCSearch> = ArrayList()
    /**
     * Names of the configured searches in configuration order, used as the sort key for sections.
     */
    private val mSearchNameList:MutableList<String> = ArrayList()
    /**
     * Collects results for the current round. It is reached only through the round-checking
     * wrapper built in fetchData.
     */
    private val mSearchDataListener: SearchDataListener = object : SearchDataListener{
        // SolrCategoryLoad calls this only when it has rows, so a search with no results adds no
        // section but still counts in onRequestCallBack.
        override fun onDateLoaded(sectionData: SectionData) {
            mSectionQueryList.add(sectionData)
        }
        override fun onRequestCallBack() {
            synchronized(mRequestCallBackCount as Any) {
                // Called once per search, whether it loaded, found nothing or failed, so the count
                // can reach the number of searches.
                mRequestCallBackCount++
                // all searches have answered
                if (mNLCSearchList.size == mRequestCallBackCount) {
                    // Every search answered but none produced a section.
                    if(mSectionQueryList.isEmpty()){
                        showNoDataMessage()
                    }else{
                        if(mSectionQueryList.size > 1){
                            // keep the sections in the order of the configured searches
                            mSectionQueryList.sortWith(Comparator { o1, o2 ->
                                val index1 = mSearchNameList.indexOf(((o1 as SectionDataSearch).source as NLCSearch).name)
                                val index2 = mSearchNameList.indexOf(((o2 as SectionDataSearch).source as NLCSearch).name)
                                // With configured names [Programs, Games] and sections arriving
                                // Games then Programs, the indices are 1 and 0, so Programs sorts
                                // first.
                                return@Comparator compareValues(index1, index2)
                            })
                        }
                        setSectionList(mSectionQueryList)
                        // The list is replaced in place, so the adapter is told to redraw
                        // everything.
                        recyclerView.adapter?.notifyDataSetChanged()
                        loadingLayout.showContent()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh is off; searches start only from the arguments or from
        // changeSearchQuery.
        swipeRefreshLayout?.isEnabled = false
        // Must be read before readArguments, because fetchData checks this list.
        mNLCSearchList = getSearchList()
        readArguments()
    }

    open fun readArguments() {
        // Without the query argument no search runs and the no-data message is shown.
        if(arguments != null && arguments!!.containsKey("com.garlavo.android.intent.search.query")){
            mSearchQuery = arguments?.getString("com.garlavo.android.intent.search.query")
            fetchData()
        }else{
            showNoDataMessage()
        }
    }

    open fun showNoDataMessage(){
        (loadingLayout).showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.search.nodata"))
    }

    /**
     * Starts a new round of searches; answers from an earlier round still running are ignored.
     */
    open fun changeSearchQuery(query: String) {
        this.mSearchQuery = query
        fetchData()
    }

    fun hideContent() {
        loadingLayout.hideContent()
    }

    /**
     * Searches are read from the configuration key nl.service.solr.search. Subclasses may supply
     * another list.
     */
    open fun getSearchList(): List<NLCSearch>{
        return SolrUtil.getSearchList("nl.service.solr.search")
    }

    open fun fetchData(){
        // The round number advances even on the early return below, so answers still pending from
        // the previous query are ignored.
        mRequestCallBackCount = 0
        mSectionQueryList.clear()
        mSearchRound++
        val round = mSearchRound
        // A null or empty query, or no configured searches, shows no-data and skips tracking and
        // loading.
        if(mNLCSearchList.isEmpty() || TextUtils.isEmpty(mSearchQuery)){
            showNoDataMessage()
            return
        }else{
            // Tracks a "search" page event with the query stored under "name".
            val pageParams = NLTrackingPageParams(
                null,
                "CLICK",
                "search"
            )
            pageParams.put("name", mSearchQuery)
            NLTracking.getInstance().trackPage(pageParams)
        }
        // Filled only on the first run, from the list read in onViewCreated.
        if(mSearchNameList.isEmpty()){
            mNLCSearchList.forEach {
                mSearchNameList.add(it.name!!)
            }
        }
        loadingLayout.showLoading()
        // Forwards to mSearchDataListener only while this round is still the latest.
        val roundListener = object : SearchDataListener {
            override fun onDateLoaded(sectionData: SectionData) {
                if (round == mSearchRound) mSearchDataListener.onDateLoaded(sectionData)
            }
            override fun onRequestCallBack() {
                if (round == mSearchRound) mSearchDataListener.onRequestCallBack()
            }
        }
        // One load per configured search; their answers come back through roundListener in any
        // order.
        mNLCSearchList.forEach {
            loadDataBySearch(it, mSearchQuery!!, roundListener)
        }
    }

    open fun loadDataBySearch(nlcSearch:NLCSearch, query:String, searchDataListener: SearchDataListener){
        // The search's type selects the loader. Each loader receives the same query, search and
        // round listener.
        when(nlcSearch.searchType){
            NLCSearch.SERACH_TYPE_SOLRGAME -> {
                SolrGameLoad(query, nlcSearch, context!!, showSubTitleInSectionTitle, searchDataListener)
                    .loadSolrGame()
            }
            NLCSearch.SERACH_TYPE_SOLRPROGRAM ->{
                SolrProgramLoad(query, nlcSearch, context!!, showSubTitleInSectionTitle, searchDataListener)
                    .loadSolrProgram()
            }
            NLCSearch.SERACH_TYPE_SOLREPG ->{
                SolrEpgLoad(query, nlcSearch, context!!, showSubTitleInSectionTitle, searchDataListener)
                    .loadSolrEpg()
            }
            NLCSearch.SERACH_TYPE_SOLRCATEGORY ->{
                SolrCategoryLoad(query, nlcSearch, context!!, showSubTitleInSectionTitle, searchDataListener)
                    .loadSolrCategory()
            }
        }
    }

    override fun onCreateRowHolder(itemView: View, viewType: Int): SectionListAdapter.RowHolder<SectionData> {
        // Row holders for each view type come from ItemStyleManage.
        return ItemStyleManage.getSearchRowHolder(context!!, itemView, viewType)
    }

    override fun onRowHolderNoData(t: SectionData) {}

    /**
     * Clears the parent first, tracks "search:<title>:see all", then opens the view-all screen for
     * this section's search.
     */
    override fun onSectionClick(t: SectionData){
        clearParentFragment()
        trackCustomEvent("search:"+t.title+":see all")
        ActivityNavigationManager.linkToViewAllActivityBySearch(activity!!, "SiteSearchFragment", t.source as NLCSearch)
    }

    /**
     * Each row type is tracked as "search:<name>:click" and opens its own detail page.
     */
    override fun onRowDataItemClick(section: SectionData, rowData: RowData) {
        when(rowData){
            is RowDataProgram-> {
                trackCustomEvent("search:"+rowData.getTitle()+":click")
                openProgramDetailPage(rowData.source)
            }
            is RowDataCategory -> {
                trackCustomEvent("search:"+rowData.name+":click")
                openCategoryDetailPage(rowData.source)
            }
            is RowDataChannel -> {
                trackCustomEvent("search:"+rowData.title+":click")
                openChannelDetailPage(rowData.source)
            }
            is RowDataGame -> {
                trackCustomEvent("search:"+rowData.getName()+":click")
                openGameDetailPage(rowData.source)
            }
            is RowDataEpg -> {
                // Up-next EPG rows open only when the searchEpgUpNextClickable resource is true.
                // Otherwise the method returns before the parent is cleared.
                if(context!!.resources.getBoolean(R.bool.searchEpgUpNextClickable)
                    || rowData.source.epgState != NLCChannelEpg.CHANNEL_EPG_STATE_UP_NEXT){
                    trackCustomEvent("search:"+rowData.getName()+":click")
                    openEpgDetailPage(rowData.source)
                }else{
                    return
                }
            }
            else -> {}
        }
        // Reached for every row type except a blocked up-next EPG row.
        clearParentFragment()
    }

    open fun openGameDetailPage(game: NLCGame){
        ActivityNavigationManager.linkToGameDetailActivity(activity!!, "SiteSearchFragment", game)
    }

    open fun openProgramDetailPage(program: NLCProgram){
        ActivityNavigationManager.linkToProgramDetailActivity(activity!!, "SiteSearchFragment", program)
    }

    open fun openCategoryDetailPage(category: NLCCategory){
        ActivityNavigationManager.linkToCategoryDetailActivity(activity!!, category)
    }

    open fun openChannelDetailPage(channel: NLCChannel){
        ActivityNavigationManager.linkToChannelDetailActivity(activity!!, "SiteSearchFragment", channel)
    }

    open fun openEpgDetailPage(epg: NLCChannelEpg){
        // EPG entries open the channel detail page, passing the EPG entry.
        ActivityNavigationManager.linkToChannelDetailActivity(activity!!, "SiteSearchFragment", epg)
    }

    /**
     * Casts parentFragment to SearchMasterFragment, so this fragment must be hosted inside one.
     */
    open fun clearParentFragment(){
        NLAppCoreUtil.hideKeyboard(context, view)
        (parentFragment as SearchMasterFragment).hideTermList()
        (parentFragment as SearchMasterFragment).clearFocus()
    }

    companion object {
        /**
         * To search at once, the bundle should hold the query under
         * com.garlavo.android.intent.search.query, which readArguments reads.
         */
        @JvmStatic
        fun newInstance(arg: Bundle): SiteSearchFragment {
            val fragment = SiteSearchFragment()
            fragment.arguments = arg
            return fragment
        }
    }

}
