/*
 * Routes taps on DynamicMenu entries to screens and looks those entries up in the menu tree held
 * by MenuManager. onMenuClick tries three dispatchers in order: by uiComponent, then by id or
 * router, then by widget value. It stops at the first one that returns true, so a menu matching
 * several rules is handled by the earliest. Lookups read the bottom menu list and the children of
 * the menu with id kMore. Absent lists give empty results or null rather than errors. Everything
 * lives in the companion object.
 */
package com.garlavo.app.component.settings.menu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.garlavo.android.nlrouter.api.NLRouter
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.core.application.manager.MenuManager
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager

class DynamicMenuManager {

    companion object {

        /**
         * These ids are matched by onMenuClickWithId. NL_MENU_ID_SETTING also names the parent
         * menu whose children form the secondary list.
         */
        const val NL_MENU_ID_PERSONAL_WATCHLIST = "kWatchlist"
        const val NL_MENU_ID_PERSONAL_HISTORY = "kWatchHistory"
        const val NL_MENU_ID_PERSONAL_FAVORITE = "kFavorite"
        const val NL_MENU_ID_SETTING = "kMore"

        /**
         * This value is matched only for menus whose type code equals the WIDGET type code.
         */
        private const val NL_MENU_WIDGET_SIGNIN = "signIn" //登录（widget类型，没有具体页面）

        /**
         * Each value is compared against DynamicMenu.uiComponent and selects one target screen or
         * the email action.
         */
        const val UIVIEW_APP_INFO = "AppInfoPage" //AppInfoPage: APP的信息
        const val UIVIEW_CHANNELS_GUIDE = "ChannelsGuidePage" //ChannelsGuidePage,频道收看引导页
        const val UIVIEW_DOWNLOAD = "DownloadPage"//DownloadPage，离线视频下载列表页面
        const val UIVIEW_EMAIL = "EmailPage" //EmailPage，邮件页面
        const val UIVIEW_FAVORITE_TEAM = "FavoriteTeamPage" //FavoriteTeamPage，favorite team选择页面
        const val UIVIEW_NOTIFICATION = "NotificationPage" //NotificationPage，通知提醒页面
        const val UIVIEW_ORDERHISTORY = "OrderHistoryPage" //OrderHistoryPage，订单历史
        const val UIVIEW_PURCHASE = "PackagesPage" //PackagesPage，packge选择页面
        const val UIVIEW_WEB_VIEW = "WebViewPage" //WebviewPage, 网页

        /**
         * 更多模块下底Menu
         */
        @JvmStatic
        fun bottomMenuList(): List<DynamicMenu> {
            // Gives an empty list when MenuManager holds no bottom menus, so callers never receive
            // null.
            return MenuManager.getDefault().bottomMenuList ?: emptyList()
        }

        /**
         * 筛选次级菜单
         */
        @JvmStatic
        fun secondaryMenuList(predicate: (DynamicMenu) -> Boolean): List<DynamicMenu> {
            // Keeps the children of the kMore menu that pass predicate, and is empty when that
            // menu or its children are missing. For example, { it.uiComponent == UIVIEW_EMAIL }
            // keeps only the email entries.
            val menu = MenuManager.getDefault().find(NL_MENU_ID_SETTING)
            return menu?.children?.filter(predicate) ?: emptyList()
        }

        /**
         * Searches the bottom menus first and then the kMore children, returning the first entry
         * whose router equals router. A router present in both lists therefore resolves to the
         * bottom entry, and the result is null when neither list holds a match.
         */
        @JvmStatic
        fun findMenuByRouter(router: String): DynamicMenu? {
            val bottom = MenuManager.getDefault().bottomMenuList?.find { menu -> TextUtils.equals(menu.router, router) }
            if (bottom != null) {
                return bottom
            }

            val secondary = MenuManager.getDefault().find(NL_MENU_ID_SETTING)?.children?.find { menu -> TextUtils.equals(menu.router, router) }
            if (secondary != null) {
                return secondary
            }

            return null
        }

        /**
         * Builds an ACTION_SEND intent from the menu's params. The "email" param becomes the
         * single recipient. The "subject" and "content" params are localization keys that are
         * resolved through NLLocalization before use. The chooser is titled with the menu title.
         */
        @JvmStatic
        fun sendEmail(context: Context, menu: DynamicMenu) {
            val email = menu.getParam("email")

            val receivers = arrayOf(email)
            val subject = ConfigurationManager.NLConfigurations.NLLocalization.getString(menu.getParam("subject"))
            val content = ConfigurationManager.NLConfigurations.NLLocalization.getString(menu.getParam("content"))

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/html"
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, content)
            intent.putExtra(Intent.EXTRA_EMAIL, receivers)
            context.startActivity(Intent.createChooser(intent, menu.title))
        }

        /**
         * Returns true once a handler has started navigation or the email action, and false when
         * no rule matched. Because || short-circuits, later handlers run only if earlier ones
         * returned false.
         */
        @JvmStatic
        fun onMenuClick(activity: Activity, menu: DynamicMenu, sourcePageName: String): Boolean {
            return onMenuClickWithUIView(activity, menu, sourcePageName) ||
                    onMenuClickWithId(activity, menu, sourcePageName) ||
                    onMenuClickWithWidgetValue(activity, menu, sourcePageName)
        }

        /**
         * Matching on uiComponent comes first. A menu with both a listed uiComponent and a router
         * therefore opens the uiComponent screen and never uses its router. Any unlisted value,
         * including null, falls through to false.
         */
        private fun onMenuClickWithUIView(activity: Activity, menu: DynamicMenu, pageName: String): Boolean {
            when (menu.uiComponent) {
                UIVIEW_APP_INFO -> {
                    ActivityNavigationManager.linkToAppInfoActivity(activity, pageName, menu)
                    return true
                }
                UIVIEW_CHANNELS_GUIDE -> {
                    ActivityNavigationManager.linkToChannelGuideActivity(activity, pageName, menu)
                    return true
                }
                UIVIEW_DOWNLOAD -> {
                    ActivityNavigationManager.linkToDownloadManagerActivity(activity, pageName)
                    return true
                }
                UIVIEW_FAVORITE_TEAM -> {
                    ActivityNavigationManager.linkToFavoriteTeamActivity(activity, pageName, menu)
                    return true
                }
                UIVIEW_NOTIFICATION -> {
                    ActivityNavigationManager.linkToNotificationAlertActivity(activity, pageName)
                    return true
                }
                UIVIEW_ORDERHISTORY -> {
                    ActivityNavigationManager.linkToOrderHistoryActivity(activity, pageName, menu)
                    return true
                }
                UIVIEW_PURCHASE -> {
                    ActivityNavigationManager.linkToLandingActivity(activity, pageName, false, menu, null)
                    return true
                }
                UIVIEW_WEB_VIEW -> {
                    ActivityNavigationManager.linkToWebViewActivity(activity, pageName, menu)
                    return true
                }
                UIVIEW_EMAIL -> {
                    sendEmail(activity, menu)
                    return true
                }
            }

            return false
        }

        /**
         * The three personal ids are checked before the router, so those menus open their fixed
         * screens even when they carry a router.
         */
        private fun onMenuClickWithId(activity: Activity, menu: DynamicMenu, pageName: String): Boolean {
            when (menu.id) {
                NL_MENU_ID_PERSONAL_FAVORITE -> {
                    ActivityNavigationManager.linkToFavoriteActivity(activity, pageName)
                    return true
                }
                NL_MENU_ID_PERSONAL_HISTORY -> {
                    ActivityNavigationManager.linkToWatchHistoryActivity(activity, pageName)
                    return true
                }
                NL_MENU_ID_PERSONAL_WATCHLIST -> {
                    ActivityNavigationManager.linkToWatchListActivity(activity, pageName)
                    return true
                }
            }
            // Any other menu with a non-empty router is opened through NLRouter, passing the
            // source page name and the menu itself. A null or empty router returns false, leaving
            // the widget check.
            return if (TextUtils.isEmpty(menu.router).not()) {//按router跳转
                NLRouter.getInstance().build(menu.router)
                        .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", pageName)
                        .withSerializable("com.garlavo.android.intent.Menu", menu)
                        .navigation(activity)
                true
            } else {
                false
            }
        }

        private fun onMenuClickWithWidgetValue(activity: Activity, menu: DynamicMenu, pageName: String): Boolean {
            // Only WIDGET-type menus qualify, and of those only the sign-in widget is handled. It
            // has no page of its own, so it opens the login screen instead.
            if (TextUtils.equals(menu.type.code, DynamicMenu.Type.WIDGET.code)) {
                when (menu.widgetValue) {
                    NL_MENU_WIDGET_SIGNIN -> {
                        ActivityNavigationManager.linkToLoginActivity(activity, pageName)
                        return true
                    }
                }
            }
            return false
        }
    }

}
