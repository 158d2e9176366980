/*
 * Category detail screen that rebuilds its parameters as a Solr program query filtered by
 * category, after the base reset has run. It also decides when a response is handed to the child
 * fragment, uses its own layout, shows the cast icon and hides search.
 */
package com.garlavo.espnplayer.android.ui.activity.impl

import com.garlavo.app.component.category.CategoryActivityParam
import com.garlavo.app.component.category.CategoryDetailActivity
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.espnplayer.android.R
import com.garlavo.services.response.NLSCategoryProgramsResponse

class AppCategoryDetailActivity : CategoryDetailActivity() {
    public override fun resetCategoryParam(
        param: CategoryActivityParam,
        newCategory: NLCCategory?,
        response: NLSCategoryProgramsResponse?
    ) {
        super.resetCategoryParam(param, newCategory, response)

        // If parentId is "5" and catId is "7", parentId becomes empty. If parentId is "5" and
        // catId is empty, parentId is kept for the catId2 filter below.
        if (param.parentId.isNotEmpty() && param.catId.isNotEmpty()) {
            param.parentId = ""
        }

        if (newCategory != null) {
            val solrCriteria = SolrCriteria()
            // A category with an id filters on catId, so id 12 gives "catId:12". One without an id
            // falls back to catId2 with the parent id.
            solrCriteria.fq =
                (if (newCategory.id.isNullOrEmpty()) "catId2:" + param.parentId else "catId:" + newCategory.id)
            CategoryActivityParam.CategoryActivityParamFactory.reset2SolrProgram(param, newCategory, solrCriteria)
        }
    }

    override fun shouldAttachResponse2ChildFragment(
        param: CategoryActivityParam,
        response: NLSCategoryProgramsResponse
    ): Boolean {
        // Only a response with at least one subcategory goes to the child fragment. A null or
        // empty list returns false.
        val nlsCategories = response.subCategories
        return !(nlsCategories == null || nlsCategories.isEmpty())
    }

    override fun getActivityLayoutId(): Int {
        return R.layout.app_activity_category_detail
    }

    override fun supportChromeCastMenuIcon(): Boolean {
        return true
    }

    override fun supportSearchIcon(): Boolean {
        return false
    }
}
