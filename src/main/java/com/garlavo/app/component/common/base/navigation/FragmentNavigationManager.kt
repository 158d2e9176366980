/*
 * Turns a page id into a Fragment instance. instantiateFragment first asks the configuration for a
 * page with that id. If one exists, the page and any menu entry with a matching uiComponent go
 * into the arguments, and the page's class name is used. Otherwise the built-in id-to-class map
 * supplies the name. instantiatePageFragment then creates the fragment by class name, giving null
 * when no name is found or creation throws.
 */
package com.garlavo.app.component.common.base.navigation

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garlavo.app.component.accounts.AccountOrderHistoryFragment
import com.garlavo.app.component.accounts.ForgotPasswordFragment
import com.garlavo.app.component.accounts.RegisterFragment
import com.garlavo.app.component.accounts.SignInFragment
import com.garlavo.app.component.accounts.purchase.LandingFragment
import com.garlavo.app.component.category.CategoryMasterFragment
import com.garlavo.app.component.common.widgets.webview.WebViewFragment
import com.garlavo.app.component.personal.FavoriteTeamFragment
import com.garlavo.app.component.settings.appinfo.AppInfoFragment
import com.garlavo.app.component.settings.menu.MoreMasterFragment
import com.garlavo.app.component.settings.notification.NotificationAlertFragment
import com.garlavo.app.core.application.manager.MenuManager
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager

/**
 * easy way to get all the page fragment.
 */
class FragmentNavigationManager {

    companion object {
        const val WEBVIEW_FRAGMENT = "webview"

        const val APPINFO_FRAGMENT = "appinfo"

        const val LOGIN_FRAGMENT = "signIn"
        const val REGISTER_FRAGMENT = "register"
        const val FORGETPASSWORD_FRAGMENT = "forgetpassword"
        const val ORDERHISTORY_FRAGMENT = "orderhistory"
        const val LANDING_FRAGMENT = "landing"

        const val CATEGORY_MASTER_FRAGMENT = "CategoryPage"
        const val MORE_MASTER_FRAGMENT = "MorePage"

        const val NOTIFICATION_ALERT_FRAGMENT = "alert"
        const val FAVORITE_TEAM_FRAGMENT = "favoriteteam"

        /**
         * Fallback from page id to fully qualified fragment class name, used only when the
         * configuration has no page or the page has no className; keys are matched
         * case-sensitively, so "CategoryPage" differs from "categorypage".
         */
        private val mFragmentNavigationRouterMap = hashMapOf(
            WEBVIEW_FRAGMENT to WebViewFragment::class.java.canonicalName,
            APPINFO_FRAGMENT to AppInfoFragment::class.java.canonicalName,
            LOGIN_FRAGMENT to SignInFragment::class.java.canonicalName,
            REGISTER_FRAGMENT to RegisterFragment::class.java.canonicalName,
            FORGETPASSWORD_FRAGMENT to ForgotPasswordFragment::class.java.canonicalName,
            ORDERHISTORY_FRAGMENT to AccountOrderHistoryFragment::class.java.canonicalName,
            LANDING_FRAGMENT to LandingFragment::class.java.canonicalName,

            CATEGORY_MASTER_FRAGMENT to CategoryMasterFragment::class.java.canonicalName,

            NOTIFICATION_ALERT_FRAGMENT to NotificationAlertFragment::class.java.canonicalName,
            FAVORITE_TEAM_FRAGMENT to FavoriteTeamFragment::class.java.canonicalName,

            MORE_MASTER_FRAGMENT to MoreMasterFragment::class.java.canonicalName
        )

        /**
         * Returns null when neither the configuration nor the map yields a class name, or when
         * instantiation fails.
         */
        fun instantiateFragment(
            context: Context,
            pageViewId: String,
            arguments: Bundle?
        ): Fragment? {
            val page = ConfigurationManager.NLConfigurations.getPage(pageViewId)
            // A non-null caller Bundle is reused rather than copied, so the extras below are
            // written into the caller's own bundle.
            val newArguments = arguments ?: Bundle()
            if (page != null) {
                newArguments.putSerializable("com.garlavo.framework.intent.extra.PAGE", page)
                // The menu entry is attached only when a configured page exists, and only if the
                // default menu tree holds a node whose uiComponent equals pageViewId.
                MenuManager.getDefault().menu.findMenu(pageViewId)?.let {
                    newArguments.putSerializable("com.garlavo.android.intent.Menu", it)
                }
            }
            // The configured class wins over the map: for "signIn" with a configured page whose
            // className is set, that class is created instead of SignInFragment; a configured page
            // with a null className falls back to the map.
            val className = page?.className ?: mFragmentNavigationRouterMap[pageViewId]
            return instantiatePageFragment(context, className, newArguments)
        }

        private fun instantiatePageFragment(
            context: Context,
            fragmentClassName: String?,
            arguments: Bundle
        ): Fragment? {
            // Both null and empty names stop here, so no reflective lookup is attempted.
            if (fragmentClassName.isNullOrEmpty()) {
                return null
            }
            var fragment: Fragment? = null
            // Any Throwable, such as an unknown class name, is caught and its stack trace printed,
            // and null is returned in its place.
            try {
                fragment = Fragment.instantiate(context, fragmentClassName, arguments)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            return fragment
        }

        /**
         * Depth-first pre-order search: a node is checked before its children, children in list
         * order, and the first match is returned; null or empty children end that branch, giving
         * null overall when nothing matches.
         */
        private fun DynamicMenu.findMenu(pageId: String): DynamicMenu? {
            if (pageId == this.uiComponent) {
                return this
            }
            val children = this.children
            if (!children.isNullOrEmpty()) {
                for (child in children) {
                    val menu = child.findMenu(pageId)
                    if (menu != null) {
                        return menu
                    }
                }
            }
            return null
        }
    }
}
