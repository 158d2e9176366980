/*
 * Base for "view all" grid pages that load results either from a search or from a navigation entry
 * converted into Solr criteria. onViewCreated first reads the arguments, which sets mSourceMode
 * and starts the first load through the subclass's loadDataBySearch or loadDataBySolrCriteria. It
 * then configures the recycler with a grid layout, item spacing, pull-to-refresh and paging. A
 * refresh resets the stored criteria's start to 0 and reloads through the same path, so the mode
 * and the stored search or criteria are shared between the first load and later refreshes. The
 * span count, 2 on phones and 3 on tablets by default, sizes the grid, the decoration and the
 * paging trigger.
 */
package com.garlavo.app.component.home.viewall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataNavigation
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataSearch
import com.garlavo.app.component.common.utils.SolrUtil
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.util.DiffDataCallback

/**
 * BaseSolrViewAllFragment is the view all page base fragment
 */
abstract class BaseSolrViewAllFragment<T : DiffDataCallback> : BaseRecyclerFragment<T>() {

    var mNlcSearch: NLCSearch? = null
    var mNlcNavigation: NLCNavigation? = null
    var mNavigationSolrCriteria: SolrCriteria? = null
    /**
     * Stays 0 when neither argument key is present. In that case onLoadRefresh does nothing and
     * itemLayoutStyle returns an empty string.
     */
    var mSourceMode: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    open fun getLayoutId() : Int {
        return R.layout.fragment_view_all_default
    }

    /**
     * Forcing the width to MATCH_PARENT makes each item fill its grid column, whatever width the
     * item layout declares.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = BaseViewHolder(layoutInflater.inflate(getAdapterLayoutId(viewType), parent, false).apply {
        layoutParams = layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    })

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Sets the source mode and starts the first load, so it must run before any refresh can
        // use mSourceMode.
        readArguments()

        setRecyclerAdapterImpl(this, this)
        updateItemDecoration()
        setLayoutManager(GridLayoutManager(context, getSpanCount()))
        setPullRefreshEnable(true)
        setPullPageingEnable(true)
        // The trigger scales with the columns: two rows' worth, which is 4 on a phone and 6 on a
        // tablet.
        setTrigger(getSpanCount() * 2)
        setMore(false)
    }

    open fun readArguments() {
        // The search key is checked first, so it wins when both keys are present. requireArguments
        // throws if the fragment has no arguments.
        if(requireArguments().containsKey("com.garlavo.android.intent.search")) {
            mNlcSearch = requireArguments().getSerializable("com.garlavo.android.intent.search") as NLCSearch
            mSourceMode = SOURCE_SEARCH
            showLoading()
            loadDataBySearch(mNlcSearch)

        } else if (requireArguments().containsKey("com.garlavo.android.intent.navigation")) {
            mNlcNavigation = requireArguments().getSerializable("com.garlavo.android.intent.navigation") as NLCNavigation
            mSourceMode = SOURCE_NAVIGATION
            showLoading()
            mNavigationSolrCriteria = convertToSolrCriteriaByNlcNavigation(mNlcNavigation)
            loadDataBySolrCriteria(mNavigationSolrCriteria)
        }
    }

    open fun convertToSolrCriteriaByNlcNavigation(nlcNavigation: NLCNavigation?): SolrCriteria? {
        // A null navigation gives null criteria, which are passed on to loadDataBySolrCriteria
        // unchanged.
        return nlcNavigation?.let { SolrUtil.queryToSolrCriteria(it.solrQuery) }
    }

    /**
     * updateItemDecoration set the item decoration
     */
    open fun updateItemDecoration() {
        // Uses 8dp spacing. The last flag is true only when the grid has more than one column.
        setItemDecoration(RecyclerItemDecoration(dpToPx(8F), getSpanCount(), getSpanCount() > 1))
    }

    override fun onLoadRefresh() {
        when (mSourceMode) {
            SOURCE_SEARCH -> {
                setRefreshing(true)
                // An empty list shows the loading state; otherwise the current items stay visible
                // while refreshing. If the adapter is null, the null count is not equal to 0, so
                // the content view is shown.
                if (recyclerAdapter?.itemCount == 0) {
                    showLoading()
                } else {
                    showContent()
                }
                // Resetting start to 0 reloads from the first page. This relies on readArguments
                // having stored a search with non-null criteria.
                mNlcSearch!!.solrCriteria!!.start = 0
                loadDataBySearch(mNlcSearch)
            }

            SOURCE_NAVIGATION -> {
                setRefreshing(true)
                if (recyclerAdapter?.itemCount == 0) {
                    showLoading()
                } else {
                    showContent()
                }
                // This relies on the navigation's query having produced non-null criteria in
                // readArguments.
                mNavigationSolrCriteria!!.start = 0
                loadDataBySolrCriteria(mNavigationSolrCriteria)
            }
        }

    }

    abstract fun loadDataBySearch(nlcSearch: NLCSearch?)

    abstract fun loadDataBySolrCriteria(solrCriteria: SolrCriteria?)

    /**
     * Builds a throwaway section object for the current source only to read its style. With mode 0
     * it returns an empty string.
     */
    open val itemLayoutStyle: String get() {
        var style = ""
        when (mSourceMode) {
            SOURCE_SEARCH -> {
                style = SectionDataSearch(mNlcSearch!!, context!!).itemLayoutStyle
            }

            SOURCE_NAVIGATION -> {
                style = SectionDataNavigation(mNlcNavigation!!).itemLayoutStyle
            }
        }
        return style
    }

    /**
     * the span count of the RecyclerView layout.
     */
    open fun getSpanCount(): Int {
        // DeviceManager decides between phone and tablet. Subclasses can change either count
        // through the two overridable getters below.
        return if (DeviceManager.getDefault().isPhone) {
            getPhoneShowSpanCount()
        } else {
            getTabletShowSpanCount()
        }
    }

    open fun getPhoneShowSpanCount(): Int {
        return 2
    }

    open fun getTabletShowSpanCount(): Int {
        return 3
    }

    companion object {

        const val SOURCE_SEARCH = 1
        const val SOURCE_NAVIGATION = 2
    }


}
