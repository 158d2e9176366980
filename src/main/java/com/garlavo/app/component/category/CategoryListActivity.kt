/*
 * Opens a category page: it reads a CategoryActivityParam, then shows either the category fragment
 * directly or a loading fragment that reports back through onSubCategoryLoaded or
 * onCategoryProgramsLoaded. Each callback sets the toolbar title and arrow, picks a category,
 * writes the updated param into the intent extras and shows a category fragment built from those
 * extras. A drop-down of sub-category names is built once per intent, and choosing an item repeats
 * the same reset-and-show path. The open methods are hooks that subclasses override to change the
 * defaults.
 */
package com.garlavo.app.component.category

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.garlavo.android.nltracking_plugin.api.NLTrackingHelper
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.AppCompatActionbar
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.FragmentNavigationManager
import com.garlavo.app.component.common.utils.CategoryUtil
import com.garlavo.app.component.common.widgets.SimpleDropdownWindow
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.services.response.NLSCategoryProgramsResponse
import java.io.Serializable

open class CategoryListActivity : BaseComponentActivity(), ICategoryResponseCallback, SimpleDropdownWindow.SimpleDropdownItemSelectListener {
    /**
     * Assigned in onActivityCreated before initComponent runs, then changed in place by
     * resetArguments on each load or selection.
     */
    protected lateinit var mCategoryParam: CategoryActivityParam

    /**
     * The list the drop-down was built from, set only together with mDropdownWindow, so drop-down
     * indexes map straight into it.
     */
    private var mDataList: List<NLCCategory>? = null
    private var mDropdownWindow: SimpleDropdownWindow? = null

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_category_list
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        fragmentNavigationComposite.setMode(0)
        val activityParam = CategoryActivityParam.CategoryActivityParamFactory.getCategoryActivityParam(this)
        // Finishing and returning here keeps initComponent from reading the unassigned lateinit
        // param.
        if (activityParam == null) {
            finish()
            return
        } else {
            mCategoryParam = activityParam
        }

        initComponent()
    }

    private fun initComponent() {
        appcompatActionbar.setCurrNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_BACK)
        findViewById<TextView>(R.id.toolbar_title).setOnClickListener {
            // Does nothing until a load has created the window.
            mDropdownWindow?.showAsDropDown(it)
        }

        // SOLR_PROGRAM goes straight to the category fragment, and every other type waits for the
        // loading fragment's callback.
        if (mCategoryParam.type == CategoryMasterFragment.CategoryType.SOLR_PROGRAM) {
            showPrimaryFragment(getCategoryFragment(), mCategoryParam.name)
        } else {
            showPrimaryFragment(getLoadingFragment(), mCategoryParam.name)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Dropping the window lets the next sub-category load build a new one from its own list.
        mDropdownWindow?.run { if (isShowing) dismiss() }
        mDropdownWindow = null
    }

    override fun onSubCategoryLoaded(response: NLSCategoryProgramsResponse) {
        resetDropdownTitle(response)
        mCategoryParam.name = response.name

        val subCategoryDataList = response.subCategories.map { NLCCategory(it) }.toMutableList()
        val newDataList = resetSubCategoryList(response, subCategoryDataList)


        // Only the first load after creation or a new intent builds the window, so later loads
        // keep the first list.
        if (mDropdownWindow == null) {
            mDropdownWindow = initDropdownWindow(newDataList)
            mDataList = newDataList
        }


        var defaultCategory = getDefaultCategory(response, newDataList)
        // A non-empty catId overrides the default: CATEGORY_ID matches on id, CATEGORY_SEONAME on
        // seoName, and any other type matches nothing. For example, with CATEGORY_ID and catId
        // "42", the first entry whose id is "42" is chosen, or the default if none matches.
        if (mCategoryParam.catId.isNotEmpty()) {
            defaultCategory = newDataList.firstOrNull { category ->
                if (mCategoryParam.type == CategoryMasterFragment.CategoryType.CATEGORY_ID) {
                    mCategoryParam.catId == category.id
                } else {
                    mCategoryParam.type == CategoryMasterFragment.CategoryType.CATEGORY_SEONAME
                            && mCategoryParam.catId == category.seoName
                }
            } ?: defaultCategory
        }


        // Must run before getCategoryFragment, because the fragment is built from intent.extras,
        // which resetArguments rewrites.
        resetArguments(defaultCategory, response)
        val categoryFragment = getCategoryFragment()

        if (categoryFragment is CategoryMasterFragment &&
                shouldAttachResponse2ChildFragment(mCategoryParam, response)) {
            categoryFragment.setNLSCategoryProgramsResponse(response)
        }

        this.showPrimaryFragment(categoryFragment, defaultCategory.name)
    }

    //default action: select the first
    protected open fun getDefaultCategory(response: NLSCategoryProgramsResponse,
                                          list: List<NLCCategory>): NLCCategory {
        // An empty list makes this throw IndexOutOfBoundsException.
        return list[0]
    }

    protected open fun initDropdownWindow(list: List<NLCCategory>): SimpleDropdownWindow {
        val simpleDropdownWindow = SimpleDropdownWindow(this, R.layout.item_simple_dropdown)
        simpleDropdownWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_simple_dropdown_window))
        simpleDropdownWindow.setOnItemSelectListener(this)

        // Names keep the list order so the selected index maps back to the same category, and
        // seoName stands in when name is null.
        val names = list.map { it.name ?: it.seoName }
        simpleDropdownWindow.setDataList(names)

        return simpleDropdownWindow
    }


    override fun onCategoryProgramsLoaded(response: NLSCategoryProgramsResponse) {
        resetDropdownTitle(response)
        mCategoryParam.name = response.name

        // A response without a sub-category list becomes a single category, and no drop-down is
        // built.
        val nlcCategory = NLCCategory(CategoryUtil.convertCategoryProgramsResponse(response))

        resetArguments(nlcCategory, response)
        val categoryFragment = getCategoryFragment()

        if (categoryFragment is CategoryMasterFragment &&
                shouldAttachResponse2ChildFragment(mCategoryParam, response)) {
            categoryFragment.setNLSCategoryProgramsResponse(response)
        }

        showPrimaryFragment(categoryFragment,
                (nlcCategory.name ?: nlcCategory.seoName))
    }

    protected open fun resetDropdownTitle(response: NLSCategoryProgramsResponse) {
        updateTitle(response.name)

        // The arrow only appears when more than one sub-category exists: null, zero or one leaves
        // none, three shows it.
        val compoundDrawable =
                if (response.subCategories == null
                        || response.subCategories.isEmpty()
                        || response.subCategories.size <= 1) {
                    null
                } else {
                    ContextCompat.getDrawable(this, R.drawable.arrow_down)!!
                }
        // Converts 6 dp to pixels, so a density of 2.0 gives 12 px.
        findViewById<TextView>(R.id.toolbar_title).compoundDrawablePadding = (6 * resources.displayMetrics.density).toInt()
        findViewById<TextView>(R.id.toolbar_title).setCompoundDrawablesWithIntrinsicBounds(null, null, compoundDrawable, null)
    }

    protected open fun getCategoryFragment(): Fragment {
        // A fragment registered under "CategoryPage" takes precedence over CategoryMasterFragment,
        // and both receive the current extras.
        return FragmentNavigationManager.instantiateFragment(this, "CategoryPage",
                intent.extras) ?: CategoryMasterFragment.newInstance(intent.extras)
    }

    protected open fun getLoadingFragment(): Fragment {
        return CategoryLoadingFragment.newInstance(intent.extras)
    }

    override fun onItemSelect(data: String, index: Int) {
        mDataList?.run {
            // An empty list ignores the selection. The index comes from the drop-down position,
            // which matches mDataList.
            if (isNotEmpty()) {
                resetArguments(this[index])
                showPrimaryFragment(getCategoryFragment(), data)
            }
        }
    }

    protected open fun resetArguments(it: NLCCategory,
                                      response: NLSCategoryProgramsResponse? = null) {
        resetCategoryParam(mCategoryParam, it, response)

        // Storing the param in the extras is how fragments created afterwards by
        // getCategoryFragment see the chosen category.
        intent.putExtra("com.garlavo.android.intent.Category.extra.param",
                mCategoryParam as Serializable)

        // Logs a page click named after the category now in use.
        NLTrackingHelper.tryTrackPageClick(this::class.java,
                NLTrackingBasicParams().put("name", it.name))
    }

    open fun resetCategoryParam(param: CategoryActivityParam, newCategory: NLCCategory,
                                response: NLSCategoryProgramsResponse? = null) {
        // The response is not used here and is passed only so overrides can use it.
        CategoryActivityParam.CategoryActivityParamFactory.reset(param, newCategory)
    }

    val categoryActivityParam
        get() = mCategoryParam


    protected open fun resetSubCategoryList(response: NLSCategoryProgramsResponse,
                                            dataList: MutableList<NLCCategory>)
            : List<NLCCategory> {
        // Default hook that keeps the sub-categories unchanged and in order.
        return dataList
    }

    protected open fun shouldAttachResponse2ChildFragment(param: CategoryActivityParam,
                                                          response: NLSCategoryProgramsResponse)
            : Boolean {
        // By default the loaded response is not handed to CategoryMasterFragment.
        return false
    }
}
