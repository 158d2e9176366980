/*
 * Customizes a category navigation screen built on CategoryNavFragment. When the user is signed
 * in, setSectionList puts a watch-history section first and then hands the list to the base class.
 * A change in sign-in state shows the refresh spinner, refreshes and clears a cache. Section and
 * row clicks log a custom event, then open the matching detail activity. The row holders it
 * returns share one layout, and the category holder loads its programs through a Solr query on the
 * category id plus region parameters.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.view.View
import com.garlavo.app.component.category.CategoryNavFragment
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataCategory
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataHistory
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.ui.passiveview.CategoryPassiveView
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.utils.AppSolrUtils
import com.garlavo.services.response.NLSCategoryProgramsResponse

class AppCategoryNavFragment : CategoryNavFragment() {

    /**
     * The incoming list is copied so the history section can be inserted; index 0 shifts the rest
     * down, e.g. [A, B] becomes [History, A, B]. The adapter is then told to redraw the whole
     * list.
     */
    override fun setSectionList(list: List<SectionData>) {
        val mutableSectionList = list.toMutableList()
        // Signed-in users get a "continue watching" section at the top
        if (APIManager.getDefault().isAuthenticated()) mutableSectionList.add(0, SectionDataHistory("CONTINUE WATCHING"))
        super.setSectionList(mutableSectionList)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * The authenticated flag is not read: signing in and signing out both show the spinner and run
     * the same refresh.
     */
    override fun onAuthenticate(authenticated: Boolean) {
        mSwipeRefreshLayout?.isRefreshing = true
        onRefresh()
    }

    /**
     * clearCache runs only after the base refresh has been started.
     */
    override fun onRefresh() {
        super.onRefresh()
        clearCache()
    }

    /**
     * The event label has the form "films:<title>:see all". A category section's source is cast to
     * NLCCategory, which throws ClassCastException if it is any other type.
     */
    override fun onSectionClick(t: SectionData) {
        trackCustomEvent("films:" + t.title + ":see all")
        when (t) {
            is SectionDataCategory -> {
                val source = t.source as NLCCategory
                ActivityNavigationManager.linkToCategoryDetailActivity(activity!!, "", source.seoName, source.name)
            }
            is SectionDataHistory -> {
                ActivityNavigationManager.linkToWatchHistoryActivity(activity!!,"",null)
            }
            else -> {
                super.onSectionClick(t)
            }
        }
    }

    /**
     * Rows whose source is not an NLCProgram are ignored: no event is logged and nothing opens.
     */
    override fun onRowDataItemClick(section: SectionData, rowData: RowData) {
        val source = rowData.source
        if (source is NLCProgram) {
            trackCustomEvent("films:${source.name}:click")
            ActivityNavigationManager.linkToProgramDetailActivity(activity!!, javaClass.simpleName, source)
        }
    }

    override fun getCategoryItemRowHolder(itemView: View): CatProNavRowHolder {
        return AppCatProNavRowHolder(itemView)
    }

    private inner class AppCatProNavRowHolder(itemView: View) : CategoryNavFragment.CatProNavRowHolder(itemView), CategoryPassiveView {
        override fun getContentLayoutId(): Int {
            return R.layout.app_item_nav_category_row_style1
        }

        /**
         * Pending requests are cancelled first, so this category's query is the only one left on
         * the presenter; a category with id 42 gives q = "catId:42".
         */
        override fun loadCategoryPrograms(category: NLCCategory) {
            mProgramPresenter.cancelAllRequest()
            val solrCriteria = SolrCriteria()
            solrCriteria.q = "catId:${category.id}"
            mProgramPresenter.loadCategoryProgramsBySolr(AppSolrUtils.appendSolrProgramRegionParams(solrCriteria))
        }
    }

    private inner class AppHistoryRowHolder(itemView: View) : HistoryCatRowHolder(itemView), CategoryPassiveView {
        override fun getContentLayoutId(): Int {
            return R.layout.app_item_nav_category_row_style1
        }

        /**
         * Always returning true marks every row built by this holder as the continue-watching row.
         */
        override fun isContinueWatchSection(): Boolean {
            return true
        }

        /**
         * Calls the CategoryPassiveView version of this method by name, not the one from
         * HistoryCatRowHolder.
         */
        override fun onCategoryPrograms(response: NLSCategoryProgramsResponse) {
            super<CategoryPassiveView>.onCategoryPrograms(response)
        }
    }


    override fun getCategoryHistoryRowHolder(itemView: View): HistoryCatRowHolder {
        return AppHistoryRowHolder(itemView)
    }

    override fun onRowHolderNoData(t: SectionData) {
        // Rows without data are left as they are
    }
}
