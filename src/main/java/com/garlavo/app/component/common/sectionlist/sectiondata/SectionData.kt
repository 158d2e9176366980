/*
 * Describes one section of a section list: its title, subtitle, source object, row type and item
 * layout style. Unless an implementation overrides them, rowType is 0, rowData is null, the layout
 * style is empty, the section is not a grid and the subtitle is shown.
 */
package com.garlavo.app.component.common.sectionlist.sectiondata

import com.garlavo.android.diffrecycler.diff.DiffSection
import com.garlavo.android.diffrecycler.diff.DiffTag
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import java.io.Serializable

interface SectionData : Serializable, DiffTag, DiffSection {

    val rowType: Int
        get() = 0

    val source: Any?

    val title: String

    val subTitle: String

    fun showSubTitle():Boolean = true

    val rowData: List<RowData>?
        get() = null

    val itemLayoutStyle: String
        get() = ""

    val isGridLayoutStyle: Boolean
        get() = false
}
