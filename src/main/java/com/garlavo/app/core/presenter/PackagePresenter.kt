/*
 * Loads the available packages through APIManager instead of the Volley queue used by the other
 * presenters. Results go straight to the passive view, without the base presenter's notify
 * helpers.
 */
package com.garlavo.app.core.presenter

import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.app.core.ui.passiveview.PackagePassiveView
import com.garlavo.services.request.NLSPackagesRequest
import com.garlavo.services.response.NLSPackagesResponse

class PackagePresenter(passiveView: PackagePassiveView) : BasePresenter<PackagePassiveView>(passiveView) {

    fun loadPackages() {
        val request = NLSPackagesRequest()
        APIManager.getDefault().loadPackages(request, object : VolleyListener<NLSPackagesResponse> {
            override fun onErrorResponse(error: VolleyError) {
                // A NoConnectionError goes to onNoConnectionError with the error's message, and
                // every other VolleyError goes to onError. When no view is attached, the result is
                // dropped.
                if (error is NoConnectionError) {
                    mView?.run { this@run.onNoConnectionError(error.message) }
                } else {
                    mView?.run { this@run.onError(error)}
                }
            }

            override fun onResponse(response: NLSPackagesResponse) {
                mView?.run { this@run.onPackageLoad(response) }
            }
        })
    }

}
