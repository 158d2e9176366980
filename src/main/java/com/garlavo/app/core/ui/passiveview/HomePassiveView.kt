/*
 * Declares the callback that receives the home response.
 */
package com.garlavo.app.core.ui.passiveview

import com.garlavo.services.response.NLSHomeResponse

interface HomePassiveView : BasePassiveView {

    fun onHomeLoaded(response: NLSHomeResponse)
}
