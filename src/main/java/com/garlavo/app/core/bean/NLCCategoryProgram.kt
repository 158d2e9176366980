/*
 * Read-only view of an NLSProgram that maps its fields to title, subtitle, duration, date and
 * image, each read live from the wrapped program.
 */
package com.garlavo.app.core.bean

import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.services.bean.NLSProgram
import java.io.Serializable

/**
 * 专门从NLSDK接口请求到的数据封装的基类实体
 */
open class NLCCategoryProgram(val program: NLSProgram) : Serializable, DiffDataCallback {

    val id: String
        get() = program.id

    val title: String
        get() = program.name

    val subTitle: String
        get() = program.description

    val duration: String
        get() = program.runtime

    /**
     * Returns the GMT release date string unformatted.
     */
    val date: String
        get() = program.releaseDateGMT

    val image: String
        get() = program.nlImage

}
