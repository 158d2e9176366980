/*
 * Turns navigation requests into NLRouter route requests. Each companion function picks a route
 * string, attaches the caller's page name and a payload as extras under fixed string keys, then
 * calls navigation with the given Activity. Several functions let a DynamicMenu's router field
 * replace the default route. All category functions funnel into linkToCategoryActivity, which
 * fills in missing values before building. No state is kept between calls: every function starts a
 * fresh request from NLRouter.getInstance(), and the only shared data are the route constants and
 * the extra key strings, which whatever reads these extras must spell identically.
 */
package com.garlavo.app.component.common.base.navigation

import android.app.Activity
import android.os.Bundle
import com.garlavo.android.download.nl_download.bean.NLDownloadItem
import com.garlavo.android.download.nl_download.bean.NLDownloadItemImpl
import com.garlavo.android.nlrouter.api.NLRouter
import com.garlavo.app.component.category.CategoryActivityParam
import com.garlavo.app.component.category.CategoryMasterFragment
import com.garlavo.app.component.common.widgets.filter.FilterFragment
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.engine.application.data.DynamicMenu
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * Holds no instance members; every entry point lives in the companion.
 */
class ActivityNavigationManager {

    companion object {

        /**
         * Route strings handed to NLRouter build(); changing a value changes which route every
         * caller of the matching function requests.
         */
        const val ACTIVITY_DOWNLOAD_MANAGER = "download_manager"
        const val ACTIVITY_DOWNLOAD_PLAYER = "download_player"
        const val ACTIVITY_HOST_MAIN = "router_default_host"
        const val ACTIVITY_CHANNEL = "channel"
        const val ACTIVITY_CHANNEL_DETAIL = "channeldetail"
        const val ACTIVITY_VIDEO = "video"
        const val ACTIVITY_WEBVIEW = "webview"
        const val ACTIVITY_LANDING = "landing"
        const val ACTIVITY_PURCHASE = "packages"
        const val ACTIVITY_SEARCH = "search"
        const val ACTIVITY_APPINFO = "appinfo"
        const val ACTIVITY_SETTINGS = "settings"
        const val ACTIVITY_ALERT = "alert"
        const val ACTIVITY_FAVORITE_TEAM = "favoriteteam"
        const val ACTIVITY_ORDERHISTORY = "orderhistory"
        const val ACTIVITY_CATEGORY = "category"
        const val ACTIVITY_CAlENDAR = "calendar"
        const val ACTIVITY_CATEGORY_LIST = "category_list"
        const val ACTIVITY_CHANNELS_GUIDE = "tvguide"
        const val ACTIVITY_VIEW_ALL = "view_all"
        const val ACTIVITY_FILTER = "filter"

        const val ACTIVITY_FULLSCREEN_PLAYER = "fullscreen"
        const val ACTIVITY_LOGIN = "signIn"
        const val ACTIVITY_REGISTER = "register"
        const val ACTIVITY_FORGETPASSWROD = "forgetpassword"
        const val ACTIVITY_WATCHHISTORY = "watchhistory"
        const val ACTIVITY_WATCHLIST = "watchlist"
        const val ACTIVITY_FAVORITELIST = "favorite"
        const val ACTIVITY_GAME = "game"

        /**
         * Builds the default host route with no extras at all, so nothing about the source page
         * reaches the destination.
         */
        @JvmStatic
        fun linkToMainActivity(activity: Activity, sourcePageName: String) {
            NLRouter.getInstance().build(ACTIVITY_HOST_MAIN).navigation(activity)
        }

        /**
         * routerHost defaults to ACTIVITY_CHANNEL, but a caller may pass another host, for example
         * ACTIVITY_CHANNEL_DETAIL, to open a different route with the same CHANNEL extra. The
         * NLCChannelEpg overload below shares the default host but uses the CHANNEL.EPG key, so
         * only the key tells the two payloads apart.
         */
        @JvmStatic
        fun linkToChannelDetailActivity(activity: Activity, sourcePageName: String, nlcChannel: NLCChannel, routerHost: String = ACTIVITY_CHANNEL) {
            NLRouter.getInstance().build(routerHost)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .withSerializable("com.garlavo.android.intent.CHANNEL", nlcChannel)
                    .navigation(activity)
        }

        /**
         * extraBundle defaults to a new empty Bundle, so the EXTRA_BUNDLE key is always present
         * even when the caller has nothing to add.
         */
        @JvmStatic
        fun linkToGameDetailActivity(activity: Activity, sourcePageName: String, nlcGame: NLCGame, extraBundle: Bundle = Bundle()) {
            NLRouter.getInstance().build(ACTIVITY_GAME)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .withSerializable("com.garlavo.android.intent.GAME", nlcGame)
                    .withBundle("com.garlavo.android.intent.EXTRA_BUNDLE",extraBundle)
                    .navigation(activity)
        }

        /**
         * Sends the program under the PROGRAM key to the video route.
         */
        @JvmStatic
        fun linkToProgramDetailActivity(activity: Activity, sourcePageName: String, nlcProgram: NLCProgram) {
            NLRouter.getInstance().build(ACTIVITY_VIDEO)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .withSerializable("com.garlavo.android.intent.PROGRAM", nlcProgram)
                    .navigation(activity)
        }

        /**
         * Both url and title are non-null Kotlin Strings, so this overload always sets both
         * extras.
         */
        @JvmStatic
        fun linkToWebViewActivity(activity: Activity, sourcePageName: String, url: String, title: String) {
            NLRouter.getInstance().build(ACTIVITY_WEBVIEW)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .withString("com.garlavo.android.intent.Title", title)
                    .withString("com.garlavo.android.intent.webview.url", url)
                    .navigation(activity)
        }

        /**
         * Unlike the url/title overload, this sends the whole DynamicMenu under the Menu key and
         * lets the menu choose the route.
         */
        @JvmStatic
        fun linkToWebViewActivity(activity: Activity, sourcePageName: String, dynamicMenu: DynamicMenu) {
            // A menu whose router is null falls back to the webview route; a menu with router
            // "landing" would instead open the landing route carrying the same Menu extra.
            val router = dynamicMenu.router ?: ACTIVITY_WEBVIEW
            NLRouter.getInstance().build(router)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .withSerializable("com.garlavo.android.intent.Menu", dynamicMenu)
                    .navigation(activity)
        }

        /**
         * Login, register and forget-password requests carry only the source page name.
         */
        @JvmStatic
        fun linkToLoginActivity(activity: Activity, sourcePageName: String) {
            NLRouter.getInstance().build(ACTIVITY_LOGIN)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .navigation(activity)
        }

        @JvmStatic
        fun linkToRegisterActivity(activity: Activity, sourcePageName: String) {
            NLRouter.getInstance().build(ACTIVITY_REGISTER)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .navigation(activity)
        }

        @JvmStatic
        fun linkToForgetPasswordActivity(activity: Activity, sourcePageName: String) {
            NLRouter.getInstance().build(ACTIVITY_FORGETPASSWROD)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .navigation(activity)
        }

        @JvmStatic
        @JvmOverloads
        fun linkToFavoriteActivity(activity: Activity, sourcePageName: String,dynamicMenu: DynamicMenu? = null) {
            // Both a null menu and a menu with a null router lead to the favorite route.
            val router = dynamicMenu?.router ?: ACTIVITY_FAVORITELIST
            NLRouter.getInstance().build(router)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .navigation(activity)
        }

        /**
         * Same routing rule as the favorite list: the menu's router wins when set, otherwise the
         * watch history route, and the menu itself is not sent.
         */
        @JvmStatic
        @JvmOverloads
        fun linkToWatchHistoryActivity(activity: Activity, sourcePageName: String,dynamicMenu: DynamicMenu? = null) {
            val router = dynamicMenu?.router ?: ACTIVITY_WATCHHISTORY
            NLRouter.getInstance().build(router)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .navigation(activity)
        }

        /**
         * Same pattern again, with the watchlist route as the fallback.
         */
        @JvmStatic
        @JvmOverloads
        fun linkToWatchListActivity(activity: Activity, sourcePageName: String,dynamicMenu: DynamicMenu? = null) {
            val router = dynamicMenu?.router ?: ACTIVITY_WATCHLIST
            NLRouter.getInstance().build(router)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .navigation(activity)
        }

        @JvmStatic
        fun linkToLandingActivity(activity: Activity, sourcePageName: String, firstLaunch: Boolean, dynamicMenu: DynamicMenu? = null, serializable : Serializable?) {

            // The builder is held in a variable so the optional extras below can be added
            // conditionally before navigating.
            val data = NLRouter.getInstance().build(ACTIVITY_LANDING)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .withBoolean("com.garlavo.android.intent.LANDING_LAUNCH", firstLaunch)
            // A null payload leaves the landing.data key out entirely rather than storing a null
            // under it.
            if (serializable != null) {
                data.withSerializable("com.garlavo.android.intent.landing.data", serializable)
            }
            // The menu is only attached here; it never changes the route, which stays
            // ACTIVITY_LANDING.
            if (dynamicMenu != null) {
                data.withSerializable("com.garlavo.android.intent.Menu", dynamicMenu)
            }
            data.navigation(activity)

        }

        /**
         * autoOpen defaults to true, and as in the landing function the trailing serializable has
         * no default, so it must be named when the defaulted arguments before it are skipped.
         */
        @JvmStatic
        fun linkToPurchaseActivity(activity: Activity, sourcePageName: String, autoOpen :Boolean = true, dynamicMenu: DynamicMenu? = null, serializable: Serializable?) {
            val data = NLRouter.getInstance().build(ACTIVITY_PURCHASE)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .withBoolean("com.garlavo.android.intent.purchase.auto.open",autoOpen)
            // The optional payload goes under purchase.video and is omitted when null.
            if(serializable!=null){
                data.withSerializable("com.garlavo.android.intent.purchase.video", serializable)
            }
            if (dynamicMenu != null) {
                data.withSerializable("com.garlavo.android.intent.Menu", dynamicMenu)
            }
           data.navigation(activity)
        }

        @JvmStatic
        fun linkToSearchActivity(activity: Activity, sourcePageName: String) {
            NLRouter.getInstance().build(ACTIVITY_SEARCH)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .navigation(activity)
        }

        /**
         * dynamicMenu has no default here, so callers must pass it, even if only as null.
         */
        @JvmStatic
        fun linkToAppInfoActivity(activity: Activity, sourcePageName: String, dynamicMenu: DynamicMenu?) {

            // With a menu, the route is the menu's router or appinfo when that is null, and the
            // menu is attached. Without one, the appinfo route gets only the page name. For
            // example, a menu whose router is null still reaches appinfo but carries the Menu
            // extra.
            if (dynamicMenu != null) {
                val router = dynamicMenu.router ?: ACTIVITY_APPINFO
                NLRouter.getInstance().build(router)
                        .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                        .withSerializable("com.garlavo.android.intent.Menu", dynamicMenu)
                        .navigation(activity)
            } else {
                NLRouter.getInstance().build(ACTIVITY_APPINFO)
                        .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                        .navigation(activity)
            }
        }

        /**
         * With the defaults, a call passing only the activity and the page name sends data type
         * -1, showSection false and an empty group title to the alert route.
         */
        @JvmStatic
        @JvmOverloads
        fun linkToNotificationAlertActivity(activity: Activity, sourcePageName: String, dataType: Int = -1, dynamicMenu: DynamicMenu? = null, showSection: Boolean = false, pageGroupTitle: String = "") {
            // Both branches send the same data type, show-section and group-title extras. They
            // differ only in route choice and in whether the Menu extra is added.
            if (dynamicMenu != null) {
                val router = dynamicMenu.router ?: ACTIVITY_ALERT
                NLRouter.getInstance().build(router)
                        .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                        .withInt("com.garlavo.android.intent.extras.notification_data_type", dataType)
                        .withBoolean("com.garlavo.android.intent.extras.notification_support_show_section", showSection)
                        .withSerializable("com.garlavo.android.intent.Menu", dynamicMenu)
                        .withString("com.garlavo.android.intent.extras.group.title",pageGroupTitle)
                        .navigation(activity)
            } else {
                // No menu means the fixed ACTIVITY_ALERT route, whatever route a menu might
                // otherwise have named.
                NLRouter.getInstance().build(ACTIVITY_ALERT)
                        .withInt("com.garlavo.android.intent.extras.notification_data_type", dataType)
                        .withBoolean("com.garlavo.android.intent.extras.notification_support_show_section", showSection)
                        .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                        .withString("com.garlavo.android.intent.extras.group.title",pageGroupTitle)
                        .navigation(activity)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun linkToFavoriteTeamActivity(activity: Activity, sourcePageName: String, dynamicMenu: DynamicMenu? = null) {

            // The menu's router overrides the favorite team route only when the menu is present
            // and its router is non-null.
            if (dynamicMenu != null) {
                val router = dynamicMenu.router ?: ACTIVITY_FAVORITE_TEAM
                NLRouter.getInstance().build(router)
                        .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                        .withSerializable("com.garlavo.android.intent.Menu", dynamicMenu)
                        .navigation(activity)
            } else {
                NLRouter.getInstance().build(ACTIVITY_FAVORITE_TEAM)
                        .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                        .navigation(activity)
            }
        }


        /**
         * Same rule as appinfo: with a menu, its router or the order history route plus the Menu
         * extra; with null, only the page name.
         */
        @JvmStatic
        fun linkToOrderHistoryActivity(activity: Activity, sourcePageName: String, dynamicMenu: DynamicMenu?) {

            if (dynamicMenu != null) {
                val router = dynamicMenu.router ?: ACTIVITY_ORDERHISTORY
                NLRouter.getInstance().build(router)
                        .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                        .withSerializable("com.garlavo.android.intent.Menu", dynamicMenu)
                        .navigation(activity)
            } else {
                NLRouter.getInstance().build(ACTIVITY_ORDERHISTORY)
                        .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                        .navigation(activity)
            }

        }

        /**
         * Chooses the lookup mode from the category itself: an id that is null or "" falls back to
         * SEO-name lookup, and any other id gives id lookup. No source page name is taken here;
         * linkToCategoryActivity derives it from the activity.
         */
        @JvmStatic
        fun linkToCategoryDetailActivity(activity: Activity, category: NLCCategory, extraBundle: Bundle? = null) {
            // Example: a category with id "" and seoName "x" gives CATEGORY_SEONAME with "x" as
            // both parent and selection, and the category's isLeaf is not passed on. A null name
            // becomes "" in both branches.
            if (category.id.isNullOrEmpty()) {
                linkToCategoryActivity(
                        ACTIVITY_CATEGORY, activity,
                        // 2: look up by SEO names
                        CategoryActivityParam(CategoryMasterFragment.CategoryType.CATEGORY_SEONAME,
                                category.seoName,
                                category.seoName,
                                category.name ?: ""),
                        extraBundle
                )
            } else {
                // The id is non-null here because isNullOrEmpty returned false; the !! calls
                // depend on that check. Only this branch forwards category.isLeaf.
                linkToCategoryActivity(
                        ACTIVITY_CATEGORY, activity,
                        // 4: look up by ids
                        CategoryActivityParam(CategoryMasterFragment.CategoryType.CATEGORY_ID,
                                category.id!!,
                                category.id!!,
                                category.name ?: "",
                                isLeaf = category.isLeaf),
                        extraBundle
                )
            }
        }

        /**
         * Both SEO names default to "", and isLeaf is left to CategoryActivityParam's own default
         * rather than being set here.
         */
        @JvmStatic
        fun linkToCategoryDetailActivity(activity: Activity, parentSeoName: String = "", selectionSeoName: String = "", name: String?, extraBundle: Bundle? = null) {
            linkToCategoryActivity(
                    ACTIVITY_CATEGORY,
                    activity,
                    CategoryActivityParam(
                            CategoryMasterFragment.CategoryType.CATEGORY_SEONAME,
                            parentSeoName,
                            selectionSeoName,
                            name
                                    ?: ""
                    ),
                    extraBundle
            )
        }

        /**
         * Id-based lookup from raw strings. isLeaf is forced to false, because no category object
         * is available to read it from.
         */
        @JvmStatic
        fun linkToCategoryDetailActivityById(activity: Activity, parentId: String = "", catId: String = "", name: String?, extraBundle: Bundle? = null) {
            linkToCategoryActivity(
                    ACTIVITY_CATEGORY,
                    activity,
                    CategoryActivityParam(
                            CategoryMasterFragment.CategoryType.CATEGORY_ID,
                            parentId,
                            catId,
                            name
                                    ?: "",
                            isLeaf = false
                    ),
                    extraBundle
            )
        }

        /**
         * Named arguments skip the parent and selection parameters. isLeaf is fixed to true for
         * program lookups, and extraBundle may be null because linkToCategoryActivity replaces
         * null with an empty Bundle.
         */
        @JvmStatic
        fun linkToCategoryDetailActivityBySolrProgram(activity: Activity, name: String, solrCriteria: SolrCriteria, extraBundle: Bundle? = null) {
            linkToCategoryActivity(
                    ACTIVITY_CATEGORY,
                    activity,
                    // 16: look up programs through Solr
                    CategoryActivityParam(
                            CategoryMasterFragment.CategoryType.SOLR_PROGRAM,
                            name = name,
                            solrParam = solrCriteria,
                            isLeaf = true
                    ),
                    extraBundle
            )
        }

        /**
         * Category lookups set isLeaf to false. extraBundle is non-null here with an empty
         * default, while the Solr program variant takes a nullable one; both reach the router as a
         * real Bundle.
         */
        @JvmStatic
        fun linkToCategoryDetailActivityBySolrCategory(activity: Activity, name: String, solrCriteria: SolrCriteria, extraBundle: Bundle = Bundle()) {
            linkToCategoryActivity(
                    ACTIVITY_CATEGORY,
                    activity,
                    // 8: look up categories through Solr
                    CategoryActivityParam(
                            CategoryMasterFragment.CategoryType.SOLR_CATEGORY,
                            name = name,
                            solrParam = solrCriteria,
                            isLeaf = false
                    ),
                    extraBundle
            )
        }

        /**
         * Shared sink for every category route. The source page name is the calling Activity's
         * simple class name, not a caller-supplied string, and a null extraBundle is swapped for
         * an empty Bundle so the bundle key is always set. Public, so other code can pass its own
         * routerHost.
         */
        @JvmStatic
        fun linkToCategoryActivity(routerHost: String, activity: Activity, param: CategoryActivityParam, extraBundle: Bundle?) {
            NLRouter.getInstance()
                    .build(routerHost)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", activity.javaClass.simpleName)
                    .withSerializable("com.garlavo.android.intent.Category.extra.param", param)
                    .withBundle("com.garlavo.android.intent.Category.extra.bundle" , extraBundle ?: Bundle())
                    .navigation(activity)
        }

        /**
         * Sends the search description to the view-all route.
         */
        @JvmStatic
        fun linkToViewAllActivityBySearch(activity: Activity, sourcePageName: String, search: NLCSearch) {
            NLRouter.getInstance().build(ACTIVITY_VIEW_ALL)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .withSerializable("com.garlavo.android.intent.search", search)
                    .navigation(activity)
        }

        /**
         * Unlike the menu-aware functions above, the menu never changes the route here: both
         * branches go to ACTIVITY_VIEW_ALL, and the only difference is whether the Menu extra is
         * present.
         */
        @JvmStatic
        fun linkToViewAllActivityByNavigation(activity: Activity, sourcePageName: String, navigation: NLCNavigation, dynamicMenu: DynamicMenu?) {
            if (dynamicMenu != null) {
                NLRouter.getInstance().build(ACTIVITY_VIEW_ALL)
                        .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                        .withSerializable("com.garlavo.android.intent.navigation", navigation)
                        .withSerializable("com.garlavo.android.intent.Menu", dynamicMenu)
                        .navigation(activity)
            } else {
                NLRouter.getInstance().build(ACTIVITY_VIEW_ALL)
                        .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                        .withSerializable("com.garlavo.android.intent.navigation", navigation)
                        .navigation(activity)
            }
        }

        /**
         * EPG counterpart of the channel function above. It shares the routerHost default, but the
         * payload key is CHANNEL.EPG rather than CHANNEL.
         */
        @JvmStatic
        fun linkToChannelDetailActivity(activity: Activity, sourcePageName: String, nlcChannelEpg: NLCChannelEpg, routerHost: String = ACTIVITY_CHANNEL) {
            NLRouter.getInstance().build(routerHost)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .withSerializable("com.garlavo.android.intent.CHANNEL.EPG", nlcChannelEpg)
                    .navigation(activity)
        }

        /**
         * The filter setup is passed whole as a serialized FilterFragment.Configuration.
         */
        @JvmStatic
        fun linkToFilter(activity: Activity, sourcePageName: String, configuration: FilterFragment.Configuration) {
            NLRouter.getInstance().build(ACTIVITY_FILTER)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .withSerializable("com.garlavo.android.intent.INTENT_EXTRAS_FILTER_CONFIGURATION", configuration)
                    .navigation(activity)
        }

        /**
         * As with view-all, the menu only decides whether the Menu extra is added; the route is
         * always the TV guide.
         */
        @JvmStatic
        fun linkToChannelGuideActivity(activity: Activity, sourcePageName: String, dynamicMenu: DynamicMenu?) {
            if (dynamicMenu != null) {
                NLRouter.getInstance().build(ACTIVITY_CHANNELS_GUIDE)
                        .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                        .withSerializable("com.garlavo.android.intent.Menu", dynamicMenu)
                        .navigation(activity)
            } else {
                NLRouter.getInstance().build(ACTIVITY_CHANNELS_GUIDE)
                        .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                        .navigation(activity)
            }
        }

        /**
         * Carries only the source page name.
         */
        @JvmStatic
        fun linkToDownloadManagerActivity(activity: Activity, sourcePageName: String) {
            NLRouter.getInstance().build(ACTIVITY_DOWNLOAD_MANAGER)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .navigation(activity)
        }

        /**
         * Always sends the item's file path and extra info. The item object itself is added only
         * for the NLDownloadItemImpl type, so other NLDownloadItem implementations arrive with
         * path and extra info alone.
         */
        @JvmStatic
        fun linkToDownloadPlayerActivity(activity: Activity, sourcePageName: String, item: NLDownloadItem) {
            NLRouter.getInstance().build(ACTIVITY_DOWNLOAD_PLAYER)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", sourcePageName)
                    .withString("com.garlavo.android.intent.INTENT_EXTRAS_DOWNLOAD_VIDEO_PATH", item.getFilePath())
                    .withSerializable("com.garlavo.android.intent.INTENT_EXTRAS_DOWNLOAD_VIDEO_BEAN", item.getExtraInfo())
                    .apply {
                        // apply runs on the builder and returns that same builder, which keeps the
                        // chain going into navigation whether or not the extra was added.
                        if (item is NLDownloadItemImpl) {
                            withSerializable("com.garlavo.android.intent.INTENT_EXTRAS_DOWNLOAD_ITEM", item)
                        }
                    }
                    .navigation(activity)
        }

        //Settings
        @JvmStatic
        fun linkToSettingsActivity(activity: Activity, title: String = "") {
            // Like the category sink, this takes the page name from the Activity's class name.
            // title defaults to "", so the title key is always set.
            NLRouter.getInstance().build(ACTIVITY_SETTINGS)
                    .withString("com.garlavo.android.intent.SOURCE.PAGE.NAME", activity.javaClass.simpleName)
                    .withString("com.garlavo.android.intent.title", title)
                    .navigation(activity)
        }
    }
}
