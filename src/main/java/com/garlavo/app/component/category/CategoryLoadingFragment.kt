/*
 * Shows a loading view while a CategoryRepository bound to this fragment loads category data, then
 * passes results to the host activity. An error replaces the spinner with a localized no-content
 * message.
 */
package com.garlavo.app.component.category

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.widgets.LoadingViewHelper
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.response.NLSCategoryProgramsResponse

class CategoryLoadingFragment : BaseTrackingFragment(), ICategoryResponseCallback {
    private var mLoadingViewHelper: LoadingViewHelper? = null

    private var mCategoryRepository: CategoryRepository? = null

    companion object {
        fun newInstance(bundle: Bundle?): CategoryLoadingFragment {
            return CategoryLoadingFragment().apply {
                // A null bundle becomes an empty one, so arguments is never null.
                arguments = bundle ?: Bundle()
            }
        }
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_category_loading
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Attaching before load lets results come back through this fragment's callbacks. The
        // binding is undone in onDestroyView.
        mCategoryRepository = CategoryRepository().apply {
            attachTo(this@CategoryLoadingFragment)
        }

        mCategoryRepository?.load(-1)

        mLoadingViewHelper = LoadingViewHelper(view.findViewById(R.id.fragment_page),
                view.findViewById<ViewGroup>(R.id.loading_root)).apply { showLoading() }
    }

    override fun onDestroyView() {
        // Detaching before super stops callbacks from reaching a fragment whose view has been
        // destroyed.
        mCategoryRepository?.detachTo(this)
        super.onDestroyView()
    }

    // ICategoryResponseCallback

    override fun onError() {
        mLoadingViewHelper?.showErrorMsg(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent"))
    }

    override fun onSubCategoryLoaded(response: NLSCategoryProgramsResponse) {
        (activity as? ICategoryResponseCallback)?.onSubCategoryLoaded(response)
    }

    override fun onCategoryProgramsLoaded(response: NLSCategoryProgramsResponse) {

        (activity as? ICategoryResponseCallback)?.onCategoryProgramsLoaded(response)
    }
}
