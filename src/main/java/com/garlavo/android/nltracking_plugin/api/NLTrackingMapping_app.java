/*
 * Registers the app's screens with NLTrackingHelper as page entries, each with empty category and
 * detail and the action-click flag off. NLTrackingHelperInit runs this before
 * NLTrackingMapping_component, so these names beat equal names there.
 */
package com.garlavo.android.nltracking_plugin.api;

/**
 * NLTracking映射表
 */
final public class NLTrackingMapping_app {
    /**
     * The empty category and detail strings make TrackingParamItem store neither value in the page
     * template.
     */
    public static void init() {

        // search, category detail, alert, register and settings are also used in
        // NLTrackingMapping_component. Those later calls are ignored, so only the classes here are
        // tracked under these names.
        NLTrackingHelper
                .mapPageTracking(com.garlavo.espnplayer.android.ui.activity.impl.AppSearchActivity.class, "search", "",
                        "", false);
        NLTrackingHelper
                .mapPageTracking(com.garlavo.espnplayer.android.ui.activity.impl.AppCategoryDetailActivity.class,
                        "category detail", "", "", false);
        NLTrackingHelper
                .mapPageTracking(com.garlavo.espnplayer.android.ui.activity.impl.AppNotificationAlertActivity.class,
                        "alert", "", "", false);

        // This is the same ScheduleFragment class that RouterMapping_app exposes as its fragment
        // route.
        NLTrackingHelper
                .mapPageTracking(com.garlavo.espnplayer.android.ui.fragment.impl.ScheduleFragment.class, "schedule", "",
                        "", false);

        NLTrackingHelper
                .mapPageTracking(com.garlavo.espnplayer.android.ui.fragment.impl.AppRegisterFragment.class, "register",
                        "", "", false);

        NLTrackingHelper
                .mapPageTracking(com.garlavo.espnplayer.android.ui.fragment.impl.AppMoreFragment.class, "settings", "",
                        "", false);

        NLTrackingHelper.mapPageTracking(com.garlavo.espnplayer.android.ui.fragment.impl.AppCategoryNavFragment.class,
                "films", "", "", false);

        NLTrackingHelper
                .mapPageTracking(com.garlavo.espnplayer.android.ui.fragment.impl.AppHomeFragment.class, "home", "", "",
                        false);
    }
}
