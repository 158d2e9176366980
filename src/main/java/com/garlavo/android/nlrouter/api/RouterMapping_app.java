/*
 * Registers this app's screens with NLRouter. Each mapActivity call ties a route key to an
 * Activity class, passing null third and "router_default_host" fourth, except the call that
 * registers that key itself. One mapFragment call ties "schedule" to a Fragment. init keeps no
 * state and only issues these calls, so running it again repeats every registration.
 */
package com.garlavo.android.nlrouter.api;

import com.garlavo.espnplayer.android.ui.activity.impl.AppAccountActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppCategoryDetailActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppGameChannelDetailActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppLandingActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppNotificationAlertActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppPersonalizationActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppPurchaseActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppSearchActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppViewAllActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity;
import com.garlavo.espnplayer.android.ui.fragment.impl.ScheduleFragment;

final public class RouterMapping_app {
    /**
     * Several keys share one class, so the class alone does not show which key was used. channel
     * and game share a detail Activity. signIn, register and forgetpassword share the account
     * Activity. watchlist, watchhistory and favorite share the personalization Activity.
     */
    public static void init() {
        // Every key here except router_default_host is also registered by RouterMapping_component
        // with a different Activity. Which class a route opens depends on how NLRouter treats a
        // repeated key and on the order the two init methods run.
        NLRouter.mapActivity("search", AppSearchActivity.class, null, "router_default_host");
        NLRouter.mapActivity("category", AppCategoryDetailActivity.class, null, "router_default_host");
        NLRouter.mapActivity("channel", AppGameChannelDetailActivity.class, null, "router_default_host");
        NLRouter.mapActivity("game", AppGameChannelDetailActivity.class, null, "router_default_host");
        NLRouter.mapActivity("signIn", AppAccountActivity.class, null, "router_default_host");
        NLRouter.mapActivity("register", AppAccountActivity.class, null, "router_default_host");
        NLRouter.mapActivity("forgetpassword", AppAccountActivity.class, null, "router_default_host");
        NLRouter.mapActivity("watchlist", AppPersonalizationActivity.class, null, "router_default_host");
        NLRouter.mapActivity("watchhistory", AppPersonalizationActivity.class, null, "router_default_host");
        NLRouter.mapActivity("favorite", AppPersonalizationActivity.class, null, "router_default_host");
        //单独处理一下
        NLRouter.mapActivity("router_default_host", MainActivity.class, null);
        NLRouter.mapActivity("landing", AppLandingActivity.class, null, "router_default_host");
        NLRouter.mapActivity("view_all", AppViewAllActivity.class, null, "router_default_host");
        NLRouter.mapActivity("packages", AppPurchaseActivity.class, null, "router_default_host");
        NLRouter.mapActivity("alert", AppNotificationAlertActivity.class, null, "router_default_host");
        // This is the only fragment route in either router table. The tracking table also maps
        // this ScheduleFragment class as page "schedule".
        NLRouter.mapFragment("schedule", ScheduleFragment.class, null, "kSchedule", true);

    }
}
