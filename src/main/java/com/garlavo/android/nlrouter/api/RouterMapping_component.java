/*
 * Registers the shared component screens with NLRouter. It makes one mapActivity call per route
 * key, each naming the Activity to open, with null as the third argument and "router_default_host"
 * as the fourth. The 28 calls span personalization, settings, browsing, search, the channel guide,
 * account, purchase, downloads and playback keys. init keeps no state and only issues the calls in
 * order. NLTrackingMapping_component separately maps many of these same classes to page names for
 * tracking.
 */
package com.garlavo.android.nlrouter.api;

import com.garlavo.app.component.accounts.AccountActivity;
import com.garlavo.app.component.accounts.OrderHistoryActivity;
import com.garlavo.app.component.accounts.purchase.LandingActivity;
import com.garlavo.app.component.accounts.purchase.PurchaseActivity;
import com.garlavo.app.component.activity.impl.GameDetailActivity;
import com.garlavo.app.component.category.CategoryDetailActivity;
import com.garlavo.app.component.category.CategoryListActivity;
import com.garlavo.app.component.channel.ChannelDetailActivity;
import com.garlavo.app.component.channel.ChannelDetailExpandActivity;
import com.garlavo.app.component.channel.ChannelsGuideActivity;
import com.garlavo.app.component.common.widgets.calendar.CalendarActivity;
import com.garlavo.app.component.common.widgets.filter.FilterActivity;
import com.garlavo.app.component.common.widgets.webview.WebViewActivity;
import com.garlavo.app.component.download.DownloadManagerActivity;
import com.garlavo.app.component.download.DownloadVideoPlayerActivity;
import com.garlavo.app.component.home.viewall.ViewAllActivity;
import com.garlavo.app.component.personal.FavoriteTeamActivity;
import com.garlavo.app.component.personal.PersonalizationActivity;
import com.garlavo.app.component.player.FullScreenPlayerActivity;
import com.garlavo.app.component.program.ProgramDetailActivity;
import com.garlavo.app.component.search.SearchActivity;
import com.garlavo.app.component.settings.SettingsActivity;
import com.garlavo.app.component.settings.appinfo.AppInfoActivity;
import com.garlavo.app.component.settings.notification.NotificationAlertActivity;

final public class RouterMapping_component {
    public static void init() {
        // watchlist, watchhistory and favorite all resolve to PersonalizationActivity, so only the
        // route key separates these three entries. favoriteteam on the next line has its own
        // Activity.
        NLRouter.mapActivity("watchlist", PersonalizationActivity.class, null, "router_default_host");
        NLRouter.mapActivity("watchhistory", PersonalizationActivity.class, null, "router_default_host");
        NLRouter.mapActivity("favorite", PersonalizationActivity.class, null, "router_default_host");
        NLRouter.mapActivity("favoriteteam", FavoriteTeamActivity.class, null, "router_default_host");
        // These keys are also bound by RouterMapping_app to its own App-prefixed Activities:
        // alert, view_all, category, game, search, channel, signIn, register, forgetpassword,
        // landing and packages, plus the three lines above. Which binding a route ends on depends
        // on NLRouter's handling of a repeated key and on the order the two init methods run.
        NLRouter.mapActivity("alert", NotificationAlertActivity.class, null, "router_default_host");
        NLRouter.mapActivity("appinfo", AppInfoActivity.class, null, "router_default_host");
        NLRouter.mapActivity("settings", SettingsActivity.class, null, "router_default_host");
        NLRouter.mapActivity("view_all", ViewAllActivity.class, null, "router_default_host");
        NLRouter.mapActivity("category_list", CategoryListActivity.class, null, "router_default_host");
        // category opens the detail screen, while category_list on the line above opens the list.
        // The tracking table gives both classes the page name "category detail".
        NLRouter.mapActivity("category", CategoryDetailActivity.class, null, "router_default_host");
        NLRouter.mapActivity("game", GameDetailActivity.class, null, "router_default_host");
        NLRouter.mapActivity("search", SearchActivity.class, null, "router_default_host");
        NLRouter.mapActivity("tvguide", ChannelsGuideActivity.class, null, "router_default_host");
        // channel and channeldetail are separate keys bound to two different Activities. In
        // RouterMapping_app, channel instead shares its class with game.
        NLRouter.mapActivity("channel", ChannelDetailActivity.class, null, "router_default_host");
        NLRouter.mapActivity("channeldetail", ChannelDetailExpandActivity.class, null, "router_default_host");
        NLRouter.mapActivity("calendar", CalendarActivity.class, null, "router_default_host");
        NLRouter.mapActivity("webview", WebViewActivity.class, null, "router_default_host");
        NLRouter.mapActivity("filter", FilterActivity.class, null, "router_default_host");
        // signIn, register and forgetpassword all resolve to AccountActivity, the same grouping
        // RouterMapping_app uses for AppAccountActivity.
        NLRouter.mapActivity("signIn", AccountActivity.class, null, "router_default_host");
        NLRouter.mapActivity("register", AccountActivity.class, null, "router_default_host");
        NLRouter.mapActivity("forgetpassword", AccountActivity.class, null, "router_default_host");
        NLRouter.mapActivity("landing", LandingActivity.class, null, "router_default_host");
        NLRouter.mapActivity("packages", PurchaseActivity.class, null, "router_default_host");
        NLRouter.mapActivity("orderhistory", OrderHistoryActivity.class, null, "router_default_host");
        // Both download classes are also tracked as pages, as "download manager" and "download
        // player".
        NLRouter.mapActivity("download_manager", DownloadManagerActivity.class, null, "router_default_host");
        NLRouter.mapActivity("download_player", DownloadVideoPlayerActivity.class, null, "router_default_host");
        // ProgramDetailActivity and FullScreenPlayerActivity, like GameDetailActivity, have no
        // page mapping in NLTrackingMapping_component.
        NLRouter.mapActivity("video", ProgramDetailActivity.class, null, "router_default_host");
        NLRouter.mapActivity("fullscreen", FullScreenPlayerActivity.class, null, "router_default_host");
    }
}
