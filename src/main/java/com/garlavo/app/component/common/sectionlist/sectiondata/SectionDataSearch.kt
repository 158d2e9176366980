/*
 * Presents one configured search, together with the query it ran with, as a section of the section
 * list. The search's name is the title, and a localized view-all text is the subtitle. Its style
 * string decides the item layout style and whether the section is a grid. The diff tag joins the
 * search's type, id, name and query, and also serves as the section name, so the same search with
 * a new query counts as a different section.
 */
package com.garlavo.app.component.common.sectionlist.sectiondata

import android.content.Context
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.engine.application.manager.ConfigurationManager
import java.io.Serializable

/**
 * One section of the search results: the configured search [nlcSearch] (its Solr type picks the
 * row holder), the [query] it ran with and the rows it found.
 */
open class SectionDataSearch(private val nlcSearch: NLCSearch,
                             context: Context,
                             private val showSubTitle: Boolean = true) : SectionData, Serializable {
    private val sectionType = 1

    var query: String? = null

    override var rowData: List<RowData>? = null

    override val rowType = nlcSearch.searchType

    override fun getSectionName(): String {
        return getDiffTag()
    }

    override fun getSectionType(): Int {
        return sectionType
    }

    override fun getDiffTag(): String {
        // A null query adds nothing. Example: type "x", id 5, name "News" and query "cup" give
        // "x5Newscup".
        return "${nlcSearch.type}${nlcSearch.id}${nlcSearch.name}${query ?: ""}"
    }

    override val source: Any? get() {
        return nlcSearch
    }

    override val title: String get() {
        return nlcSearch.name ?: ""
    }

    override val subTitle: String get() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.sitenav.viewall")
    }

    override fun showSubTitle() = showSubTitle

    override val itemLayoutStyle: String get() {
        // "grid_card" is item style "card" in a "grid" section, as for navigation sections.
        return (nlcSearch.style ?: "").let {
            // A style without "_", such as "card", is used whole as the item style.
            if (it.contains("_")) it.split("_")[1] else it
        }
    }

    override val isGridLayoutStyle: Boolean
        get() = (nlcSearch.style ?: "").let {
            // Only the part before the first "_" is compared with the grid style, so a style
            // without "_" is never a grid: "grid_card" is a grid, "grid" alone is not.
            it.contains("_") && it.split("_")[0] == SectionDataNavigation.SECTION_STYLE_GRID
        }
}
