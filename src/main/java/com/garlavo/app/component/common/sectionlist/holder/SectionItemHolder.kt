package com.garlavo.app.component.common.sectionlist.holder

import com.garlavo.app.component.common.sectionlist.SectionListAdapter

/**
 * The holder of one section's rows: the section list's row holder, under the name the search
 * screens use.
 */
typealias SectionItemHolder<T> = SectionListAdapter.RowHolder<T>
