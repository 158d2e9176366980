/*
 * Extends the response callback with layout ids, page loading and the category and program click
 * handling that a host supplies.
 */
package com.garlavo.app.component.category

import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCProgram

interface ICategoryParentCallback:ICategoryResponseCallback{
    fun getSubCategoryLayoutId():Int

    fun getCategoryProgramLayoutId():Int

    fun onLoad(page:Int)

    fun onCategoryClick(category:NLCCategory)

    fun onProgramClick(program:NLCProgram)
}
