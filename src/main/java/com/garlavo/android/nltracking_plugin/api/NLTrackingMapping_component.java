/*
 * Registers shared component screens with NLTrackingHelper by page name, all with empty category
 * and detail and no action-click support. When run after NLTrackingMapping_app, as
 * NLTrackingHelperInit does, calls whose name is already taken add nothing. Seven calls are
 * dropped: register, alert, both settings entries, search and both category detail entries. Order
 * within this file matters too, since a second class with a name used here is also ignored.
 */
package com.garlavo.android.nltracking_plugin.api;

/**
 * NLTracking映射表
 */
final public class NLTrackingMapping_component {
    public static void init() {

        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.settings.appinfo.AppInfoFragment.class, "appInfo", "", "",
                        false);
        // Dropped when the app table runs first, since it already holds "register", so
        // RegisterFragment gets no page entry.
        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.accounts.RegisterFragment.class, "register", "", "", false);
        // Name matching is case-sensitive, so "Sign In" with its capitals and space only collides
        // with that exact string.
        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.accounts.SignInFragment.class, "Sign In", "", "", false);
        NLTrackingHelper.mapPageTracking(com.garlavo.app.component.accounts.ForgotPasswordFragment.class,
                "forgot password", "", "", false);
        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.personal.FavoriteTeamActivity.class, "favorite_team", "",
                        "", false);
        // "alert" is already held by AppNotificationAlertActivity, so this call adds nothing after
        // the app table.
        NLTrackingHelper.mapPageTracking(com.garlavo.app.component.settings.notification.NotificationAlertActivity.class,
                "alert", "", "", false);
        // This fragment and SettingsActivity below both use "settings", which the app table
        // already gives AppMoreFragment, so neither gets an entry. Even running alone, only this
        // first one would.
        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.settings.menu.MoreMasterFragment.class, "settings", "", "",
                        false);
        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.settings.SettingsActivity.class, "settings", "", "", false);
        // CategoryListActivity and CategoryDetailActivity share "category detail", already taken
        // by AppCategoryDetailActivity. Even without the app table, the list screen would claim
        // the name and the detail screen would be ignored.
        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.category.CategoryListActivity.class, "category detail", "",
                        "", false);
        // "category" is a distinct name, so CategoryMasterFragment registers normally.
        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.category.CategoryMasterFragment.class, "category", "", "",
                        false);
        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.category.CategoryDetailActivity.class, "category detail", "",
                        "", false);
        // "search" is already held by AppSearchActivity, so this call adds nothing.
        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.search.SearchActivity.class, "search", "", "", false);
        NLTrackingHelper.mapPageTracking(com.garlavo.app.component.channel.ChannelsGuideActivity.class, "tvGuide", "",
                "", false);
        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.common.widgets.calendar.CalendarActivity.class, "calendar",
                        "", "", false);
        NLTrackingHelper.mapPageTracking(com.garlavo.app.component.common.widgets.webview.WebViewActivity.class,
                "webview", "", "", false);
        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.common.widgets.filter.FilterActivity.class, "filter", "",
                        "", false);
        // The remaining names, from "welcome onboarding" on, appear in neither table before, so
        // they register whenever this table runs.
        NLTrackingHelper.mapPageTracking(com.garlavo.app.component.accounts.purchase.LandingFragment.class,
                "welcome onboarding", "", "", false);

        NLTrackingHelper.mapPageTracking(com.garlavo.app.component.accounts.purchase.PurchaseMasterFragment.class,
                "packages", "", "", false);
        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.download.DownloadManagerActivity.class, "download manager",
                        "", "", false);
        NLTrackingHelper
                .mapPageTracking(com.garlavo.app.component.download.DownloadVideoPlayerActivity.class, "download player",
                        "", "", false);
    }
}
