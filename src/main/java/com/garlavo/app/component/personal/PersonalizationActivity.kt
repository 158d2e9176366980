/*
 * Reads the "router_host" intent extra to choose a favorites, watch-history or watchlist fragment,
 * keeps it in mCurrentFragment and shows it with a localized title. getPageTitle swaps that title
 * for a DynamicMenu title when the intent carries one. initComponent runs from onActivityCreated
 * and is open for subclasses.
 */
package com.garlavo.app.component.personal

import android.os.Bundle
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations

/**
 * 一个全屏的Fragment 容器Activity
 *
 * 在Activity 里面 展示全屏的Fragment
 */

open class PersonalizationActivity : BaseComponentActivity() {

    /**
     * Stays unset when "router_host" is missing or unrecognised, and reading it then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mCurrentFragment: BasePersonalizationFragment

    protected open fun initComponent() {

        // Without this extra, or with any other host value, no fragment is shown.
        if (intent.hasExtra("router_host")) {
            when (intent.getStringExtra("router_host")) {
                "favorite" -> {
                    mCurrentFragment =
                        FavoritesFragment.newInstance(
                            "program",
                            10
                        ) as BasePersonalizationFragment

                    showPrimaryFragment(
                        mCurrentFragment,
                        getPageTitle(
                            NLConfigurations.NLLocalization.getString("nl.personalization.favorite.title")
                        )
                    )
                }
                "watchhistory" -> {
                    mCurrentFragment =
                        WatchHistoryFragment.newInstance(
                            "program",
                            10
                        ) as BasePersonalizationFragment

                    showPrimaryFragment(
                        mCurrentFragment,
                        getPageTitle(
                            NLConfigurations.NLLocalization.getString("nl.personalization.watchhistory.title")
                        )
                    )
                }

                "watchlist" -> {

                    // The watchlist fragment is keyed by the default PersonalManager's play list
                    // name instead of the "program" and 10 arguments used above.
                    val playListName = PersonalManager.getDefault().playListName

                    mCurrentFragment =
                        WatchListFragment.newInstance(playListName) as BasePersonalizationFragment

                    showPrimaryFragment(
                        mCurrentFragment,
                        getPageTitle(
                            NLConfigurations.NLLocalization.getString("nl.personalization.watchlist.title")
                        )
                    )
                }
            }
        }
    }

    /**
     * A menu title in the extras wins over the localized default. If the intent carries a
     * DynamicMenu titled "Picks", "Picks" is returned. Null extras fall back to an empty Bundle,
     * so the default is returned.
     */
    protected fun getPageTitle(defaultTitle: String): String {
        var defaultTitle = defaultTitle
        val bundle = intent.extras ?: Bundle()

        if (bundle.containsKey("com.garlavo.android.intent.Menu")) {
            // The cast assumes the value stored under this key is a DynamicMenu.
            val menu = bundle.getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu
            defaultTitle = menu.title
        }

        return defaultTitle
    }

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_personalization
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after super.onActivityCreated, so the fragment is chosen only once the base
        // activity has finished its own creation step.
        initComponent()

    }

}
