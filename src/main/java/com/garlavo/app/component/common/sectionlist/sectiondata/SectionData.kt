package com.garlavo.app.component.common.sectionlist.sectiondata

import com.garlavo.android.diffrecycler.diff.DiffSection
import com.garlavo.android.diffrecycler.diff.DiffTag
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import java.io.Serializable

/**
 * Section model for the section list; it is Serializable, so implementations must keep
 * serializable fields.
 */
interface SectionData : Serializable, DiffTag, DiffSection {

    val rowType: Int
        get() = 0

    fun <T> getSource() : T

    fun getTitle(): String

    fun getSubTitle(): String

    fun showSubTitle():Boolean = true

    fun getRowData(): List<RowData>? = null

    /**
     * The empty default means a section without a style string uses the default item layout.
     */
    fun getItemLayoutStyle() : String = ""

    val isGridLayoutStyle: Boolean
        get() = false
}
