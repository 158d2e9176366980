/*
 * Builds the parameter object that tells the category screen what to show, from either an
 * Activity's intent extras or a Fragment's arguments. Three keys are tried in a fixed order: a
 * serialized parameter object first, then a router path, then a serialized menu. The router-path
 * and menu sources both turn a single seoName into a CATEGORY_SEONAME parameter. The companion's
 * reset methods then change the same instance in place once category data is known, so that the
 * caller can store it back as a serialized extra.
 */
package com.garlavo.app.component.category

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.engine.application.data.DynamicMenu
import java.io.Serializable

/**
 * Is Serializable so that it can be stored as an intent extra or Bundle argument. All fields are
 * mutable because the reset methods rewrite them after loading.
 */
class CategoryActivityParam(
    @CategoryMasterFragment.CategoryType var type: Int,
    var parentId: String = "",
    var catId: String = "",
    var name: String = "",
    var solrParam: SolrCriteria? = null,
    var isLeaf: Boolean = false
) : Serializable {

    /**
     * Returns parentId while it is set and falls back to catId otherwise. For example, with
     * parentId "a" and catId "b" it returns "a", and after reset clears parentId it returns "b".
     */
    fun getCategoryId(): String {
        return if (parentId.isNotEmpty()) parentId else catId
    }

    override fun toString(): String {
        return "{type=$type, parentId=$parentId, catId=$catId, name=$name, isLeaf=$isLeaf, solrParam=$solrParam}"
    }

    companion object CategoryActivityParamFactory {
        fun getCategoryActivityParam(activity: Activity): CategoryActivityParam? {
            val intent = activity.intent
            return when {
                // Order of checks matters: a stored parameter object wins over router_path, which
                // wins over a menu extra.
                intent.hasExtra("com.garlavo.android.intent.Category.extra.param") -> {
                    intent.getSerializableExtra("com.garlavo.android.intent.Category.extra.param") as CategoryActivityParam
                }
                intent.hasExtra("router_path") -> {
                    val seoName = intent.getStringExtra("router_path")!!
                    // The same seoName fills parentId, catId and name, so getCategoryId returns it
                    // until a reset clears parentId.
                    CategoryActivityParam(CategoryMasterFragment.CategoryType.CATEGORY_SEONAME, seoName, seoName, seoName)
                }
                intent.hasExtra("com.garlavo.android.intent.Menu") -> {
                    val menu = intent.getSerializableExtra("com.garlavo.android.intent.Menu") as DynamicMenu
                    val seoName: String = menu.getParam("seoName")
                    CategoryActivityParam(CategoryMasterFragment.CategoryType.CATEGORY_SEONAME, seoName, seoName, seoName)
                }
                else -> {
                    // A null result lets the calling Activity decide what to do.
                    // CategoryDetailActivity finishes itself in that case.
                    null
                }
            }
        }

        fun getCategoryActivityParam(fragment: Fragment): CategoryActivityParam {
            // Unlike the Activity variant, this one has no null result: missing arguments fail at
            // the non-null assertion, and arguments without any known key throw.
            val arguments = fragment.arguments!!
            return when {
                arguments.containsKey("com.garlavo.android.intent.Category.extra.param") -> {
                    arguments.getSerializable("com.garlavo.android.intent.Category.extra.param") as CategoryActivityParam
                }
                arguments.containsKey("router_path") -> {
                    val seoName = arguments.getString("router_path")!!
                    CategoryActivityParam(CategoryMasterFragment.CategoryType.CATEGORY_SEONAME, seoName, seoName, seoName)
                }
                arguments.containsKey("com.garlavo.android.intent.Menu") -> {
                    val menu = arguments.getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu
                    val seoName: String = menu.getParam("seoName")
                    CategoryActivityParam(CategoryMasterFragment.CategoryType.CATEGORY_SEONAME, seoName, seoName, seoName)
                }
                else -> {
                    throw IllegalArgumentException("can not find CategoryActivityParam!!!")
                }
            }
        }

        fun reset(param: CategoryActivityParam, category: NLCCategory?) {
            // A null category leaves the parameter completely unchanged.
            category ?: return
            with(param) {
                // Clearing parentId makes getCategoryId return catId from now on.
                parentId = ""
                name = category.name ?: name
                isLeaf = category.isLeaf
                // Only CATEGORY_SEONAME and CATEGORY_ID update catId. Any other type keeps its
                // current catId while name and isLeaf still change.
                when (param.type) {
                    CategoryMasterFragment.CategoryType.CATEGORY_SEONAME -> catId = category.seoName
                    CategoryMasterFragment.CategoryType.CATEGORY_ID -> catId = category.id ?: catId
                }
            }
        }

        /**
         * 将参数切换为 Solr 节目列表类型（type = 16），并使用给定分类与查询条件
         **/
        fun reset2SolrProgram(param: CategoryActivityParam, category: NLCCategory, solrParam: SolrCriteria) {
            // Overwrites the type whatever it was before and marks the category as a leaf. A null
            // category id or name keeps the previous value.
            with(param) {
                type = CategoryMasterFragment.CategoryType.SOLR_PROGRAM
                parentId = ""
                catId = category.id ?: catId
                name = category.name ?: name
                isLeaf = true
                this.solrParam = solrParam
            }
        }
    }
}
