/*
 * Shows a category's detail page inside a collapsing app bar whose header is data-bound to the
 * current category. On creation it reads a CategoryActivityParam from the intent and finishes if
 * there is none. A SOLR_PROGRAM parameter goes straight to the category fragment, while any other
 * type first shows a loading fragment. The ICategoryResponseCallback methods receive a programs
 * response, pick the category to show and rewrite the parameter. They then store it back into the
 * intent extras before building the category fragment from those extras. The many open hooks let
 * subclasses change the default category, the sub-category list and whether the response is handed
 * to the fragment.
 */
package com.garlavo.app.component.category

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.garlavo.android.nltracking_plugin.api.NLTrackingHelper
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams
import com.garlavo.app.component.BR
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.AppCompatActionbar
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.FragmentNavigationManager
import com.garlavo.app.component.common.utils.CategoryUtil
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.services.response.NLSCategoryProgramsResponse
import kotlin.math.abs

/**
 * 点播分类界面
 */
open class CategoryDetailActivity : BaseComponentActivity(), ICategoryResponseCallback {
    /**
     * Assigned in onActivityCreated and onNewIntent before any other use. Reading it earlier
     * throws because it is lateinit.
     */
    protected open lateinit var mCategoryParam: CategoryActivityParam
    /**
     * Set only by resetArguments. It supplies the title shown while the app bar is collapsed.
     */
    private var mCurrentCategory: NLCCategory? = null
    protected open var mHeaderBinding: ViewDataBinding? = null
    private val collapsingToolbar: CollapsingToolbarLayout? by lazy {
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
    }
    private val appbarLayout: AppBarLayout? by lazy {
        findViewById<AppBarLayout>(R.id.appbar_layout)
    }
    /**
     * The theme's action bar height converted to whole pixels. It serves as the collapse threshold
     * in onAppBarLayoutOffsetChange.
     */
    private val mActionBarSize: Int by lazy {
        val tv = TypedValue()
        theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
        TypedValue.complexToDimension(tv.data, resources.displayMetrics).toInt()
    }

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_category_detail
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fragmentNavigationComposite.setMode(0)
        /* 解析分类参数 */
        mCategoryParam = CategoryActivityParam.getCategoryActivityParam(this) ?: run {
            finish()
            return
        }
        // No category is passed here, so the default reset returns at once and the parameter stays
        // as parsed. Overrides may act on it.
        resetCategoryParam(mCategoryParam)
        initComponent()
    }

    /**
     * 初始化头部视图，并显示加载或分类 Fragment
     * @see CategoryLoadingFragment
     **/
    protected open fun initComponent() {
        appcompatActionbar.setCurrNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_BACK)
        // 设置头布局的数据显示
        mHeaderBinding = DataBindingUtil.bind(findViewById(R.id.category_detail_header));
        collapsingToolbar?.setExpandedTitleColor(Color.TRANSPARENT)
        collapsingToolbar?.setCollapsedTitleTextColor(Color.WHITE)
        appbarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            onAppBarLayoutOffsetChange(appBarLayout, offset)
        })
        // SOLR_PROGRAM skips the loading step and shows the category fragment at once. Every other
        // type waits behind the loading fragment.
        if (mCategoryParam.type == CategoryMasterFragment.CategoryType.SOLR_PROGRAM) {
            showPrimaryFragment(getCategoryFragment(), mCategoryParam.name)
        } else {
            showPrimaryFragment(getLoadingFragment(), mCategoryParam.name)
        }
    }

    /**
     * Only re-parses the parameter and swaps fragments. The header binding and app-bar listener
     * from initComponent are left as they are.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        /* 解析分类参数 */
        mCategoryParam = CategoryActivityParam.getCategoryActivityParam(this) ?: run {
            finish()
            return
        }
        if (mCategoryParam.type == CategoryMasterFragment.CategoryType.SOLR_PROGRAM) {
            showPrimaryFragment(getCategoryFragment(), mCategoryParam.name)
        } else {
            showPrimaryFragment(getLoadingFragment(), mCategoryParam.name)
        }
    }

    protected open fun onAppBarLayoutOffsetChange(appBarLayout: AppBarLayout, offset: Int) {
        // The offset runs from 0 when fully expanded down to minus totalScrollRange. For example,
        // with a range of 400 and a threshold of 168, an offset of -300 gives 100, which counts as
        // collapsed, while an offset of 0 gives 400, which counts as expanded.
        val isCollapsed = abs(offset + appBarLayout.totalScrollRange) <= mActionBarSize
        // The title appears only when collapsed. When expanded it is cleared, and the expanded
        // title colour is transparent anyway.
        collapsingToolbar?.title = if (isCollapsed) mCurrentCategory?.name else ""
    }

    override fun onSubCategoryLoaded(response: NLSCategoryProgramsResponse) {
        updateTitle(response.name)
        mCategoryParam.name = response.name
        val categoryDetailList = arrayListOf<NLCCategory>()
        response.getSubCategories().forEach {
            categoryDetailList.add(NLCCategory(it))
        }
        // 重设二级分类列表
        val dataList = resetSubCategoryList(response, categoryDetailList)
        // 选择默认分类
        var defaultCategory = getDefaultCategory(response, dataList)
        /* 处理列表中存在与传入分类 id 相同的项，刷新为该项 */
        if (mCategoryParam.catId.isNotEmpty()) {
            // The first entry whose id (for CATEGORY_ID) or seoName (for CATEGORY_SEONAME) equals
            // catId replaces the default. Any other type, or no match, keeps the default from
            // getDefaultCategory.
            for (category in dataList) {
                if ((mCategoryParam.type == CategoryMasterFragment.CategoryType.CATEGORY_ID && mCategoryParam.catId == category.id)
                    || (mCategoryParam.type == CategoryMasterFragment.CategoryType.CATEGORY_SEONAME && mCategoryParam.catId == category.seoName)) {
                    /* 找到相同的项（type, catId） */
                    defaultCategory = category
                    break
                }
            }
        }
        // Must run before getCategoryFragment, because that fragment is built from intent.extras,
        // which resetArguments has just updated.
        resetArguments(defaultCategory, response)
        val fragment = getCategoryFragment()
        if (fragment is CategoryMasterFragment) {
            if (shouldAttachResponse2ChildFragment(mCategoryParam, response)) {
                fragment.setNLSCategoryProgramsResponse(response)
            }
        }
        showPrimaryFragment(fragment, defaultCategory.name)
    }

    /**
     * 获取默认选中项
     * @return 默认选中的列表项
     **/
    protected open fun getDefaultCategory(response: NLSCategoryProgramsResponse, list: List<NLCCategory>): NLCCategory {
        // By default the list is ignored, and the response itself, converted into a category, is
        // chosen.
        return NLCCategory(CategoryUtil.convertCategoryProgramsResponse(response))
    }

    override fun onCategoryProgramsLoaded(response: NLSCategoryProgramsResponse) {
        updateTitle(response.name)
        mCategoryParam.name = response.name
        // 使用当前 CategoryProgramResponse 直接作为一级分类传递
        val dataBody = NLCCategory(CategoryUtil.convertCategoryProgramsResponse(response))
        resetArguments(dataBody, response) // 更改参数
        val fragment = getCategoryFragment()
        if (fragment is CategoryMasterFragment) {
            if (shouldAttachResponse2ChildFragment(mCategoryParam, response)) {
                fragment.setNLSCategoryProgramsResponse(response)
            }
        }
        // 以分类名称（无则用 seoName）作为标题
        showPrimaryFragment(fragment, dataBody.name ?: dataBody.seoName)
    }

    /**
     * 通过当前 Activity 传递的 Bundle 初始化二级分类
     **/
    protected open fun getCategoryFragment(): Fragment {
        // Falls back to a CategoryMasterFragment when the navigation manager returns null for
        // "CategoryPage".
        return FragmentNavigationManager.instantiateFragment(
            this,
            "CategoryPage", intent.extras
        ) ?: CategoryMasterFragment.newInstance(intent.extras)
    }

    /**
     * 获取加载过渡 Fragment
     **/
    protected open fun getLoadingFragment(): Fragment {
        return CategoryLoadingFragment.newInstance(intent.extras)
    }

    /**
     * @param it 用这个分类刷新 CategoryParam
     * @param response 分类节目响应
     */
    protected open fun resetArguments(
        it: NLCCategory,
        response: NLSCategoryProgramsResponse? = null
    ) {
        // The parameter is updated before it is written to the intent, so the stored extra already
        // reflects the new category.
        resetCategoryParam(mCategoryParam, it, response)
        // Uses the key that getCategoryActivityParam checks first, so later reads of the intent or
        // the built fragments' arguments find this updated object.
        intent.putExtra("com.garlavo.android.intent.Category.extra.param", mCategoryParam)
        NLTrackingHelper.tryTrackPageClick(javaClass, NLTrackingBasicParams().put("name", it.name))
        mCurrentCategory = it
        //Toolbar 中的 header 设置数据
        mHeaderBinding?.setVariable(BR.data, mCurrentCategory)
        mHeaderBinding?.setVariable(BR.imageSize, "bImg")
    }

    /**
     *
     * @param newCategory 用这个分类刷新参数
     * @param response 分类节目响应
     **/
    open fun resetCategoryParam(
        param: CategoryActivityParam,
        newCategory: NLCCategory? = null,
        response: NLSCategoryProgramsResponse? = null
    ) {
        // The default uses only newCategory; response is available for overrides.
        CategoryActivityParam.reset(param, newCategory)
    }

    /**
     * 依据参数 response 重置二级分类列表
     **/
    protected open fun resetSubCategoryList(
        response: NLSCategoryProgramsResponse,
        dataList: MutableList<NLCCategory>
    ): List<NLCCategory> {
        // Default returns the list unchanged.
        return dataList
    }

    /**
     * 是否需要将响应附加至二级分类
     **/
    protected open fun shouldAttachResponse2ChildFragment(param: CategoryActivityParam, response: NLSCategoryProgramsResponse): Boolean {
        // Default always attaches the response to a CategoryMasterFragment.
        return true
    }
}
