/*
 * Builds a history section identified only by its name. The name serves as the title, the section
 * name and the diff tag, so two history sections with the same name share one tag. rowType
 * defaults to 1, and source is always the same fixed NLCCategory.
 */
package com.garlavo.app.component.common.sectionlist.sectiondata

import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.engine.application.manager.ConfigurationManager
import java.io.Serializable

open class SectionDataHistory(private val name:String,
                         private val type:Int = TYPE_SECTION,
                         override val rowType: Int = 1,
                         private val showSubTitle: Boolean = true) : SectionData, Serializable {

    /**
     * A single placeholder category built from a constant seo name. source returns it for every
     * read.
     */
    private val nlcCategory = NLCCategory("invalidSeoName")

    override val source: Any? get() {
        return nlcCategory
    }

    override val title: String get() {
        return name
    }

    override val subTitle: String get() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.sitenav.viewall")
    }

    override fun showSubTitle(): Boolean = showSubTitle

    override fun getSectionName(): String {
        return title
    }

    override fun getSectionType(): Int {
        return type
    }

    override fun getDiffTag(): String {
        return title
    }

    companion object {
        const val TYPE_SECTION = 1
        const val TYPE_HISTORY = 1
    }
}
