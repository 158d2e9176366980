/*
 * Loads category program lists from one of three sources: a type id, an SEO name or a Solr
 * criteria object. Each result goes to the passive view's onCategoryPrograms. Every load first
 * cancels pending requests and records its source in mDataSource. The periodic refresh callback
 * repeats only SEO-name loads, always asking for page 1. Its interval is read from configuration
 * under intervalKey.
 */
package com.garlavo.app.core.presenter

import android.text.TextUtils

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.app.core.request.NLSolrProgramRequest
import com.garlavo.app.core.response.NLSolrProgramResponse
import com.garlavo.app.core.ui.passiveview.CategoryPassiveView
import com.garlavo.app.core.util.convertSolr2NLSProgramResponse
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.request.NLSCategoryProgramsRequest
import com.garlavo.services.request.NLSCategoryProgramsSeoRequest
import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.toolkit.util.ParseUtil

@Deprecated(message = "")
open class CategoryProgramPresenter(
    passiveView: CategoryPassiveView,
    private val ps: Int = 10,
    private val intervalKey: String = ""
) : BasePresenter<CategoryPassiveView>(passiveView) {

    /**
     * These values are stored in mDataSource to mark which load method ran last, and
     * refreshCallback acts only on TYPE_SEONAME.
     */
    companion object {
        const val TYPE_SEONAME = 1
        const val TYPE_ID = 2
        const val TYPE_SOLR = 3
    }

    /**
     * The last SEO name passed to loadCategoryPrograms, kept so the refresh callback can repeat
     * that load.
     */
    private var mSeoName: String? = null

    /**
     * Starts at -1, which matches none of the TYPE_ constants, so a refresh before any load does
     * nothing.
     */
    private var mDataSource: Int = -1

    override fun refreshCallback() {
        val seoName = mSeoName
        // Example: after loadCategoryPrograms("news") and then loadCategoryProgramsById("7"),
        // mSeoName is still "news" but mDataSource is TYPE_ID, so nothing reloads.
        if (!TextUtils.isEmpty(seoName) && mDataSource == TYPE_SEONAME) {
            loadCategoryPrograms(seoName!!, 1)
        }
    }

    override fun getIntervalSecs(): Int {
        return when {
            // Without a key this returns -1. Otherwise it parses the configured value under
            // nl.service.interval for the key, passing 300 as the parse default.
            TextUtils.isEmpty(intervalKey) -> -1
            else -> ParseUtil.parseInt(
                ConfigurationManager.NLConfigurations.getParam(
                    "nl.service.interval",
                    intervalKey
                ),
                300
            )
        }
    }

    fun loadCategoryProgramsById(typeId: String, pn: Int = -1) {
        mDataSource = TYPE_ID
        cancelAllRequest()
        val request = NLSCategoryProgramsRequest(typeId)
        // The default pn of -1 leaves the request's own paging untouched. With pn 2, both pn 2 and
        // ps 10 are set.
        if (pn > 0) {
            request.ps = ps
            request.pn = pn
        }
        val listener = object : BaseRequestListener<NLSCategoryProgramsResponse>() {
            override fun onResponse(response: NLSCategoryProgramsResponse) {
                mView?.onCategoryPrograms(response)
            }

            override fun onError(error: VolleyError?) = notifyError(error)

            override fun onNoConnectionError(defaultMessage: String?) =
                notifyNoConnectionError(defaultMessage)
        }
        addRequestQueue(BaseNLServiceRequest(request, listener, listener))
    }

    fun loadCategoryPrograms(seoName: String, pn: Int = -1) {
        mDataSource = TYPE_SEONAME
        cancelAllRequest()
        mSeoName = seoName
        val request = NLSCategoryProgramsSeoRequest(seoName)
        if (pn > 0) {
            request.pn = pn
            request.ps = ps
        }
        val listener = object : BaseRequestListener<NLSCategoryProgramsResponse>() {
            override fun onResponse(response: NLSCategoryProgramsResponse) {
                // Only this SEO path calls startRefresh(false) on each outcome, before the view or
                // error callback runs.
                startRefresh(false)
                mView?.onCategoryPrograms(response)
            }

            override fun onError(error: VolleyError?) {
                startRefresh(false)
                notifyError(error)
            }

            override fun onNoConnectionError(defaultMessage: String?) {
                startRefresh(false)
                notifyNoConnectionError(defaultMessage)
            }
        }
        addRequestQueue(BaseNLServiceRequest(request, listener, listener))
    }

    fun loadCategoryProgramsBySolr(solrCriteria: SolrCriteria) {
        mDataSource = TYPE_SOLR
        cancelAllRequest()
        val listener = object : BaseRequestListener<NLSolrProgramResponse>() {
            override fun onResponse(response: NLSolrProgramResponse) {
                // The Solr response is converted to the NLS category response type, so the view
                // receives one type from all three sources.
                mView?.onCategoryPrograms(convertSolr2NLSProgramResponse(response))
            }

            override fun onError(error: VolleyError?) = notifyError(error)

            override fun onNoConnectionError(defaultMessage: String?) =
                notifyNoConnectionError(defaultMessage)
        }
        addRequestQueue(NLSolrProgramRequest(solrCriteria, listener))
    }
}
