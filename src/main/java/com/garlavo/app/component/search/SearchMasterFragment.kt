/*
 * Runs a search screen built around a SearchView whose text changes feed two independent paths.
 * When enabled, the autocomplete path asks SolrTermPresenter for term suggestions and shows them
 * in a RecyclerView. The auto-search path, also optional, schedules a delayed search. Submits,
 * auto-search timers and term clicks all end in one Handler message, which either creates a child
 * SiteSearchFragment with the query in a Bundle or passes the new query to the existing one.
 * searchMode is shared state: requesting terms sets it to autocomplete and a submit resets it, so
 * term responses that arrive after a submit are hidden.
 */
package com.garlavo.app.component.search

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.utils.isVisible
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.presenter.SolrTermPresenter
import com.garlavo.app.core.response.NLSolrTermResponse
import com.garlavo.app.core.ui.passiveview.SolrTermPassiveView
import com.garlavo.app.core.util.NLAppCoreUtil
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.toolkit.util.ParseUtil

open class SearchMasterFragment : BaseTrackingFragment(), SearchView.OnQueryTextListener,
    View.OnFocusChangeListener, View.OnClickListener, SolrTermPassiveView, OnTermItemClickListener {
    companion object {
        @JvmStatic
        fun newInstance(): SearchMasterFragment {
            return SearchMasterFragment()
        }

        /**
         * searchMode values: only MODE_AUTO_COMPLETE lets onSolrTermLoaded display the returned
         * terms.
         */
        const val MODE_SEARCH_SUBMIT = 1
        const val MODE_AUTO_COMPLETE = 2
        /**
         * Single message code; every send first removes pending copies, so at most one search is
         * queued.
         */
        const val MSG_SEARCH_DATA = 0x11



    }

    /**
     * Query the Handler reads when it fires; set on submit and, with auto-search, on every text
     * change, so the latest text wins.
     */
    private var mSearchQuery: String? = null
    var mSiteSearchFragment: SiteSearchFragment? = null
    private var mCloseCallBack: CloseCallBack? = null
    private var isSupportAutoComplete = false
    private var isSupportAutoSearch = false
    private var autoSearchDelay: Long = 0
    private var searchMode: Int = MODE_SEARCH_SUBMIT
    /**
     * Set by a term click just before setQuery so the text change it causes does not request
     * suggestions for the chosen term; cleared after that change.
     */
    private var isSubmitFromTermClick: Boolean = false


    private val mTermPresenter by lazy {
        SolrTermPresenter(this)
    }

    /**
     * Resolved through requireView on first access, so it must not be touched before
     * onViewCreated.
     */
    private val mSearchView by lazy {
        requireView().findViewById<SearchView>(R.id.search_view)
    }

    private val mTermsRecycleView by lazy {
        requireView().findViewById<RecyclerView>(R.id.terms_recycle)

    }

    private var mTermsAdapter: SearchTermsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_search_master, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponent(view)
    }

    open fun initComponent(view: View) {
        //search_src_text
        val searchAutoComplete = mSearchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        searchAutoComplete.setTextColor(ContextCompat.getColor(requireContext(), R.color.search_view_text_color))
        searchAutoComplete.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.search_view_hint_text_color))

        view.findViewById<AppCompatImageView>(androidx.appcompat.R.id.search_button).setImageResource(R.drawable.ic_search)
        view.findViewById<AppCompatImageView>(androidx.appcompat.R.id.search_close_btn).setImageResource(R.drawable.ic_close)
        view.findViewById<AppCompatImageView>(androidx.appcompat.R.id.search_mag_icon).setImageResource(R.drawable.ic_search)

        mSearchView.setIconifiedByDefault(false)
        mSearchView.setOnQueryTextListener(this)
        mSearchView.setOnQueryTextFocusChangeListener(this)

        // Outside TV devices the field is expanded as soon as the screen opens.
        if (DeviceManager.getDefault().isTV.not()) {
            mSearchView.onActionViewExpanded()
        }

        mSearchView.queryHint = NLConfigurations.NLLocalization.getString("nl.search.placeholder")

        view.findViewById<TextView>(R.id.cancel).apply {
            text = NLConfigurations.NLLocalization.getString("nl.search.title.cancel")
            setOnClickListener(this@SearchMasterFragment)
        }
        //是否支持自动搜索
        setSearchIsSupportAutoSearch()
        //自动的时间间隔
        setAutoSearchDelay()

        //是否支持自动显示terms数据
        setSearchIsSupportAutoComplete()
        mTermsRecycleView.layoutManager = LinearLayoutManager(context)
        mTermsRecycleView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        mTermsAdapter = SearchTermsAdapter(requireContext())
        mTermsAdapter!!.setOnTermItemClickListener(this)
        mTermsRecycleView.adapter = mTermsAdapter

    }

    /**
     * Is support terms auto-complete?
     */
    open fun setSearchIsSupportAutoComplete() {
        // Missing or unparsable configuration leaves autocomplete off.
        isSupportAutoComplete = ParseUtil.parseBoolean(
            NLConfigurations.getParam(
                "nl.service.solr.search", "autoComplete"
            ), false
        )
    }

    /**
     * Is support query request auto-complete.
     */
    open fun setSearchIsSupportAutoSearch() {
        isSupportAutoSearch = ParseUtil.parseBoolean(
            NLConfigurations.getParam(
                "nl.service.solr.search", "autoSearch"
            ), false
        )
    }

    open fun setAutoSearchDelay() {
        // The configuration value is in seconds: the default 2 becomes 2000 ms, and "5" becomes
        // 5000 ms.
        autoSearchDelay = ParseUtil.parseInt(
            NLConfigurations.getParam("nl.service.solr.search", "autoSearchDelaySec"), 2
        ) * 1000L
    }

    override fun onClick(v: View) {
        if (v.id == R.id.cancel) {
            onCancelClick()
        }
    }

    /**
     * The return value of onBackPressed is ignored, so when suggestions are visible the first
     * cancel only hides them, yet the close callback still fires.
     */
    open fun onCancelClick() {
        onBackPressed()
        mCloseCallBack?.onSearchPageClose()
    }

    open fun setCloseCallBack(closeCallBack: CloseCallBack) {
        mCloseCallBack = closeCallBack
    }

    /**
     * Back is consumed only to hide a visible, non-empty suggestion list; otherwise the base class
     * decides. The keyboard is hidden in both cases.
     */
    override fun onBackPressed(): Boolean {
        NLAppCoreUtil.hideKeyboard(context, view)
        if (mTermsRecycleView.isVisible && (mTermsAdapter?.itemCount ?: 0) > 0) {
            hideTermList()
            return true
        }

        return super.onBackPressed()
    }

    override fun onDestroyView() {
        NLAppCoreUtil.hideKeyboard(context, view)
        mTermPresenter.destroy()
        // Drops a pending search so the Handler cannot create or update the child fragment after
        // the view is gone.
        mSearchHandler.removeMessages(MSG_SEARCH_DATA)
        super.onDestroyView()
    }

    override fun onStop() {
        NLAppCoreUtil.hideKeyboard(context, view)
        super.onStop()
    }

    open fun loadTermsDate(query: String) {
        // Set before the request so the response is displayed when it arrives.
        searchMode = MODE_AUTO_COMPLETE
        val solrCriteria = SolrCriteria()
        solrCriteria.extras = hashMapOf("terms.prefix" to query)
        val termsField = ParseUtil.parseString(
            NLConfigurations.getParam("nl.feed.solr.terms", "query.terms.fl"), "name"
        )
        // The typed text goes in as the terms prefix; the field comes from configuration and
        // defaults to "name".
        mTermPresenter.loadSolrTerm(solrCriteria, termsField)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        this.clearFocus()
        this.hideTermList()
        if (query.isNullOrEmpty().not()) {
            searchMode = MODE_SEARCH_SUBMIT
            mSearchQuery = query
            // Cancels any pending auto-search so the immediate search below is not followed by a
            // duplicate.
            mSearchHandler.removeMessages(MSG_SEARCH_DATA)
            mSearchHandler.sendEmptyMessage(MSG_SEARCH_DATA)
        }

        // Returning false leaves SearchView's default submit handling in place.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        if (isSupportAutoComplete) {
            if (newText.isNullOrEmpty().not()) {
                if (isSubmitFromTermClick.not()) {
                    loadTermsDate(newText!!)
                }
            } else {
                hideTermList()
                mTermsAdapter?.clearDate()
            }
            // Reset on every change while autocomplete is on, so the flag covers only the change
            // caused by one term click.
            isSubmitFromTermClick = false
        }

        if (isSupportAutoSearch) {
            mSearchQuery = newText
            // Debounce: each change cancels the pending search and reschedules it. Typing "a",
            // "b", "c" quickly with a 2000 ms delay searches once, 2 s after "c". Clearing the
            // text cancels without rescheduling.
            mSearchHandler.removeMessages(MSG_SEARCH_DATA)
            if (newText.isNullOrEmpty().not()) {
                mSearchHandler.sendEmptyMessageDelayed(MSG_SEARCH_DATA, autoSearchDelay)
            }
        }
        return false
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == null) {
            return
        }

        // Regaining focus with text already present reloads suggestions for that text.
        if (v.id == R.id.search_view && isSupportAutoComplete && hasFocus
            && mSearchView.query.isNullOrEmpty().not()
        ) {
            loadTermsDate(mSearchView.query.toString())
        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    private val mSearchHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_SEARCH_DATA) {
                hideTermList()
                if (mSiteSearchFragment == null) {
                    val bundle = Bundle().apply {
                        putString("com.garlavo.android.intent.search.query", mSearchQuery)
                    }
                    setSearchListFragment(bundle)
                } else {
                    // mSearchQuery is non-null here because messages are sent only after a
                    // non-empty query has been stored.
                    getSearchListFragment()!!.changeSearchQuery(mSearchQuery!!)
                }
            }
        }
    }

    open fun getSearchListFragment(): SiteSearchFragment? {
        return mSiteSearchFragment
    }

    fun getSearchView(): SearchView {
        return mSearchView
    }

    open fun setSearchListFragment(bundle: Bundle) {
        // The guard ensures only one child list fragment is created and placed in the container.
        if (mSiteSearchFragment == null) {
            mSiteSearchFragment = SiteSearchFragment.newInstance(bundle)
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_search_list, mSiteSearchFragment!!)
                .commit()
        }
    }

    /**
     * Any failure empties and hides the suggestions rather than showing stale terms.
     */
    override fun onError(error: Throwable?) {
        mTermsAdapter?.clearDate()
        hideTermList()
    }

    override fun onNoConnectionError(errorMsg: String?) {
        mTermsAdapter?.clearDate()
        hideTermList()
    }

    override fun onSolrTermLoaded(response: NLSolrTermResponse) {
        if (response.names.isNullOrEmpty()) {
            mTermsAdapter?.clearDate()
            hideTermList()
            return
        }

        // A submit since the request has switched the mode, so late suggestions stay hidden.
        if (searchMode == MODE_AUTO_COMPLETE) {

            mTermsAdapter?.setDate(response.names)
            showTermList()

        } else {
            hideTermList()
        }
    }

    override fun onTermClick(termName: String) {
        hideTermList()
        isSubmitFromTermClick = true
        // Submitting with true triggers onQueryTextChange (skipped because of the flag) and then
        // onQueryTextSubmit, which runs the search.
        mSearchView.setQuery(termName, true)
    }

    open fun clearFocus() {
        mSearchView.clearFocus()
    }

    open fun hideTermList() {
        NLViewUtil.setVisibility(mTermsRecycleView, false)

    }

    open fun showTermList() {
        NLViewUtil.setVisibility(mTermsRecycleView, true)

    }
}
