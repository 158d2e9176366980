/*
 * Builds fragments from menu pages, caches them per menu and swaps them in one container,
 * reporting each change to an optional callback. instanceFragment builds or reuses a fragment;
 * showFragment records its title, may mark it primary, then hides/shows (keep-all) or replaces
 * (keep-one) according to the mode. currentFragment and the primary fragment drive onBackPressed.
 * Call setMode before the first instanceFragment, since the cache reads the mode once.
 */
package com.garlavo.app.component.common.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.ui.fragment.BaseFragment
import com.garlavo.engine.ui.util.NLFragments

/**
 * Shows the [Fragment]s created for [DynamicMenu]s in a single container, either keeping all of them
 * added or keeping only the current one.
 */
class FragmentNavigationComposite(private val mContext: Context,
                                  private val mFragmentManager: FragmentManager,
                                  private val mFragmentContainerId: Int,
                                  private val mCallback: FragmentNavigationCompositeCallback? = null) {

    companion object {
        const val MODE_KEEP_ONE = 0
        const val MODE_KEEP_ALL = 1
    }

    private val mHandler = Handler(Looper.getMainLooper())
    private var mMode: Int = MODE_KEEP_ALL
    /**
     * The cache reads the mode only on first access, so a later setMode changes how fragments are
     * shown but not whether the cache drops older entries.
     */
    private val mFragments by lazy { FragmentMap(isKeepAll()) }
    private val mFragmentTitles: FragmentTitleMap = FragmentTitleMap()
    var currentFragment: Fragment? = null
        private set
    private var mPrimaryFragment: Fragment? = null

    fun setMode(mode: Int) {
        mMode = mode
    }

    private fun isKeepAll(): Boolean {
        return mMode == MODE_KEEP_ALL
    }

    /**
     * Back handling order: pop the manager's back stack, let a BaseFragment consume it, return to
     * the primary fragment, and only with no current fragment defer to NLFragments.back; true
     * means handled.
     */
    fun onBackPressed(): Boolean {
        if (mFragmentManager.backStackEntryCount > 0) {
            mFragmentManager.popBackStack()
            return true
        }
        if (currentFragment is BaseFragment) {
            if ((currentFragment as BaseFragment).onBackPressed()) return true
        }
        if (mPrimaryFragment != null && mPrimaryFragment != currentFragment) {
            showFragment(mPrimaryFragment!!, mFragmentTitles[mPrimaryFragment!!], true)
            return true
        }
        if (currentFragment == null)
            return NLFragments.back(mFragmentManager, mFragmentContainerId)
        return false
    }

    /**
     * Removes every fragment the manager holds, not only ones shown here, and allows state loss so
     * it can run after state is saved.
     */
    fun destroy() {
        currentFragment = null
        mPrimaryFragment = null
        mFragmentTitles.clear()
        val transaction = mFragmentManager.beginTransaction()
        for (fragment in mFragmentManager.fragments) {
            transaction.remove(fragment)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Returns the cached fragment for the menu, creating it from the page's class name when
     * absent. If no page matches uiComponent, the cached result, possibly null, is returned
     * untouched. A passed bundle is filled in place with the menu and page under two fixed keys;
     * an existing fragment gets it as new arguments.
     */
    fun instanceFragment(dynamicMenu: DynamicMenu, bundle: Bundle? = null): Fragment? {
        var _bundle = bundle ?: Bundle()
        var fragment: Fragment? = mFragments[dynamicMenu]
        ConfigurationManager.NLConfigurations.getPage(dynamicMenu.uiComponent)?.let { page ->
            _bundle.putSerializable("com.garlavo.android.intent.Menu", dynamicMenu)
            _bundle.putSerializable("com.garlavo.framework.intent.extra.PAGE", page)
            if (fragment == null) {
                fragment = Fragment.instantiate(mContext, page.className, _bundle)
                mFragments[dynamicMenu] = fragment!!
            } else
                fragment!!.arguments = _bundle
        }
        return fragment
    }

    fun showFragment(fragment: Fragment, title: String? = null, primaryFragment: Boolean = false) {
        // A null title is stored as empty, so the callback gets "" rather than null.
        mFragmentTitles[fragment] = title ?: ""
        if (primaryFragment) mPrimaryFragment = fragment
        if (isKeepAll()) {
            showFragmentKeepAll(fragment)
        } else {
            showFragmentKeepOne(fragment)
        }
        mCallback?.onFragmentsChanged(fragment, mFragmentTitles[fragment], primaryFragment)
    }

    private fun showFragmentKeepAll(fragment: Fragment) {
        val transaction = mFragmentManager.beginTransaction()
        // Showing the fragment that is already current hides nothing and just shows it again.
        if (currentFragment != null && currentFragment != fragment) {
            transaction.hide(currentFragment!!)
            (currentFragment as? INLPagerItem)?.onPageUnSelected()
        }
        if (hasAdded(fragment)) {
            transaction.show(fragment)
            (fragment as? INLPagerItem)?.onPageSelected()
        } else {
            transaction.add(mFragmentContainerId, fragment)
            // a newly added fragment is told it is selected after a short delay
            mHandler.postDelayed({
                (fragment as? INLPagerItem)?.onPageSelected()
            }, 300L)
        }
        currentFragment = fragment

        transaction.commit()
    }

    private fun showFragmentKeepOne(fragment: Fragment) {
        val transaction = mFragmentManager.beginTransaction()
        // replace removes whatever the container held, so in this mode only the current fragment
        // stays added.
        transaction.replace(mFragmentContainerId, fragment)
        currentFragment = fragment
        transaction.commit()
    }

    private fun hasAdded(fragment: Fragment): Boolean {
        // Checked against the manager's live list, so a fragment removed by destroy is added again
        // on its next show.
        return mFragmentManager.fragments.contains(fragment)
    }

    private class FragmentMap(private val keepAll: Boolean) : HashMap<DynamicMenu, Fragment>() {
        override fun put(key: DynamicMenu, value: Fragment): Fragment? {
            // In keep-one mode each insert first empties the map, so caching menu B after menu A
            // drops A.
            if (!keepAll) {
                clear()
            }
            return super.put(key, value)
        }
    }

    private class FragmentTitleMap : SparseArray<String>() {
        /**
         * Titles are keyed by the fragment's hashCode, not by the fragment itself.
         */
        operator fun set(fragment: Fragment, value: String) {
            super.put(fragment.hashCode(), value)
        }

        operator fun get(fragment: Fragment): String {
            return super.get(fragment.hashCode())
        }
    }

    interface FragmentNavigationCompositeCallback {
        fun onFragmentsChanged(fragment: Fragment, title: String?, primaryFragment: Boolean)
    }
}
