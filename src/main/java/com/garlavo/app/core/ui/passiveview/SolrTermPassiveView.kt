/*
 * Declares the Solr term response callback, which does nothing by default.
 */
package com.garlavo.app.core.ui.passiveview

import com.garlavo.app.core.response.NLSolrTermResponse

interface SolrTermPassiveView : BasePassiveView {

    fun onSolrTermLoaded(response: NLSolrTermResponse) {
    }
}
