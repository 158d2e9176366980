/*
 * Wraps a category as a list row. Missing name, image and id become empty strings, and the
 * category id, or an empty string, is the diff tag, so categories without ids all share one tag.
 */
package com.garlavo.app.component.common.sectionlist.rowdata

import android.content.Context
import com.garlavo.app.component.R
import com.garlavo.app.core.bean.NLCCategory
import java.io.Serializable

class RowDataCategory(val category: NLCCategory) : Serializable, RowData {
    override val source: NLCCategory
        get() = category
    override fun getDiffTag(): String = source.id ?: ""

    val image: String
        get() = source.getImageUrl("sImg") ?: ""

    fun getReleaseDate(content: Context): String =
        source.getReleaseDate(content.getString(R.string.category_release_date))

    val name: String
        get() = source.name ?: ""

}
