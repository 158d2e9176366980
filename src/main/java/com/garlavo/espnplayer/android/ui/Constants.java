/*
 * String keys shared across screens: manager lookup names, Intent extra keys, and configuration
 * and feed identifiers. They sit on top of the keys inherited from UIConstants.
 */
package com.garlavo.espnplayer.android.ui;

import com.garlavo.app.component.common.UIConstants;

public class Constants extends UIConstants {
    public static final String MANAGER_SCHEDULE = "app.manager.schedule";
    public static final String MANAGER_APP = "app.manager.app";
    public static final String MANAGER_PUSHNOTIFICATION = "app.manager.pushnotification";

    /**
     * Most extras carry the app package prefix, which keeps them apart from other extras placed in
     * the same Intent.
     */
    public static final String INTENT_EXTRAS_LANDING_LAUNCH = "com.garlavo.android.intent.LANDING_LAUNCH";
    public static final String INTENT_EXTRAS_LANDING_DATA = "com.garlavo.android.intent.LANDING_DATA";

    public static final String INTENT_EXTRAS_CHANNEL = "com.garlavo.android.intent.CHANNEL";
    public static final String INTENT_EXTRAS_CHANNEL_SEONAME = "com.garlavo.android.intent.CHANNEL.SEONAME";
    public static final String INTENT_EXTRAS_PURCHASE_DATA = "com.garlavo.android.intent.PURCHASE_DATA";
    public static final String INTENT_EXTRAS_PERSONAL_PAGETYPE = "com.garlavo.android.intent.PERSONAL.PAGETYPE";
    public static final String INTENT_EXTRAS_PROGRAM = "com.garlavo.android.intent.PROGRAM";
    public static final String INTENT_EXTRAS_PURCHASE_AUTO_OPEN = "com.garlavo.android.intent.purchase.auto.open";
    /**
     * Same value as MENU_PARAMS_SEONAME, so a menu's seoName parameter and this intent extra use
     * one key string.
     */
    public static final String INTENT_EXTRAS_SEONAME = "seoName";

    public static final String NLID_CATEGORY_IMAGE = "nl.image.path.category";
    public static final String NLID_SERVICE_SHARE = "nl.app.share";
    public static final String NLID_APP_SETTINGS = "nl.app.settings";

	public static final String KEY_EXTRA_DESC_FROM_LOCAL = "descFromLocal";

    public static final String NLID_CHANNEL_FEED_EPG = "nl.feed.epg";
    public static final String NLID_FEED_SOLR_GAME = "nl.feed.solr.game";
    public static final String NLID_FEED_ESPNTOKEN = "nl.feed.stream.key.server";
    public static final String NLID_FEED_PLAYABLE_CHANNEL = "nl.feed.stream.playable.channel";
    public static final String NLID_FEED_PLAYABLE_GAME = "nl.feed.stream.playable.game";


    public static final String MENU_PARAMS_SEONAME = "seoName";
    public static final String MENU_PARAMS_TRACK_TAG = "TrackTag";

    /**
     * Unlike the other NLID_FEED constants this is not an nl.* identifier, just the plain key
     * currentLive.
     */
    public static final String NLID_FEED_EPG_LIVE = "currentLive";
}
