/*
 * Wraps a dynamic lead as a list row. The numeric id serves as both the diff tag and the key for
 * the image URL. Text fields become empty strings when missing, while the link and the linked
 * game, program, category and channel pass through as nullable values.
 */
package com.garlavo.app.component.common.sectionlist.rowdata

import com.garlavo.app.core.bean.NLCDynamicLead
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import java.io.Serializable

class RowDataDynamicLead(val dynamicLead: NLCDynamicLead) : Serializable, RowData {
    override val source: NLCDynamicLead
        get() = dynamicLead
    /**
     * The id is an Int, so the tag is never empty, unlike the category and channel rows.
     */
    override fun getDiffTag(): String = source.id.toString()

    val id: Int
        get() = source.id

    /**
     * Built from the id alone, so two leads with the same id share an image.
     */
    val image: String
        get() = NLImagesUtil.getDLImageUrl(id.toString())

    val title: String
        get() = source.title ?: ""

    val description: String
        get() = source.description ?: ""

    val subTitle: String
        get() = source.subTitle ?: ""

    val link: String?
        get() = source.link

    val game: NLSGame? get() = source.game

    val program: NLSProgram? get() = source.program

    val category: NLSCategory? get() = source.category

    val channel: NLSChannel? get() = source.channel

    companion object {
        const val TYPE_GAME = 0
        const val TYPE_PROGRAM = 1
        const val TYPE_LINK = 2
        const val TYPE_CHANNEL = 4
        const val TYPE_CATEGORY = 6
    }
}
