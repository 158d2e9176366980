/*
 * Supplies plain English fallback texts for each error kind; a VolleyError uses its
 * localizedMessage when that is non-null.
 */
package com.garlavo.espnplayer.android.assit.passiveview

import com.android.volley.VolleyError

interface ErrorPassiveView {

    val noConnectionErrorMessage: String
        get() = "NoConnectionError"

    val noDataErrorMessage: String
        get() = "NoDataError"

    fun getVolleyErrorMessage(volleyError: VolleyError?): String {
        return volleyError?.localizedMessage ?: "VolleyError"
    }

    val defaultErrorMessage: String
        get() = "Error"

}
