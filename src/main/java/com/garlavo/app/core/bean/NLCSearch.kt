/*
 * Serializable search description whose type text is turned by searchType into one of four integer
 * codes, and whose method is read through solrPath with null replaced by an empty string.
 */
package com.garlavo.app.core.bean

import java.io.Serializable

open class NLCSearch : Serializable {

    var id: String? = null
    var type: String? = null
    var name: String? = null
    var style: String? = null
    var method: String? = null
    var solrCriteria: SolrCriteria? = null
    var replaceQuery: MutableMap<String, String>? = null

    // Maps the textual search type to one of the SERACH_TYPE_* codes, -1 if unknown
    open val searchType: Int
        get() = if (type != null) {
            // The match is exact and case-sensitive, so "solrgame" gives -1, the same as a null
            // type.
            when (type) {
                "SOLRGAME" -> SERACH_TYPE_SOLRGAME
                "SOLRPROGRAM" -> SERACH_TYPE_SOLRPROGRAM
                "SOLRCATEGORY" -> SERACH_TYPE_SOLRCATEGORY
                "SOLREPG" -> SERACH_TYPE_SOLREPG
                else -> -1
            }
        } else
            -1

    open val solrPath: String
        get() = if (method != null) method!! else ""

    companion object {

        /**
         * The codes start at 1, so none of them collides with the -1 returned for an unknown or
         * missing type.
         */
        const val SERACH_TYPE_SOLRGAME = 1
        const val SERACH_TYPE_SOLRPROGRAM = 2
        const val SERACH_TYPE_SOLRCATEGORY = 3
        const val SERACH_TYPE_SOLREPG = 4
    }
}
