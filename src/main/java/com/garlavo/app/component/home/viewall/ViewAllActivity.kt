/*
 * Hosts a single "view all" screen whose content fragment is chosen from the launching intent's
 * extras. A search object under the search key is checked first, and a navigation object under the
 * navigation key is checked only when no search object is present. The type field of that object
 * picks one of the open factory methods, and a subclass can override those methods to supply
 * different fragments. The same object supplies the page title. If no fragment can be chosen, the
 * activity finishes straight away.
 */
package com.garlavo.app.component.home.viewall

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.services.bean.NLSNavigation

open class ViewAllActivity : BaseComponentActivity() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appcompatActionbar.setCurrNavigationIcon(2)
        // The block ends with an if that has no else, so run returns Unit rather than null, and
        // the finish branch runs only when getShowFragment returned null.
        getShowFragment()?.run {
            showPrimaryFragment(this, getPageTitle())
            // Keeping the activity open on outside touches applies only on tablets; on other
            // devices the default is left unchanged.
            if(DeviceManager.getDefault().isTablet) {
                setFinishOnTouchOutside(false)
            } //设置点击空白不关闭Activity
        }  ?: let {
            finish()
        }
    }

    private fun getShowFragment() : Fragment? {
        // Missing extras are treated as an empty bundle, so neither key matches, the result is
        // null and onActivityCreated finishes the activity.
        val arguments = intent.extras ?: Bundle()
        var showFragment: Fragment? = null
        when {
            // Search is checked before navigation, so when both keys are present the navigation
            // extra is ignored.
            arguments.containsKey("com.garlavo.android.intent.search") -> {
                val nlcSearch = arguments.getSerializable("com.garlavo.android.intent.search") as NLCSearch
                // Any searchType without a branch here gives null, which closes the activity.
                showFragment = when(nlcSearch.searchType) {
                    NLCSearch.SERACH_TYPE_SOLRGAME -> getSolrGameViewAllFragmentBySearch(nlcSearch)
                    NLCSearch.SERACH_TYPE_SOLRPROGRAM-> getSolrProgramViewAllFragmentBySearch(nlcSearch)
                    NLCSearch.SERACH_TYPE_SOLRCATEGORY-> getSolrCategoryViewAllFragmentBySearch(nlcSearch)
                    NLCSearch.SERACH_TYPE_SOLREPG-> getSolrEpgViewAllFragmentBySearch(nlcSearch)
                    else -> null
                }
            }
            arguments.containsKey("com.garlavo.android.intent.navigation") -> {
                val navigation = arguments.getSerializable("com.garlavo.android.intent.navigation") as NLCNavigation
                showFragment = when(navigation.navigationType) {
                    // A DL navigation also needs a DynamicMenu under the Menu key; without one the
                    // result is null and the activity closes.
                    NLSNavigation.DL -> {
                        if (arguments.containsKey("com.garlavo.android.intent.Menu")) {
                            //动态以及列表
                            val menu = arguments.getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu
                            getDynamicLeadViewAllFragment(menu)
                        }
                        else {
                            null
                        }
                    }
                    // Any other navigationType, as with searchType above, falls through to null.
                    NLSNavigation.SOLR_GAME -> getSolrGameViewAllFragmentByNavigation(navigation)
                    NLSNavigation.SOLR_PROGRAM -> getSolrProgramViewAllFragmentByNavigation(navigation)
                    NLSNavigation.SOLR_CATEGORY -> getSolrCategoryViewAllFragmentByNavigation(navigation)
                    NLSNavigation.CHANNELS -> getChannelViewAllFragmentByNavigation(navigation)
                    else -> null
                }
            }
            else -> {

            }
        }
        return showFragment
    }

    /**
     * Uses the same key precedence as getShowFragment, so the title always comes from the same
     * object as the fragment; a null name gives an empty title.
     */
    open fun getPageTitle(): String {
        val arguments = intent.extras ?: Bundle()
        var pageTitle = ""
        when {
            arguments.containsKey("com.garlavo.android.intent.search") -> {
                val nlcSearch = arguments.getSerializable("com.garlavo.android.intent.search") as NLCSearch
                pageTitle = nlcSearch.name ?: ""
            }
            arguments.containsKey("com.garlavo.android.intent.navigation") -> {
                val navigation = arguments.getSerializable("com.garlavo.android.intent.navigation") as NLCNavigation
                pageTitle = navigation.displayName ?: ""
            }
            else -> {

            }
        }
        return pageTitle
    }

    /**
     * Each of these factory methods wraps one newInstance call and is open so a subclass can
     * substitute its own fragment for that type.
     */
    open fun getSolrGameViewAllFragmentBySearch(nlcSearch: NLCSearch): Fragment {
        return SolrGameViewAllFragment.newInstance(nlcSearch)
    }

    open fun getSolrProgramViewAllFragmentBySearch(nlcSearch: NLCSearch): Fragment {
        return SolrProgramViewAllFragment.newInstance(nlcSearch)
    }

    open fun getSolrCategoryViewAllFragmentBySearch(nlcSearch: NLCSearch): Fragment {
        return SolrCategoryViewAllFragment.newInstance(nlcSearch)
    }

    open fun getSolrEpgViewAllFragmentBySearch(nlcSearch: NLCSearch): Fragment {
        return SolrEpgViewAllFragment.newInstance(nlcSearch)
    }

    open fun getSolrGameViewAllFragmentByNavigation(nlcNavigation: NLCNavigation): Fragment {
        return SolrGameViewAllFragment.newInstance(nlcNavigation)
    }

    open fun getSolrProgramViewAllFragmentByNavigation(nlcNavigation: NLCNavigation): Fragment {
        return SolrProgramViewAllFragment.newInstance(nlcNavigation)
    }

    open fun getSolrCategoryViewAllFragmentByNavigation(nlcNavigation: NLCNavigation): Fragment {
        return SolrCategoryViewAllFragment.newInstance(nlcNavigation)
    }

    open fun getChannelViewAllFragmentByNavigation(nlcNavigation: NLCNavigation): Fragment {
        return ChannelViewAllFragment.newInstance(nlcNavigation)
    }

    open fun getDynamicLeadViewAllFragment(dynamicMenu: DynamicMenu): Fragment {
        return DynamicLeadViewAllFragment.newInstance(dynamicMenu)
    }

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_view_all
    }

    /**
     * The Chromecast and search icons are turned off for this screen.
     */
    override fun supportChromeCastMenuIcon(): Boolean {
        return false
    }

    override fun supportSearchIcon(): Boolean {
        return false
    }
}
