/*
 * Connects a category fragment to the presenter that fits its category type and turns presenter
 * results into calls on the fragment's ICategoryResponseCallback. attachTo must run first: it
 * reads the parameters, registers for lifecycle events and builds the matching presenter in init.
 * load then starts a request for a page, and the presenter answers through the passive-view
 * overrides at the bottom. Destroying the fragment clears the callback and destroys whichever
 * presenters were built.
 */
package com.garlavo.app.component.category

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garlavo.app.core.bean.SolrAdditionParam
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.presenter.CategoryProgramPresenter
import com.garlavo.app.core.presenter.SolrCategoryPresenter
import com.garlavo.app.core.presenter.SolrProgramPresenter
import com.garlavo.app.core.response.NLSolrCategoryResponse
import com.garlavo.app.core.response.NLSolrProgramResponse
import com.garlavo.app.core.ui.passiveview.CategoryPassiveView
import com.garlavo.app.core.ui.passiveview.SolrCategoryPassiveView
import com.garlavo.app.core.ui.passiveview.SolrProgramPassiveView
import com.garlavo.services.response.NLSCategoryProgramsResponse
import kotlin.math.max

/**
 * pageSize goes to CategoryProgramPresenter and, for the Solr types, is written into the criteria
 * as rows on each load.
 */
class CategoryRepository(private val pageSize:Int = 10):LifecycleObserver,CategoryPassiveView,SolrCategoryPassiveView,SolrProgramPassiveView {
    private var mCallback:ICategoryResponseCallback? = null
    private lateinit var mCategoryParam:CategoryActivityParam
    private var mSolrCategoryPresenter:SolrCategoryPresenter? = null
    /**
     * Assigned only for the two Solr types or by setSolrParams; for the other types it stays
     * uninitialised.
     */
    private lateinit var mSolrParams:SolrCriteria
    private var mCategoryProgramPresenter:CategoryProgramPresenter? = null
    private var mSolrProgramPresenter:SolrProgramPresenter? = null

    fun attachTo(fragment:Fragment){
        // The cast throws ClassCastException if the fragment does not implement
        // ICategoryResponseCallback. mCategoryParam must be set before init reads its type.
        mCallback = fragment as ICategoryResponseCallback
        mCategoryParam = CategoryActivityParam.CategoryActivityParamFactory.getCategoryActivityParam(fragment)
        fragment.lifecycle.addObserver(this)

        init()
    }

    /**
     * Only drops the callback and the observer; the presenters are not destroyed here, and their
     * later responses are ignored because mCallback is null.
     */
    fun detachTo(fragment:Fragment){
        mCallback = null
        fragment.lifecycle.removeObserver(this)
    }

    val name:String?
        get() = mCategoryParam.name

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        // Clearing mCallback first means any response delivered during teardown is dropped by the
        // null-safe calls.
        mCallback = null

        mCategoryProgramPresenter?.destroy()
        mSolrCategoryPresenter?.destroy()
        mSolrProgramPresenter?.destroy()
    }

    /**
     * One presenter is created per type and the others stay null, which is why load uses null-safe
     * calls. A missing solrParam falls back to an empty SolrCriteria.
     */
    private fun init(){
        when(mCategoryParam.type){
            CategoryMasterFragment.CategoryType.LINK,
            CategoryMasterFragment.CategoryType.CATEGORY_SEONAME,
            CategoryMasterFragment.CategoryType.CATEGORY_ID -> mCategoryProgramPresenter = CategoryProgramPresenter(this,pageSize)
            CategoryMasterFragment.CategoryType.SOLR_CATEGORY ->{
                mSolrParams = mCategoryParam.solrParam ?: SolrCriteria()
                mSolrCategoryPresenter = SolrCategoryPresenter(this)
            }
            CategoryMasterFragment.CategoryType.SOLR_PROGRAM ->{
                mSolrParams = mCategoryParam.solrParam ?: SolrCriteria()
                mSolrProgramPresenter = SolrProgramPresenter(this)
            }
        }
    }

    fun load(pageNumber:Int){
        when(mCategoryParam.type){
            CategoryMasterFragment.CategoryType.LINK,
            CategoryMasterFragment.CategoryType.CATEGORY_SEONAME ->{
                // For the three non-Solr types, a pageNumber of -1 selects the presenter overload
                // that takes no page argument.
                if (pageNumber == -1){
                    mCategoryProgramPresenter?.loadCategoryPrograms(mCategoryParam.getCategoryId())
                }else{
                    mCategoryProgramPresenter?.loadCategoryPrograms(mCategoryParam.getCategoryId(),pageNumber)
                }
            }
            CategoryMasterFragment.CategoryType.CATEGORY_ID -> {
                if (pageNumber == -1){
                    mCategoryProgramPresenter?.loadCategoryProgramsById(mCategoryParam.getCategoryId())
                }else{
                    mCategoryProgramPresenter?.loadCategoryProgramsById(mCategoryParam.getCategoryId(),pageNumber)
                }
            }
            CategoryMasterFragment.CategoryType.SOLR_CATEGORY ->{
                // Turns the 1-based page into start: pageNumber 3 gives start 2, while 1, 0 or -1
                // all give 0. rows is reset to pageSize on every load, even for criteria passed in
                // through setSolrParams.
                mSolrParams.start = max(pageNumber-1,0)
                mSolrParams.rows = pageSize
                mSolrCategoryPresenter?.loadSolrCategory(mSolrParams)
            }
            CategoryMasterFragment.CategoryType.SOLR_PROGRAM ->{
                mSolrParams.start = max(pageNumber-1,0)
                mSolrParams.rows = pageSize
                mSolrProgramPresenter?.loadSolrProgram(mSolrParams)
            }
        }

    }

    fun setSolrAdditionParam(additionParams:List<SolrAdditionParam>?) {
        // mSolrParams must already be set, so call this only for a Solr type or after
        // setSolrParams.
        mSolrParams.additionParams = additionParams
    }

    fun setSolrParams(solrParam:SolrCriteria) {
        mSolrParams = solrParam
    }

    override fun onCategoryPrograms(response: NLSCategoryProgramsResponse) {
        // Sub-categories take priority: a response with both sub-categories and programs is
        // reported as sub-categories, and one with neither is reported as an error.
        if (!response.subCategories.isNullOrEmpty()){
            mCallback?.onSubCategoryLoaded(response)
        }else if (!response.programs.isNullOrEmpty()){
            mCallback?.onCategoryProgramsLoaded(response)
        }else{
            mCallback?.onError()
        }
    }

    override fun onSolrCategoryLoaded(response: NLSolrCategoryResponse) {
        mCallback?.onSubCategoryLoaded(response)
    }

    override fun onSolrProgramLoaded(response: NLSolrProgramResponse) {
        mCallback?.onCategoryProgramsLoaded(response)
    }

    override fun onError(error: Throwable?) {
        // Both failure paths end in the same argument-less onError, so the fragment cannot tell a
        // connection problem from other errors.
        mCallback?.onError()
    }

    override fun onNoConnectionError(errorMsg: String?) {
        mCallback?.onError()
    }
}
