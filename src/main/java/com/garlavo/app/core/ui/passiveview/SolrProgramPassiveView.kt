/*
 * Declares the Solr program response callback, which does nothing by default.
 */
package com.garlavo.app.core.ui.passiveview

import com.garlavo.app.core.response.NLSolrProgramResponse

interface SolrProgramPassiveView : BasePassiveView {

    fun onSolrProgramLoaded(response: NLSolrProgramResponse) {

    }
}
