package com.garlavo.app.component.common.utils

import com.garlavo.common.parser.CommonParser
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.response.NLSCategoryProgramsResponse

object CategoryUtil {

    /**
     * The category a /category response describes: the response's own fields (id, seoName, name,
     * description, images, style, flags, programs and sub-categories) carried over by name.
     */
    @JvmStatic
    fun convertCategoryProgramsResponse(response: NLSCategoryProgramsResponse): NLSCategory {
        val json = CommonParser.toJsonString(response, false, false)
        return CommonParser.parseJson(json, NLSCategory::class.java)
    }
}
