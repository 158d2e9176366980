/*
 * Runs two Solr EPG searches for one query, one after the other: first a DVR-and-live time window,
 * then an upcoming window. It merges both into one search section. loadSolrEpg resets the shared
 * criteria, records both filter strings and sends the first request. Every presenter callback goes
 * through the private EpgSearchDataListener, which puts each received entry into the list that
 * matches the filter currently set on the criteria. A completion counter drives the sequence. The
 * first completion of any kind switches the filter and sends the upcoming request. The second
 * completion trims both lists, orders them by state and hands the section to SearchDataListener.
 */
package com.garlavo.app.component.search

import android.content.Context
import android.text.TextUtils
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataEpg
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataSearch
import com.garlavo.app.component.common.utils.SolrUtil
import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.presenter.SolrEpgPresenter
import com.garlavo.app.core.response.NLSolrEpgResponse
import com.garlavo.app.core.ui.passiveview.SolrEpgPassiveView

open class SolrEpgLoad(
    private val query: String,
    private var nlcSearch: NLCSearch,
    private val mContext: Context,
    private val showSubTitle: Boolean,
    private val mSearchDataListener: SearchDataListener
) : SolrEpgPassiveView {

    /**
     * Filled by loadSolrEpg; onEpgDateLoaded compares the criteria's current fq against these to
     * choose the target list, so the two values must differ or upcoming entries would land in the
     * DVR-and-live list.
     */
    private var dvrAndLiveFq = ""
    private var upcomingFq = ""

    /**
     * These lists collect entries across both requests of one load and are cleared when the next
     * load starts.
     */
    private val mDvrAndLiveEpgList = mutableListOf<NLCChannelEpg>()
    private val mUpcomingEpgList = mutableListOf<NLCChannelEpg>()

    /**
     * Counts completed requests in the current load: the value 1 starts the upcoming request and
     * the value 2 publishes the merged result.
     */
    private var mEpgRequestCallBackCount = 0

    val mSolrEpgPresenter: SolrEpgPresenter by lazy {
        SolrEpgPresenter(this)
    }

    fun loadSolrEpg() {
        // The counter and lists are reset and pending presenter requests cancelled, so a repeated
        // load restarts the two-step sequence instead of mixing with an earlier one.
        mEpgRequestCallBackCount = 0
        mSolrEpgPresenter.cancelAllRequest()
        mDvrAndLiveEpgList.clear()
        mUpcomingEpgList.clear()
        // The reset NLCSearch replaces the field, so both requests and the final SectionDataSearch
        // use the same fresh criteria.
        nlcSearch = SolrUtil.resetSearchSolrCriteria(nlcSearch, query)
        dvrAndLiveFq = getDvrAndLiveFq()
        upcomingFq = getUpcomingFq()
        // The first request always carries the DVR-and-live filter; the listener swaps in the
        // upcoming filter only after this request completes.
        nlcSearch.solrCriteria!!.fq = dvrAndLiveFq
        nlcSearch.solrCriteria!!.rows = getRequestRows()
        mSolrEpgPresenter.loadSolrEpg(nlcSearch.solrCriteria!!, nlcSearch.solrPath, nlcSearch.replaceQuery)
    }

    /**
     * Failures count as a completed step, so a failed first request still triggers the upcoming
     * one and a failed second request still publishes whatever was collected.
     */
    override fun onError(error: Throwable?) {
        mEpgSearchDataListener.onEpgRequestCallBack()
    }

    override fun onNoConnectionError(errorMsg: String?) {
        mEpgSearchDataListener.onEpgRequestCallBack()
    }

    /**
     * Entries are forwarded before completion is signalled, while fq still holds the filter of the
     * request that produced them, which is what onEpgDateLoaded routes by.
     */
    override fun onSolrEpgLoaded(response: NLSolrEpgResponse) {
        if (!response.epgs.isNullOrEmpty()) {
            mEpgSearchDataListener.onEpgDateLoaded(response.epgs)
        }
        mEpgSearchDataListener.onEpgRequestCallBack()
    }

    private val mEpgSearchDataListener = object : EpgSearchDataListener {
        override fun onEpgDateLoaded(epgList: List<NLCChannelEpg>) {
            if (TextUtils.equals(nlcSearch.solrCriteria!!.fq, dvrAndLiveFq)) {
                mDvrAndLiveEpgList.addAll(epgList)
            } else if (TextUtils.equals(nlcSearch.solrCriteria!!.fq, upcomingFq)) {
                mUpcomingEpgList.addAll(epgList)
            }
        }

        override fun onEpgRequestCallBack() {
            synchronized(mEpgRequestCallBackCount as Any) {
                mEpgRequestCallBackCount++
                // First response (DVR and live) triggers the upcoming request; the second one publishes the merged result
                if (mEpgRequestCallBackCount == 1) {
                    nlcSearch.solrCriteria!!.fq = upcomingFq
                    nlcSearch.solrCriteria!!.rows = getRequestRows()
                    mSolrEpgPresenter.loadSolrEpg(
                        nlcSearch.solrCriteria!!,
                        nlcSearch.solrPath,
                        nlcSearch.replaceQuery
                    )
                } else if (mEpgRequestCallBackCount == 2) {
                    // Example with default caps of 14 DVR-and-live, 6 upcoming and 20 in total: 30
                    // and 9 entries give 14 + 6.
                    val epgList = getEpgListResponse(mDvrAndLiveEpgList, mUpcomingEpgList)
                    if (epgList.isNotEmpty()) {
                        val sectionData =
                            SectionDataSearch(nlcSearch, mContext, showSubTitle).apply {
                                query = this@SolrEpgLoad.query
                                rowData = epgList.map { RowDataEpg(it) }
                            }
                        // A section is delivered only for a non-empty merged list, but
                        // onRequestCallBack fires after the second completion either way.
                        mSearchDataListener.onDateLoaded(sectionData)
                    }
                    mSearchDataListener.onRequestCallBack()
                }
            }
        }
    }

    /**
     * Caps each list and concatenates them, DVR-and-live first, then reorders the result through
     * groupEpgList, which can make it shorter than the caps allow.
     */
    fun getEpgListResponse(
        dvrAndLiveEpgList: List<NLCChannelEpg>,
        upcomingEpgList: List<NLCChannelEpg>
    ): MutableList<NLCChannelEpg> {
        val epgList = mutableListOf<NLCChannelEpg>()
        val startSize = dvrAndLiveEpgList.size
        val endSize = upcomingEpgList.size
        when {
            (startSize >= getDvrAndLiveEpgListMaxSize() && endSize >= getUpcomingEpgListMaxSize()) -> {
                val start = dvrAndLiveEpgList.subList(0, getDvrAndLiveEpgListMaxSize())
                val end = upcomingEpgList.subList(0, getUpcomingEpgListMaxSize())
                epgList.addAll(start)
                epgList.addAll(end)
            }
            (startSize < getDvrAndLiveEpgListMaxSize() && endSize >= getUpcomingEpgListMaxSize()) -> {
                epgList.addAll(dvrAndLiveEpgList)
                if ((startSize + endSize) <= getEpgListMaxTotalSize()) {
                    epgList.addAll(upcomingEpgList)
                } else {
                    // The sum exceeds the total here, so endSize is larger than
                    // getEpgListMaxTotalSize() - startSize and the subList end stays in range.
                    val subList = upcomingEpgList.subList(0, getEpgListMaxTotalSize() - startSize)
                    epgList.addAll(subList)
                }
            }
            (startSize >= getDvrAndLiveEpgListMaxSize() && endSize < getUpcomingEpgListMaxSize()) -> {
                if ((startSize + endSize) <= getEpgListMaxTotalSize()) {
                    epgList.addAll(dvrAndLiveEpgList)
                } else {
                    val subList = dvrAndLiveEpgList.subList(0, getEpgListMaxTotalSize() - endSize)
                    epgList.addAll(subList)
                }
                epgList.addAll(upcomingEpgList)
            }
            (startSize < getDvrAndLiveEpgListMaxSize() && endSize < getUpcomingEpgListMaxSize()) -> {
                epgList.addAll(dvrAndLiveEpgList)
                epgList.addAll(upcomingEpgList)
            }
        }
        return groupEpgList(epgList)
    }

    // Orders the entries by epg state 1, 2, 3; other states are dropped
    open fun groupEpgList(epgList: List<NLCChannelEpg>): MutableList<NLCChannelEpg> {
        // groupBy keeps the input order inside each state, so within a state the DVR-and-live
        // entries still come before the upcoming ones.
        val map = epgList.groupBy { it.epgState }
        val epgListSort = mutableListOf<NLCChannelEpg>()
        if (map.containsKey(NLCChannelEpg.CHANNEL_EPG_STATE_ON_NOW)) {
            epgListSort.addAll(map[NLCChannelEpg.CHANNEL_EPG_STATE_ON_NOW]!!)
        }
        if (map.containsKey(NLCChannelEpg.CHANNEL_EPG_STATE_UP_NEXT)) {
            epgListSort.addAll(map[NLCChannelEpg.CHANNEL_EPG_STATE_UP_NEXT]!!)
        }
        if (map.containsKey(NLCChannelEpg.CHANNEL_EPG_STATE_CATCH_UP)) {
            epgListSort.addAll(map[NLCChannelEpg.CHANNEL_EPG_STATE_CATCH_UP]!!)
        }
        return epgListSort
    }

    interface EpgSearchDataListener {
        fun onEpgDateLoaded(epgList: List<NLCChannelEpg>)
        fun onEpgRequestCallBack()
    }

    /**
     * Rows requested by each of the two requests; trimming happens only afterwards, in
     * getEpgListResponse.
     */
    open fun getRequestRows(): Int {
        return 20
    }

    open fun getEpgListMaxTotalSize(): Int {
        return 20
    }

    /**
     * Derived as 20 - 6 = 14 by default, so overriding either the total or the upcoming cap also
     * moves this cap.
     */
    open fun getDvrAndLiveEpgListMaxSize(): Int {
        return getEpgListMaxTotalSize() - getUpcomingEpgListMaxSize()
    }

    open fun getUpcomingEpgListMaxSize(): Int {
        return 6
    }

    /**
     * This is a Solr date-math filter on startTime covering the last day up to now; getUpcomingFq
     * covers now to seven days ahead.
     */
    open fun getDvrAndLiveFq(): String {
        return "startTime:[NOW-1DAY TO NOW]"
    }

    open fun getUpcomingFq(): String {
        return "startTime:[NOW TO NOW+7DAY]"
    }
}
