/*
 * Shows a list of sections with a loading overlay and pull-to-refresh, and turns section and row
 * taps into screen navigation. onViewCreated finds both widgets and shows the loading state. After
 * that, setSectionList, onError and onNoConnectionError each stop the refresh spinner and switch
 * the overlay to either content or a localized message. onRefresh does nothing here, so reloading
 * is left to subclasses, which then deliver results through setSectionList.
 */
package com.garlavo.app.component.common.sectionlist

import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataCategory
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataHistory
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataNavigation
import com.garlavo.app.component.common.utils.SolrUtil
import com.garlavo.app.component.common.widgets.LoadingLayout
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.ui.passiveview.BasePassiveView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSNavigation

abstract class SectionListFragment<T> : AbsSectionListFragment(), SwipeRefreshLayout.OnRefreshListener, BasePassiveView {
    /**
     * Assigned in onViewCreated, so reading it earlier throws the lateinit access exception; only
     * subclasses can reassign it.
     */
    lateinit var mLoadingLayout: LoadingLayout
        protected set
    /**
     * Nullable, and every use is a safe call, so a layout without this id simply skips refresh
     * handling.
     */
    protected var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    protected open var showSubTitleInSectionTitle = true

    /**
     * super must run first because the getters below read the fragment's view. The overlay stays
     * in the loading state until a list or an error arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSwipeRefreshLayout = swipeRefreshLayout
        mSwipeRefreshLayout?.setOnRefreshListener(this)
        mLoadingLayout = loadingLayout
        mLoadingLayout.showLoading()
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_section_list
    }

    /**
     * Looks the widget up again on each access, and view!! throws if read before the view exists
     * or after it is destroyed.
     */
    protected val swipeRefreshLayout: SwipeRefreshLayout?
        get() = view!!.findViewById(R.id.mSwipeRefreshLayout)

    protected val loadingLayout: LoadingLayout
        get() = view!!.findViewById(R.id.mLoadingLayout)

    /**
     * Empty and non-empty lists both clear the spinner. An empty list shows the same localized
     * no-content text that onError uses, in place of an empty screen.
     */
    override fun setSectionList(list: List<SectionData>) {
        super.setSectionList(list)
        mSwipeRefreshLayout?.isRefreshing = false
        if (list.isEmpty()) {
            mLoadingLayout.showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent"))
        } else {
            mLoadingLayout.showContent()
        }
    }

    override fun getSectionTitleLayout(): Int {
        return R.layout.item_section_style1
    }

    override fun getSectionContentLayout(): Int {
        return R.layout.item_section_content
    }

    /**
     * Picks the destination by the section's concrete type and casts source to the matching bean,
     * so a mismatched source throws ClassCastException. A navigation type other than the three
     * listed opens nothing.
     */
    override fun onSectionClick(t: SectionData) {
        if (t is SectionDataCategory) {
            ActivityNavigationManager.linkToCategoryDetailActivity(activity!!, t.source as NLCCategory)
        } else if (t is SectionDataHistory) {
            // Opens watch history with an empty string and a null argument, whatever the section
            // holds.
            ActivityNavigationManager.linkToWatchHistoryActivity(activity!!, "", null)
        } else if (t is SectionDataNavigation) {
            val navigation = t.source as NLCNavigation
            when (navigation.navigationType) {
                // Both Solr branches turn the stored query into criteria and need a non-null name,
                // or !! throws.
                NLSNavigation.SOLR_PROGRAM -> ActivityNavigationManager.linkToCategoryDetailActivityBySolrProgram(
                    activity!!,
                    navigation.name!!,
                    SolrUtil.queryToSolrCriteria(navigation.solrQuery)
                )
                NLSNavigation.SOLR_CATEGORY -> ActivityNavigationManager.linkToCategoryDetailActivityBySolrCategory(
                    activity!!,
                    navigation.name!!,
                    SolrUtil.queryToSolrCriteria(navigation.solrQuery)
                )
                // Passes typeId as both of the first two ids, and it must be non-null.
                NLSNavigation.CATEGORY -> ActivityNavigationManager.linkToCategoryDetailActivityById(
                    activity!!,
                    navigation.typeId!!,
                    navigation.typeId!!,
                    navigation.name
                )
            }
        }
    }

    /**
     * Only rows backed by a program navigate, tagged with this fragment's simple class name; taps
     * on other rows are ignored.
     */
    override fun onRowDataItemClick(section: SectionData, rowData: RowData) {
        if (rowData.source is NLCProgram) {
            ActivityNavigationManager.linkToProgramDetailActivity(
                activity!!,
                javaClass.simpleName,
                rowData.source as NLCProgram
            )
        }
    }

    /**
     * Shows the generic localized network message whatever errorMsg contains.
     */
    override fun onNoConnectionError(errorMsg: String?) {
        mSwipeRefreshLayout?.isRefreshing = false
        mLoadingLayout.showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg"))
    }

    /**
     * Any failure looks the same to the user as an empty result: the no-content message.
     */
    override fun onError(error: Throwable?) {
        mSwipeRefreshLayout?.isRefreshing = false
        mLoadingLayout.showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent"))
    }

    /**
     * Left empty, so a pull keeps the spinner running until a subclass loads data and calls
     * setSectionList or an error callback.
     */
    override fun onRefresh() {}
}
