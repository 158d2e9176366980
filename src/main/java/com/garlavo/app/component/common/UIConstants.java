/*
 * Holds the string keys and one int code that the UI layer shares: intent extra names, a broadcast
 * action, menu parameter keys, cast custom-data keys and fragment ids. Extending CoreConstants
 * lets callers reach core and UI constants through one class name. Each field is static final with
 * a literal initializer, so it is a compile-time constant that Java inlines into every class
 * reading it, and changing a value means rebuilding those classes too. Nothing here holds state or
 * needs a call order.
 */
package com.garlavo.app.component.common;

import com.garlavo.app.core.CoreConstants;

/**
 * There are no instance members. UIConstants.X falls back to an inherited CoreConstants field when
 * no X is declared here, while a field declared here with the same name hides the inherited one.
 */
public class UIConstants extends CoreConstants {

    //mydevice & first launch permission
    public static final String BROADCAST_FILTER_ACTION_FINISH_VERIFY = "com.garlavo.android.component.broadcast.filter.action.finish.verify";

    //tab
    public static final String INTERVAL_LIVE_EVENTS = "liveEvents";
    /**
     * The tab identifier above is a short plain word, but the tab index travels under this fully
     * qualified extra key, so the two strings are never interchangeable.
     */
    public static final String INTERVAL_LIVE_EVENTS_TAB_INDEX = "com.garlavo.android.intent.extras_liveEvents_index";

    // options menu id
    public static final String MENU_ID_LIVE_EVENT = "kLiveEvents";

    //------------option menus---------------------
    public static final String MENU_PARAMS_SEONAME = "seoName";
    /**
     * Menu parameter keys are short, case-sensitive strings, unlike the long intent extra keys, so
     * "TrackTag" must be matched with exactly these capitals.
     */
    public static final String MENU_PARAMS_TRACK_TAG = "TrackTag";
    public static final String MENU_PARAMS_URL = "url";
    /**
     * The live-event menu gets its own page size key here, separate from the watch history and
     * favorites page size extras further down.
     */
    public static final String MENU_LIVE_EVENT_PARAM_KEY_UPCOMING_PAGE_SIZE = "upcomingPageSize";
    /**
     * Replay and upcoming each have their own seoName key, so neither collides with the plain
     * "seoName" of MENU_PARAMS_SEONAME.
     */
    public static final String MENU_LIVE_EVENT_PARAM_KEY_SEONAME_REPLAY = "replaySeoName";
    public static final String MENU_LIVE_EVENT_PARAM_KEY_SEONAME_UPCOMING = "upcomingSeoName";

    //------------calendar request code and extras-----------
    public static final int REQUEST_CODE_SIMPLE_CALENDAR = 100;
    public static final String INTENT_EXTRAS_CALENDAR_TIME_ZONE = "com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_TIME_ZONE";
    /**
     * Several values do not contain the word CALENDAR that the field name has; this one ends in
     * INTENT_EXTRAS_START_DATE. Readers and writers should both use the constant rather than
     * rebuild the string from the field name.
     */
    public static final String INTENT_EXTRAS_CALENDAR_START_DATE = "com.garlavo.android.intent.INTENT_EXTRAS_START_DATE";
    public static final String INTENT_EXTRAS_CALENDAR_END_DATE = "com.garlavo.android.intent.INTENT_EXTRAS_END_DATE";
    public static final String INTENT_EXTRAS_CALENDAR_TODAY_DATE = "com.garlavo.android.intent.INTENT_EXTRAS_TODAY_DATE";
    public static final String INTENT_EXTRAS_CALENDAR_SELECTED_DATE = "com.garlavo.android.intent.INTENT_EXTRAS_SELECTED_DATE";
    public static final String INTENT_EXTRAS_CALENDAR_BACK_SELECTED_DATE = "com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_BACK_SELECTED_DATE";
    public static final String INTENT_EXTRAS_CALENDAR_BACK_SELECTED_POSITION = "com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_BACK_SELECTED_POSITION";
    public static final String INTENT_EXTRAS_CALENDAR_STYLE = "com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_STYLE";
    public static final String INTENT_EXTRAS_CALENDAR_TIDS = "com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_TIDS";
    /**
     * TIDS and SIDS differ by one letter in both the name and the value, so a typo here silently
     * reads the wrong list.
     */
    public static final String INTENT_EXTRAS_CALENDAR_SIDS = "com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_SIDS";

    //------------------search page---------------
    public static final String INTENT_EXTRAS_SEARCH = "com.garlavo.android.intent.search";
    /**
     * This value is INTENT_EXTRAS_SEARCH's value plus ".query", but Bundle keys are matched whole,
     * so the two are independent keys and neither is a prefix lookup.
     */
    public static final String INTENT_EXTRAS_SEARCH_QUERY = "com.garlavo.android.intent.search.query";
    public static final String INTENT_EXTRAS_DYNAMICLEAD = "com.garlavo.android.intent.DYNAMICLEAD";

    // navigation
    public static final String INTENT_EXTRAS_NAVIGATION = "com.garlavo.android.intent.navigation";
    public static final String INTENT_EXTRAS_LANDING_LAUNCH = "com.garlavo.android.intent.LANDING_LAUNCH";
    public static final String INTENT_EXTRAS_CHANNEL = "com.garlavo.android.intent.CHANNEL";
    /**
     * As with the search keys, this is the channel key plus ".EPG" and is looked up as a separate
     * key.
     */
    public static final String INTENT_EXTRAS_CHANNEL_EPG = "com.garlavo.android.intent.CHANNEL.EPG";
    public static final String INTENT_EXTRAS_GAME = "com.garlavo.android.intent.GAME";
    public static final String INTENT_EXTRAS_PROGRAM = "com.garlavo.android.intent.PROGRAM";
    public static final String INTENT_EXTRAS_LANDING_DATA = "com.garlavo.android.intent.landing.data";
    public static final String INTENT_EXTRAS_LANDING_VIDEO = "com.garlavo.android.intent.landing.video";
    public static final String INTENT_EXTRAS_WATCHLIST_DATA = "com.garlavo.android.intent.WatchList.data";
    public static final String INTENT_EXTRAS_CATEGORY = "com.garlavo.android.intent.Category";
    public static final String INTENT_EXTRAS_CATEGORY_NAME = "com.garlavo.android.intent.Category_name";
    public static final String INTENT_EXTRAS_CATEGORY_ID = "com.garlavo.android.intent.INTENT_EXTRAS_CATEGORY_ID";
    /**
     * The literal "seoName" is the same as MENU_PARAMS_SEONAME, so a Bundle entry written under
     * either constant is read by the other. Changing one value would split them.
     */
    public static final String INTENT_EXTRAS_SEONAME = "seoName";
    public static final String INTENT_EXTRAS_BUNDLE = "com.garlavo.android.intent.EXTRA_BUNDLE";
    public static final String INTENT_EXTRAS_CATEGORY_EXTRA_BUNDLE = "com.garlavo.android.intent.Category.extra.bundle";
    public static final String INTENT_EXTRAS_CATEGORY_ACTIVITY_PARAM = "com.garlavo.android.intent.Category.extra.param";
    public static final String INTENT_EXTRAS_CATEGORY_BUNDLE = "com.garlavo.android.intent.INTENT_EXTRAS_CATEGORY_BUNDLE";
    public static final String INTENT_EXTRAS_PACKAGE_DATA = "com.garlavo.android.intent.package.data";
    public static final String INTENT_EXTRAS_PAGE_NAME = "com.garlavo.android.intent.extras.PAGE.NAME";
    public static final String INTENT_EXTRAS_SOURCE_PAGE_NAME = "com.garlavo.android.intent.SOURCE.PAGE.NAME";
    public static final String INTENT_EXTRAS_VIDEO_PAGE_SETTING = "com.garlavo.android.intent.VIDEO.PAGE.SETTING";
    public static final String INTENT_EXTRAS_WEBVIEW_URL = "com.garlavo.android.intent.webview.url";
    /**
     * This value differs from INTENT_EXTRAS_TITLE only by the capital T, and keys are
     * case-sensitive, so "…intent.Title" and "…intent.title" are two distinct entries.
     */
    public static final String INTENT_EXTRAS_WEBVIEW_TITLE = "com.garlavo.android.intent.Title";
    public static final String INTENT_EXTRAS_TITLE = "com.garlavo.android.intent.title";
    public static final String INTENT_EXTRAS_SIMPLE_CALENDAR_INFO = "com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_INFO";
    /**
     * This is a different string from INTENT_EXTRAS_CALENDAR_SELECTED_DATE above, so a date stored
     * under one is not found under the other.
     */
    public static final String INTENT_EXTRAS_SIMPLE_CALENDAR_SELECTED_DATE = "com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_SELECTED_DATE";
    public static final String INTENT_EXTRAS_SIMPLE_CALENDAR_TITLE = "com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_TITLE";
    public static final String INTENT_EXTRAS_CATEGORY_SEONAME = "com.garlavo.android.intent.INTENT_EXTRAS_CATEGORY_SEONAME";
    public static final String INTENT_EXTRAS_CATEGORY_SELECTION_NAME = "com.garlavo.android.intent.INTENT_EXTRAS_CATEGORY_SELECTION_NAME";
    public static final String INTENT_EXTRAS_CATEGORY_SOURCE_TYPE = "com.garlavo.android.intent.INTENT_EXTRAS_CATEGORY_SOURCE_TYPE";
    public static final String INTENT_EXTRAS_CATEGORY_SOLR_PARAMS = "com.garlavo.android.intent.INTENT_EXTRAS_CATEGORY_SOLR_PARAMS";
    public static final String INTENT_EXTRAS_FILTER_CONFIGURATION = "com.garlavo.android.intent.INTENT_EXTRAS_FILTER_CONFIGURATION";

    // download params
    public static final String INTENT_EXTRAS_DOWNLOAD_VIDEO_BEAN = "com.garlavo.android.intent.INTENT_EXTRAS_DOWNLOAD_VIDEO_BEAN";
    /**
     * The video bean, the file path and the download item are three separate keys, so each has to
     * be put and read under its own key.
     */
    public static final String INTENT_EXTRAS_DOWNLOAD_VIDEO_PATH = "com.garlavo.android.intent.INTENT_EXTRAS_DOWNLOAD_VIDEO_PATH";
    public static final String INTENT_EXTRAS_DOWNLOAD_ITEM = "com.garlavo.android.intent.INTENT_EXTRAS_DOWNLOAD_ITEM";

    //notification extra
    public static final String NOTIFICATION_DATA_TYPE = "com.garlavo.android.intent.extras.notification_data_type";
    /**
     * Notification keys use an "extras." segment that most other intent keys here lack, so the
     * full value must be copied exactly.
     */
    public static final String NOTIFICATION_PAGE_GROUP_TITLE = "com.garlavo.android.intent.extras.group.title";
    public static final String NOTIFICATION_SUPPORT_SHOW_SECTION = "com.garlavo.android.intent.extras.notification_support_show_section";

    //my watch list history extras
    public static final String INTENT_EXTRAS_WATCHHISTORY_TYPE = "com.garlavo.android.intent.watchhistory.type";
    /**
     * Watch history and favorites each carry a type and a page size under separate keys, four
     * entries in all.
     */
    public static final String INTENT_EXTRAS_WATCHHISTORY_PAGESIZE = "com.garlavo.android.intent.watchhistory.pagesize";
    public static final String INTENT_EXTRAS_FAVORITES_TYPE = "com.garlavo.android.intent.favorites.type";
    public static final String INTENT_EXTRAS_FAVORITES_PAGESIZE = "com.garlavo.android.intent.favorites.pagesize";

    //packages order/purchase
    public static final String INTENT_EXTRAS_PURCHASE_VIDEO = "com.garlavo.android.intent.purchase.video";
    public static final String INTENT_EXTRAS_PACKAGE_AUTO_OPEN = "com.garlavo.android.intent.package.auto.open";
    /**
     * The package and purchase auto-open flags are distinct keys, so setting one does not affect
     * the other.
     */
    public static final String INTENT_EXTRAS_PURCHASE_AUTO_OPEN = "com.garlavo.android.intent.purchase.auto.open";

    //nlcast params define
    public static final String NLCAST_PARAMS_KEY_CAST_APPID = "appId";
    public static final String NLCAST_PARAMS_KEY_CAST_CC = "enableCastCC";
    /**
     * The field name says queue, but the key actually looked up is "enablePlayList".
     */
    public static final String NLCAST_PARAMS_KEY_CAST_SUPPORT_QUEUE = "enablePlayList";

    //nlcast custom about define
    public static final String NLCAST_CUSTOM_KEY_SEONAME = "com.garlavo.android.chromecast.seoname";
    /**
     * Cast custom keys share one fully qualified chromecast prefix, which keeps them apart from
     * the short NLCAST_PARAMS keys above.
     */
    public static final String NLCAST_CUSTOM_KEY_VIDEO_TYPE = "com.garlavo.android.chromecast.video.type";
    public static final String NLCAST_CUSTOM_KEY_PERSONALIZATION_CONTENT_ID = "com.garlavo.android.chromecast.personalizationContentId";
    public static final String NLCAST_CUSTOM_KEY_PERSONALIZATION_CONTENT_TYPE = "com.garlavo.android.chromecast.personalizationContentType";

    //extra desc loaded from local
    public static final String KEY_EXTRA_DESC_FROM_LOCAL = "descFromLocal";

    //nlid fragment IDs
    public static final String NLID_APP_SHARED = "nl.app.share";
    /**
     * Fragment ids are dotted strings matched whole; this one and NLID_APP_SHARED just above must
     * stay different for the two to be told apart.
     */
    public static final String NLID_FEED_CHROMECAST = "nl.service.chromecast";
}
