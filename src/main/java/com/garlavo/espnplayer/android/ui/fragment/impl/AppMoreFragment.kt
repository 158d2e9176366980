/*
 * Customizes the More page built on MoreMasterFragment, using AppHeaderBindingData for its header
 * and a configurable layout for view type 10. Each menu update in setMenuList adds a sign-out
 * footer when the user is signed in and removes it when signed out. The footer's binding is
 * inflated once and reused, and its clicks go to mFragmentCallback.logout. Header clicks either
 * close the activity or start subscribing, and the callback methods open a menu target, the login
 * screen, a sign-out dialog or the landing screen.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garlavo.app.component.accounts.AccountSignOutDialogFragment
import com.garlavo.app.component.category.FragmentPageStyle
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.settings.NLCDynamicMenu
import com.garlavo.app.component.settings.menu.MoreHeaderBindingData
import com.garlavo.app.component.settings.menu.DynamicMenuManager
import com.garlavo.app.component.settings.menu.MoreMasterFragment
import com.garlavo.app.component.settings.menu.MoreMenuCallback
import com.garlavo.app.core.CoreConstants
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.espnplayer.android.R

/**
 * The More page. It is also its own [MoreMenuCallback] (the fragment is asked before its host), so
 * its rows, sign-in, sign-out and subscribe act the same in the main screen's tab and in the
 * settings screen.
 */
class AppMoreFragment : MoreMasterFragment(), View.OnClickListener, MoreMenuCallback {

    override fun getHeaderBindingData(): MoreHeaderBindingData = AppHeaderBindingData()

    /**
     * Created by getSignOutBinding on first use and kept afterwards, so the same footer root can
     * be removed and added again on later menu updates.
     */
    private var mSignOutBinding: ViewDataBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTrackMode(CoreConstants.TRACK_MODE_PAGESELECT_PAGEUNSELECT)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Item animations are turned off for the More list.
        mDiffRecyclerView.setItemAnimator(null)
    }

    protected override fun getItemViewStyle(viewType: Int): Int {
        // View type 10 takes its layout from the page style key "subscriptionStyle" and falls back
        // to app_item_more_subscription_style1.
        return if (viewType == 10) FragmentPageStyle.getLayout(this, "subscriptionStyle", R.layout.app_item_more_subscription_style1) else super.getItemViewStyle(viewType)
    }

    override fun setMenuList(list: List<NLCDynamicMenu>) {
        super.setMenuList(list)
        if (APIManager.getDefault().isAuthenticated()) {
            val signOutBinding: ViewDataBinding = getSignOutBinding()
            // Any existing footer is removed before the sign-out footer is added, so repeated
            // setMenuList calls do not add it twice.
            if (mDiffRecyclerView.getFooterCount() > 0) {
                mDiffRecyclerView.removeFooter(signOutBinding.getRoot())
            }
            mDiffRecyclerView.addFooter(signOutBinding.getRoot())
        } else if (mSignOutBinding != null) {
            mDiffRecyclerView.removeFooter(mSignOutBinding!!.getRoot())
        }
    }

    private fun getSignOutBinding(): ViewDataBinding {
        if (mSignOutBinding == null) {
            // The layout is inflated without a parent, because it is attached later as a list
            // footer.
            mSignOutBinding = DataBindingUtil.bind(layoutInflater.inflate(R.layout.comp_setting_signout, null, false))
            // binding variable id 3 receives this fragment as the click handler
            mSignOutBinding!!.setVariable(3, this)
        }
        return mSignOutBinding!!
    }

    /**
     * Does nothing when mFragmentCallback is null.
     */
    override fun onClick(v: View) {
        if (mFragmentCallback != null) {
            mFragmentCallback!!.logout()
        }
    }

    /**
     * Clicks on any other view id go to the base header handling.
     */
    override fun onClick(view: View, viewModel: MoreHeaderBindingData) {
        when (view.id) {
            R.id.mCloseBtn -> {
                activity?.finish()
            }
            R.id.mSubscribeBtn -> {
                trackCustomEvent("settings:subscribe")
                if (mFragmentCallback != null) {
                    mFragmentCallback!!.subscribe()
                }
            }
            else -> super.onClick(view, viewModel)
        }
    }

    /**
     * Menu clicks are passed on with "settings" as the source tag, and the result tells whether
     * the click was handled.
     */
    override fun onMenuSelected(menu: DynamicMenu): Boolean {
        return DynamicMenuManager.onMenuClick(requireActivity(), menu, "settings")
    }

    override fun login() {
        ActivityNavigationManager.linkToLoginActivity(requireActivity(), "settings")
    }

    override fun logout() {
        // The sign-out dialog is shown in the child fragment manager under the tag "sign_out".
        AccountSignOutDialogFragment.newInstance().show(childFragmentManager, "sign_out")
    }

    override fun subscribe() {
        // Opens the landing screen with "settings" as the source, false, and two null arguments.
        ActivityNavigationManager.linkToLandingActivity(requireActivity(), "settings", false, null, null)
    }
}
