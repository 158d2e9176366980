/*
 * Hosts the favorite-team fragment, resolved under the navigation key "favoriteteam" with the
 * intent extras, and finishes the activity if none is produced. Intent extras set the toolbar
 * mode. A passed menu shows the back button, hides skip and supplies the title; without one, a
 * localized skip button is shown instead. The skip and done hooks are empty here.
 */
package com.garlavo.app.component.personal

import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageView

import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.FragmentNavigationManager
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager

open class FavoriteTeamActivity : BaseComponentActivity(), FavoriteTeamFragment.FavoritePageCallBack {

    val mFavoriteTeamSkip: NLTextView by lazy { findViewById(R.id.favorite_team_skip) }
    val mToolbarBack: AppCompatImageView by lazy { findViewById(R.id.toolbar_back) }

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_favorite_team
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before getPageTitle, because it sets mDynamicMenu, which the title reads.
        initPageToolBar()
        // apply returns the fragment itself, so finish runs only when instantiateFragment returns
        // null.
        FragmentNavigationManager.instantiateFragment(this,
            "favoriteteam",
            intent.extras)?.apply {
            showPrimaryFragment(this, getPageTitle())
        } ?: finish()

        mFavoriteTeamSkip.setOnClickListener {
            onFavoritePageSkip()
        }

        mToolbarBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun getPageTitle(): String {
        val bundle = intent.extras ?: Bundle()
        // Title priority: first the menu title (an empty string if the menu has none), then the
        // extras title, then the localized default. For example, extras with a title but no menu
        // give that title.
        return if (mDynamicMenu != null) mDynamicMenu?.title ?: "" else {
            when {
                bundle.containsKey("com.garlavo.android.intent.title") -> bundle.getString("com.garlavo.android.intent.title",
                    "")
                else -> ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.favoriteteam.title")
            }
        }
    }

    private fun initPageToolBar() {
        val bundle = intent.extras ?: Bundle()
        if (bundle.containsKey("com.garlavo.android.intent.Menu")) {
            // Holding a menu means this screen was opened from navigation, so back is offered
            // rather than skip.
            mDynamicMenu = bundle.getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu
            NLViewUtil.setVisibility(mToolbarBack, true)
            NLViewUtil.setVisibility(mFavoriteTeamSkip, false)
        } else {
            mFavoriteTeamSkip.setLocalizationText("nl.favoriteteam.skip")
            NLViewUtil.setVisibility(mToolbarBack, false)
            NLViewUtil.setVisibility(mFavoriteTeamSkip, true)
        }
    }

    /**
     * Does nothing unless a subclass overrides it; the skip button calls this.
     */
    open fun onFavoritePageSkip() {

    }

    override fun onFavoritePageDone() {

    }

}
