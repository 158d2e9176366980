/*
 * Declares the Solr EPG response callback, which does nothing by default.
 */
package com.garlavo.app.core.ui.passiveview

import com.garlavo.app.core.response.NLSolrEpgResponse

interface SolrEpgPassiveView : BasePassiveView {

    fun onSolrEpgLoaded(response: NLSolrEpgResponse) {

    }
}
