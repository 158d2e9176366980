/*
 * Declares the callback for a category's programs response; its default body does nothing, so
 * implementers may skip it.
 */
package com.garlavo.app.core.ui.passiveview

import com.garlavo.services.response.NLSCategoryProgramsResponse

interface CategoryPassiveView : BasePassiveView {

    fun onCategoryPrograms(response: NLSCategoryProgramsResponse) {

    }
}
