/*
 * Loads category program lists by id or SEO name with optional paging, or by Solr criteria, and
 * passes each result to the passive view's onCategoryPrograms. The id-based load stores the mode
 * and id, which refreshCallback reuses to reload while the refresh flag is set. refresh sets that
 * flag before loading, while the Solr load and destroyRefresh clear it. Periodic reloads therefore
 * run only after a refresh call and stop after a Solr load.
 */
package com.garlavo.app.core.presenter

import android.text.TextUtils

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.CategoryType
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

open class CategoryProgramPresenter2(
        passiveView: CategoryPassiveView,
        private val intervalKey: String = ""
) : BasePresenter<CategoryPassiveView>(passiveView) {
    companion object {
        /**
         * Page number 0 fails the pn > 0 check in load. With the defaults, neither pn nor ps is
         * sent, and the page size of 12 applies only when a positive page is given.
         */
        const val DEFAULT_PAGE_NUMBER = 0
        const val DEFAULT_PAGE_SIZE = 12
    }

    /**
     * Set by refresh and cleared by the Solr load and destroyRefresh. A plain id load leaves it as
     * it was.
     */
    private var mRefresh: Boolean = false
    /**
     * The id and mode from the latest id or SEO load, reused by refreshCallback.
     */
    private var mId: String? = null
    private var mMode: Int = CategoryType.ID

    fun load(
            @CategoryType mode: Int = CategoryType.ID,
            id: String,
            pn: Int = DEFAULT_PAGE_NUMBER,
            ps: Int = DEFAULT_PAGE_SIZE
    ) {
        mMode = mode
        mId = id
        cancelAllRequest()
        val request: NLSCategoryProgramsRequest = when (mode) {
            // The ID mode builds a plain id request and every other mode builds an SEO request. The if
            // below sets pn and ps on either type through the base class fields.
            CategoryType.ID -> NLSCategoryProgramsRequest(id)
            else -> NLSCategoryProgramsSeoRequest(id)
        }
        // Example: load(id = "x", pn = 2) sets pn 2 and ps 12 on the request.
        if (pn > 0) {
            request.pn = pn
            request.ps = ps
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

    fun load(
            @CategoryType mode: Int = CategoryType.SOLR_PROGRAM,
            solrCriteria: SolrCriteria
    ) {
        // Pending requests are cancelled for every mode. For any mode other than SOLR_PROGRAM nothing new is
        // loaded, so this call just clears what was loading.
        mRefresh = false
        cancelAllRequest()
        if (mode == CategoryType.SOLR_PROGRAM) {
            val listener = object : BaseRequestListener<NLSolrProgramResponse>() {
                override fun onResponse(response: NLSolrProgramResponse) {
                    mView?.onCategoryPrograms(convertSolr2NLSProgramResponse(response))
                }

                override fun onError(error: VolleyError?) = notifyError(error)

                override fun onNoConnectionError(defaultMessage: String?) =
                        notifyNoConnectionError(defaultMessage)
            }
            addRequestQueue(NLSolrProgramRequest(solrCriteria, listener))
        }
    }

    fun refresh(
            @CategoryType mode: Int = CategoryType.ID,
            id: String,
            pn: Int = DEFAULT_PAGE_NUMBER,
            ps: Int = DEFAULT_PAGE_SIZE
    ) {
        mRefresh = true
        load(mode, id, pn, ps)
    }

    /**
     * The flag is cleared before the base teardown, so refreshCallback will not reload until
     * refresh is called again.
     */
    override fun destroyRefresh() {
        this.mRefresh = false
        super.destroyRefresh()
    }

    /**
     * 定时刷新回调
     * 通过mRefresh来控制是否重新加载
     */
    override fun refreshCallback() {
        // The repeat load uses the default page arguments, so pn and ps are not set on the request
        // even if the first load asked for a page.
        if (mRefresh && !mId.isNullOrEmpty()) load(mode = mMode, id = mId!!)
    }

    override fun getIntervalSecs(): Int {
        return when {
            // An empty intervalKey yields -1. Otherwise the nl.service.interval value for the key
            // is parsed, with 300 passed as the parse default.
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
}
