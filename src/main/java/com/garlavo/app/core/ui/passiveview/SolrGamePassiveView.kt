/*
 * Declares the Solr game response callback, which does nothing by default.
 */
package com.garlavo.app.core.ui.passiveview

import com.garlavo.app.core.response.NLSolrGameResponse

interface SolrGamePassiveView : BasePassiveView {

    fun onSolrGameLoaded(response: NLSolrGameResponse) {
    }
}
