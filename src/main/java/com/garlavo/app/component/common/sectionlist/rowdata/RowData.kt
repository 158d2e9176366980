/*
 * Row contract: the backing object plus a diff tag for list diffing.
 */
package com.garlavo.app.component.common.sectionlist.rowdata

import com.garlavo.android.diffrecycler.diff.DiffTag
import java.io.Serializable

interface RowData : Serializable, DiffTag {
    val source: Any?
}
