/*
 * Maps error kinds to localized text by looking up message keys through getString, so
 * DefaultPassiveViewImp can show one user-facing message for each failure.
 */
package com.garlavo.espnplayer.android.assit.passiveview

import com.android.volley.NetworkError
import com.android.volley.ParseError
import com.android.volley.ServerError
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.AppBlackoutError
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization.getString

class AppErrorPassiveViewImp : ErrorPassiveView {
    override val noConnectionErrorMessage: String
        get() = getString("nl.message.networkerrormsg")

    override val noDataErrorMessage: String
        get() = getString("nl.message.nocontent")

    override val defaultErrorMessage: String
        get() = getString("nl.message.nocontent")

    /**
     * Branches are tested in order; Volley's NoConnectionError extends NetworkError and so gets
     * the connection text, while TimeoutError and other unmatched errors get the default, which
     * uses the same key as noDataErrorMessage.
     */
    override fun getVolleyErrorMessage(volleyError: VolleyError?): String = when (volleyError) {
        null -> defaultErrorMessage
        is ServerError -> getString("nl.message.serverisnotavailable")
        is NetworkError -> noConnectionErrorMessage
        is ParseError -> noDataErrorMessage
        is AppBlackoutError -> getString("nl.message.failedgeo")
        else -> defaultErrorMessage
    }
}
