/*
 * Builds a section from a navigation entry. It splits the entry's itemLayoutStyle into a section
 * style before "_" and an item style after it. The diff tag combines the entry's type, typeId and
 * name. With needRefresh, it also appends the construction time, so each new instance differs from
 * the last.
 */
package com.garlavo.app.component.common.sectionlist.sectiondata

import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.engine.application.manager.ConfigurationManager
import java.io.Serializable

open class SectionDataNavigation(private val navigation: NLCNavigation,
                            needRefresh:Boolean = false,
                            private val showSubTitle: Boolean =true) : SectionData, Serializable {
    private val sectionType = 1

    /**
     * Evaluated once at construction from the navigation's navigationType.
     */
    override val rowType = getNavigationType()

    /**
     * Empty unless needRefresh is set. In that case it holds the construction time in
     * milliseconds.
     */
    private val tag = if (needRefresh) "${System.currentTimeMillis()}" else ""

    /**
     * The same string as the diff tag, including any refresh suffix.
     */
    override fun getSectionName(): String {
        return getDiffTag()
    }

    override fun getSectionType(): Int {
        return sectionType
    }

    override fun getDiffTag(): String {
        return navigation.type + navigation.typeId + navigation.name + tag
    }

    override val source: Any? get() {
        return navigation
    }

    override val title: String get() {
        return navigation.displayName ?: ""
    }

    override val subTitle: String get() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.sitenav.viewall")
    }

    override fun showSubTitle() = showSubTitle

    fun getType(): String {
        return navigation.type ?: ""
    }

    open fun getNavigationType(): Int {
        return navigation.navigationType
    }

    /**
     * Returns the part after the first "_". For example, "grid_large" gives "large" and "grid_a_b"
     * gives "a". A value with no underscore is returned unchanged.
     */
    override val itemLayoutStyle: String get() {
        return navigation.itemLayoutStyle.let {
            if (it.contains("_")) {
                it.split("_")[1]
            } else it
        }
    }

    /**
     * True only when the part before the first "_" is "grid". "grid_large" gives true, while
     * "list_small" and "grid" give false.
     */
    override val isGridLayoutStyle: Boolean
        get() {
            return if (navigation.itemLayoutStyle.contains("_")) {
                navigation.itemLayoutStyle.split("_")[0] == SECTION_STYLE_GRID
            } else false
        }

    companion object {
        const val SECTION_STYLE_GRID = "grid"
    }
}
