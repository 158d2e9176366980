/*
 * Builds a section from a category. The secondary constructor first converts an NLSCategory into
 * an NLCCategory. The title and section name come from the category name, the subtitle is a
 * localized "view all" string, and the diff tag combines the category id with the time this object
 * was created.
 */
package com.garlavo.app.component.common.sectionlist.sectiondata

import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSCategory
import java.io.Serializable

open class SectionDataCategory(private val category: NLCCategory,
                          private val type:Int = TYPE_SECTION,override val rowType: Int = 0,
                          private val showSubTitle:Boolean = true): SectionData, Serializable {
    override fun getSectionType(): Int {
        return type
    }

    /**
     * Captured once at construction, so two sections for the same category built at different
     * milliseconds get different diff tags.
     */
    private val diffTag:Long = System.currentTimeMillis()

    override fun getSectionName(): String {
        return category.name?:""
    }

    /**
     * A missing id becomes empty. For id "42" and diffTag 5000 the result is "425000".
     */
    override fun getDiffTag(): String {
        return "${category.id?:""}$diffTag"
    }

    constructor(category: NLSCategory,type:Int = TYPE_SECTION,rowType: Int = 0,showSubTitle:Boolean = true)
            : this(NLCCategory(category),type,rowType,showSubTitle)

    override val source: Any? get() {
        return category
    }

    override val title: String get() {
        return category.name?:""
    }

    override val subTitle: String get() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.sitenav.viewall")
    }

    override fun showSubTitle(): Boolean = showSubTitle

    companion object {
        const val TYPE_SECTION = 1

        const val TYPE_ITEM = 0
    }
}
