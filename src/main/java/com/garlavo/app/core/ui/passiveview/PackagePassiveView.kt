/*
 * Declares the callback that receives the packages response.
 */
package com.garlavo.app.core.ui.passiveview

import com.garlavo.services.response.NLSPackagesResponse

interface PackagePassiveView : BasePassiveView {

    fun onPackageLoad(response: NLSPackagesResponse)

}
