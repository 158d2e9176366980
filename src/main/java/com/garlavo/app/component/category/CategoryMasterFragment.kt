/*
 * Shows a category either as a list of sub-categories or as a list of programs, in one child list
 * fragment fed by a CategoryRepository that reports back through the ICategoryParentCallback
 * methods. When the view is created, the fragment builds the loading helper and the repository,
 * then loads page -1 unless a response was handed in earlier. Each response, whether service
 * paging or Solr start/numFound, is reduced to a list plus two numbers. The first non-empty result
 * creates and commits the matching child, and later results update it. The repository is attached
 * in initComponent and detached in onDestroyView.
 */
package com.garlavo.app.component.category

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.utils.covertNLSCategory
import com.garlavo.app.component.common.utils.covertNLSProgram
import com.garlavo.app.component.common.widgets.LoadingViewHelper
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.SolrAdditionParam
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.response.NLSolrCategoryResponse
import com.garlavo.app.core.response.NLSolrProgramResponse
import com.garlavo.app.core.util.NLVolleyUtil
import com.garlavo.services.response.NLSCategoryProgramsResponse

open class CategoryMasterFragment : BaseTrackingFragment(), ICategoryParentCallback {
    companion object {
        const val CATEGORY_PROGRAM_STYLE = "categoryProgramStyle"
        const val SUB_CATEGORY_STYLE = "subCategoryStyle"
        /**
         * A null bundle becomes an empty Bundle, so arguments is never null after this factory.
         */
        fun newInstance(bundle: Bundle?): CategoryMasterFragment {
            return CategoryMasterFragment().also {
                it.arguments = bundle ?: Bundle()
            }
        }
    }

    /**
     * Each constant uses its own bit: 1, 2, 4, 8, 16.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class CategoryType {
        companion object {
            const val LINK = 0x01
            const val CATEGORY_SEONAME = 0x02
            const val CATEGORY_ID = 0x04
            const val SOLR_CATEGORY = 0x08
            const val SOLR_PROGRAM = 0x10
        }
    }

    private var categoryRepository: CategoryRepository? = null
    /**
     * Read only in initComponent, so it must be set before onViewCreated to replace the initial
     * load.
     */
    private var categoryProgramsResponse: NLSCategoryProgramsResponse? = null
    private var loadingViewHelper: LoadingViewHelper? = null

    private var categoryParam: CategoryActivityParam? = null
    /**
     * Null until the first result that creates a child; later results reuse this instance instead
     * of replacing it.
     */
    private var childFragment: Fragment? = null

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_category_master
    }

    @LayoutRes
    open override fun getSubCategoryLayoutId(): Int {
        // Asks FragmentPageStyle for the layout under the SUB_CATEGORY_STYLE key, passing
        // item_sub_category_style1 as the default; the child program list reads the program
        // variant below through the callback interface.
        return FragmentPageStyle.getLayout(this, SUB_CATEGORY_STYLE, R.layout.item_sub_category_style1)
    }

    @LayoutRes
    open override fun getCategoryProgramLayoutId(): Int {
        return FragmentPageStyle.getLayout(this, CATEGORY_PROGRAM_STYLE, R.layout.item_category_program_style1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryParam = CategoryActivityParam.CategoryActivityParamFactory.getCategoryActivityParam(this)
        initComponent(view)
    }

    private fun initComponent(view: View) {
        loadingViewHelper = LoadingViewHelper(view.findViewById(R.id.fragment_page), view.findViewById(R.id.loading_root)).also {
            it.showLoading()
        }
        categoryRepository = CategoryRepository().also {
            it.attachTo(this)
        }
        val response = categoryProgramsResponse
        if (response == null) {
            // -1 is the same page value that load() uses by default.
            categoryRepository?.load(-1)
        } else {
            // A response handed in beforehand is shown directly instead of loading
            Handler().post {
                if (!response.getPrograms().isNullOrEmpty()) {
                    onCategoryProgramsLoaded(response)
                } else if (!response.getSubCategories().isNullOrEmpty()) {
                    onSubCategoryLoaded(response)
                }
            }
        }
    }

    override fun onDestroyView() {
        if (categoryRepository != null) {
            // Pairs with attachTo in initComponent.
            categoryRepository!!.detachTo(this)
        }
        super.onDestroyView()
    }

    fun setNLSCategoryProgramsResponse(categoryProgramsResponse: NLSCategoryProgramsResponse?) {
        this.categoryProgramsResponse = categoryProgramsResponse
    }

    /**
     * Forwards the page request; it is ignored before initComponent has created the repository.
     */
    override fun onLoad(page: Int) {
        if (categoryRepository != null) {
            categoryRepository!!.load(page)
        }
    }


    override fun onSubCategoryLoaded(data: NLSCategoryProgramsResponse) {
        val subCategories = covertNLSCategory(data.getSubCategories())
        val paging = data.getPaging()
        // Missing paging defaults both values to 1; pageNumber 2 of 5 total pages becomes
        // onLoadedData(2, 5).
        onSubCategoryLoaded(subCategories, paging?.getPageNumber() ?: 1, paging?.getTotalPages() ?: 1)
    }

    override fun onSubCategoryLoaded(data: NLSolrCategoryResponse) {
        // Here the two numbers are item counts, not pages: start 20 with 10 categories and
        // numFound 57 gives (30, 57).
        onSubCategoryLoaded(data.categories.toMutableList(), data.start + data.categories.size, data.numFound)
    }

    private fun onSubCategoryLoaded(dataList: List<NLCCategory>, start: Int, pageCount: Int) {
        // An empty sub-category list always shows the error view, even when a child list is
        // already displayed.
        if (dataList.isEmpty()) {
            loadingViewHelper?.showErrorMsg(NLVolleyUtil.getErrorMsg(null))
        } else {
            loadingViewHelper?.showContent()
            if (childFragment == null) {
                childFragment = getSubCategoryListFragment()
                // Committing synchronously makes the child exist before setData is called on it,
                // and the commit is allowed after state has been saved.
                childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_page, childFragment!!)
                    .commitNowAllowingStateLoss()
            }
            (childFragment as SubCategoryListFragment).let {
                it.setData(translateCategory(dataList))
                it.onLoadedData(start, pageCount)
            }
        }
    }

    protected open fun getSubCategoryListFragment(): SubCategoryListFragment {
        return SubCategoryListFragment()
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun <T : NLCCategory?> translateCategory(dataList: List<NLCCategory>): MutableList<T> {
        // The default returns the same list, cast without checking; subclasses override it to
        // supply a list typed for their own child fragment.
        return dataList as MutableList<T>
    }

    override fun onCategoryProgramsLoaded(data: NLSCategoryProgramsResponse) {
        val programs = covertNLSProgram(data.getPrograms())
        val paging = data.getPaging()
        onCategoryProgramsLoaded(programs, paging?.getPageNumber() ?: 1, paging?.getTotalPages() ?: 1)
    }

    override fun onCategoryProgramsLoaded(data: NLSolrProgramResponse) {
        onCategoryProgramsLoaded(data.programs.toMutableList(), data.start + data.programs.size, data.numFound)
    }

    private fun onCategoryProgramsLoaded(dataList: List<NLCProgram>, start: Int, pageCount: Int) {
        // Unlike sub-categories, an empty program page is an error only when nothing is shown yet.
        // A later empty page keeps the current rows and still updates paging.
        if (dataList.isEmpty() && childFragment == null) {
            loadingViewHelper?.showErrorMsg(NLVolleyUtil.getErrorMsg(null))
        } else {
            loadingViewHelper?.showContent()
            if (childFragment == null) {
                childFragment = getCategoryProgramListFragment()
                childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_page, childFragment!!)
                    .commitNowAllowingStateLoss()
            }
            (childFragment as CategoryProgramListFragment).let {
                it.setData(translateProgram(dataList))
                it.onLoadedData(start, pageCount)
            }
        }
    }

    protected open fun getCategoryProgramListFragment(): CategoryProgramListFragment {
        return CategoryProgramListFragment()
    }

    protected open fun <T : NLCProgram?> translateProgram(dataList: List<NLCProgram>): MutableList<T> {
        @Suppress("UNCHECKED_CAST")
        return dataList as MutableList<T>
    }

    override fun onError() {
        // The error view replaces content only when no child exists or the program list has no
        // items. A displayed sub-category list is left as it is.
        if (childFragment == null || (childFragment is CategoryProgramListFragment && (childFragment as CategoryProgramListFragment).isEmpty())) {
            loadingViewHelper?.showErrorMsg(NLVolleyUtil.getErrorMsg(null))
        }
    }

    override fun onCategoryClick(nlcCategory: NLCCategory) {
        // activity!! throws if the fragment is no longer attached.
        ActivityNavigationManager.linkToCategoryDetailActivity(activity!!, nlcCategory)
    }

    override fun onProgramClick(program: NLCProgram) {
        ActivityNavigationManager.linkToProgramDetailActivity(activity!!, this::class.java.simpleName, program)
    }

    override fun composeCustomTrackingParams(): NLTrackingBasicParams {
        // The name is null until initComponent has created the repository.
        return NLTrackingBasicParams()
            .put("name", categoryRepository?.name)
    }

    /**
     * Lets subclasses reload with new Solr criteria. The shown list's paging is reset to (1, 0)
     * first. Null parameters leave the repository's previous criteria unchanged. The loading view
     * then covers the current content.
     */
    protected fun load(pageNumber: Int = -1, solrParam: SolrCriteria? = null, additionParam: List<SolrAdditionParam>? = null) {
        // Reset the paging of the shown list before reloading
        if (childFragment is BaseRecyclerFragment<*>) {
            (childFragment as BaseRecyclerFragment<*>).onLoadedData(1, 0)
        }
        solrParam?.let {
            categoryRepository?.setSolrParams(it)
        }
        additionParam?.let {
            categoryRepository?.setSolrAdditionParam(it)
        }
        categoryRepository?.load(pageNumber)
        loadingViewHelper?.showLoading()
    }
}
