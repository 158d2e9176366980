/*
 * Builds an NLSCategory from a category programs response by reflection, copying every non-static
 * field of NLSCategory that the response class declares with the same name and type.
 */
package com.garlavo.app.component.common.utils

import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.response.NLSCategoryProgramsResponse
import java.lang.reflect.Modifier

object CategoryUtil {

    /**
     * The category a /category response describes: each field of the category (id, seoName, name,
     * description, images, style, flags, programs and sub-categories) takes the response's field of
     * the same name and type.
     */
    @JvmStatic
    fun convertCategoryProgramsResponse(response: NLSCategoryProgramsResponse): NLSCategory {
        val category = NLSCategory()
        for (field in NLSCategory::class.java.declaredFields) {
            // Static fields, such as constants, are skipped.
            if (Modifier.isStatic(field.modifiers)) continue
            val source = try {
                // Only fields declared on the response class itself are looked up; an inherited
                // one throws NoSuchFieldException and is skipped.
                NLSCategoryProgramsResponse::class.java.getDeclaredField(field.name)
            } catch (e: NoSuchFieldException) {
                continue
            }
            // A field with the same name but a different type is skipped, so set never receives a
            // value of the wrong type.
            if (source.type != field.type) continue
            // Either field may be private, so access checks are turned off on both before get and
            // set.
            source.isAccessible = true
            field.isAccessible = true
            field.set(category, source.get(response))
        }
        return category
    }
}
