/*
 * Shared string keys for the application framework. The MANAGER_ names are the keys under which
 * BaseApplication binds its managers into the BaseManager registry. The NLID_ strings are
 * identifiers for services, feeds, app pages, image paths and player strategy, and the EXTRA_ and
 * ACTION_ strings are intent extra and action names.
 */
package com.garlavo.engine;

public abstract class BaseConstants {

    /**
     * Each manager key is also stored as that manager's id by NLManagers.dispatchCreate, and
     * NLManagers.getManager looks managers up by the same string.
     */
    public static final String MANAGER_APPLICATION = "lib.manager.application";
    public static final String MANAGER_CONFIGURATION = "lib.manager.configuration";
    public static final String MANAGER_CONTENT = "lib.manager.content";
    public static final String MANAGER_DATE = "lib.manager.date";
    public static final String MANAGER_LOG = "lib.manager.log";
    public static final String MANAGER_LAUNCH = "lib.manager.launch";
    public static final String MANAGER_MENU = "lib.manager.menu";
    public static final String MANAGER_LOCALE = "lib.manager.locale";
    public static final String MANAGER_DEVICE = "lib.manager.device";
    /**
     * MANAGER_ADVERTISEMENT and MANAGER_MEDIA are not bound in BaseApplication.onBindManagers, so
     * getManager returns null for them unless something else binds them.
     */
    public static final String MANAGER_ADVERTISEMENT = "lib.manager.advertisement";
    public static final String MANAGER_MEDIA = "lib.manager.media";

    /**
     * The service identifiers share the prefix nl.service, the feed identifiers nl.feed and the
     * app page identifiers nl.app.
     */
    public static final String NLID_SERVICE_APP = "nl.service.app";
    public static final String NLID_SERVICE_APP_SECURE = "nl.service.app.secure";
    public static final String NLID_SERVICE_APP_CDN = "nl.service.app.cdn.server";
    public static final String NLID_SERVICE_QOS = "nl.service.qos";
    public static final String NLID_SERVICE_MENU_AD = "nl.service.menu.ad";
    /**
     * NLID_SERVICE_MENU_AD and NLID_SERVICE_MENU_ADVERTISEMENT hold the same string, so either
     * name reaches the same entry.
     */
    public static final String NLID_SERVICE_MENU_ADVERTISEMENT = "nl.service.menu.ad";
    public static final String NLID_SERVICE_DOUBLECLICK = "nl.service.doubleclick";
    public static final String NLID_SERVICE_INTERVAL = "nl.service.interval";
    public static final String NLID_SERVICE_GAA = "nl.service.gaa";
    public static final String NLID_FEED_MENU = "nl.feed.menu";
    public static final String NLID_FEED_LOCALIZATION = "nl.feed.localization";
    public static final String NLID_FEED_TESTINGS = "nl.feed.testings";
    public static final String NLID_APP_FAQ = "nl.app.faq";
    public static final String NLID_APP_CONFIG = "nl.app.config";
    public static final String NLID_APP_INFO = "nl.app.info";
    /**
     * The name ends in RATE but the string ends in rating; match on the string when comparing
     * values.
     */
    public static final String NLID_APP_RATE = "nl.app.rating";
    public static final String NLID_APP_SETTINGS = "nl.app.settings";
    public static final String NLID_APP_TOS = "nl.app.tos";
    public static final String NLID_APP_GREETING = "nl.app.greeting";
    /**
     * Image path identifiers all begin with nl.image.path, followed by the kind of image.
     */
    public static final String NLID_IMAGE_DL = "nl.image.path.dl";
    public static final String NLID_IMAGE_PROGRAM = "nl.image.path.program";
    public static final String NLID_IMAGE_EVENTGAME = "nl.image.path.eventgame";
    public static final String NLID_IMAGE_CATEGORY = "nl.image.path.category";
    public static final String NLID_PLAYER_STRATEGY = "nl.player.strategy";

    // intent extras and actions
    public static final String EXTRA_PAGE = "com.garlavo.framework.intent.extra.PAGE";
    /**
     * The launch extras and action share the com.garlavo.framework.intent prefix, which keeps them
     * apart from other apps' intent keys.
     */
    public static final String EXTRA_PENDING_INTENT = "com.garlavo.framework.intent.extra.PENDING_INTENT";
    public static final String EXTRA_LAUNCH_TARGET = "com.garlavo.framework.intent.extra.LAUNCH_TARGET";
    public static final String EXTRA_LAUNCH_TARGET_STATE = "com.garlavo.framework.intent.extra.LAUNCH_TARGET_STATE";
    public static final String ACTION_LAUNCH = "com.garlavo.framework.intent.action.LAUNCH";

    public static final String EXTRA_MENU = "com.garlavo.framework.intent.extra.MENU";

}
