/*
 * Declares a callback for the Solr category response; its default body does nothing.
 */
package com.garlavo.app.core.ui.passiveview

import com.garlavo.app.core.response.NLSolrCategoryResponse

interface SolrCategoryPassiveView : BasePassiveView {

    fun onSolrCategoryLoaded(response: NLSolrCategoryResponse) {

    }
}
