/*
 * Holds the string keys and integer codes that the app core shares, extending BaseConstants so
 * both sets are reachable through one class. Ids prefixed "nl." are configuration ids;
 * CoreApplication resolves NLID_SERVICE_APP_API to a base URL through NLConfigurations.getUrl. The
 * "lib.manager." and "app.manager." keys name managers passed to bindManager. INTERCEPTOR_KEY_AUTH
 * names the auth interceptor. The remaining strings are preference, bundle and intent keys.
 */
package com.garlavo.app.core;

import com.garlavo.engine.BaseConstants;

public class CoreConstants extends BaseConstants {

    /**
     * Service ids, matched by exact string, so a value must equal its configuration key character
     * for character; NLID_FEED_INTERVAL carries an "nl.service." value despite its FEED name.
     */
    public static final String NLID_SERVICE_TOS = "nl.service.tos";
    public static final String NLID_SERVICE_PERSONALIZATION = "nl.service.personalization";
    public static final String NLID_FEED_INTERVAL = "nl.service.interval";
    public static final String NLID_SERVICE_SOLR_SEARCH = "nl.service.solr.search";
    public static final String NLID_SERVICE_OA = "nl.service.oa";
    public static final String NLID_SERVICE_APP_API = "nl.service.app.api";
    public static final String NLID_SERVICE_APP_PCM = "nl.service.app.pcm";
    public static final String NLID_SERVICE_APP_BLACKOUT = "nl.service.app.blackout";
    /**
     * Like NLID_FEED_INTERVAL, this FEED-named id resolves under the "nl.service." namespace.
     */
    public static final String NLID_FEED_PURCHASE = "nl.service.purchase.settings";

    public static final String NLID_FEED_EPG = "nl.feed.epg";
    public static final String NLID_FEED_SOLR_PROGRAM = "nl.feed.solr.program";
    //相关视频的id
    public static final String NLID_FEED_SOLR_PROGRAM_RELATED = "nl.feed.solr.program.related";
    public static final String NLID_FEED_TEAM_SPORTS = "nl.feed.team_sports";
    public static final String NLID_FEED_GAME_SCOREBOARD = "nl.feed.scoreboard";
    public static final String NLID_SERVICE_VIDEO_DOWNLOAD = "nl.service.video.download";
    public static final String NLID_FEED_SOLR_EPG = "nl.feed.solr.epg";
    public static final String NLID_FEED_SOLR_CATEGORY = "nl.feed.solr.category";
    public static final String NLID_FEED_SOLR_TERM = "nl.feed.solr.terms";
    public static final String NLID_FEED_SOLR_GAME = "nl.feed.solr.game";
    /**
     * Unlike the dotted ids around them, these three values are short names with no "nl." prefix.
     */
    public static final String NLID_FEED_EPG_ALL_ONE = "allInOne";
    public static final String NLID_FEED_EPG_LIVE_WITH_NEXT = "liveNext";
    public static final String NLID_FEED_EPG_LIVE = "currentLive";
    public static final String NLID_SERVICE_SITE_NAV_DEEPLINK = "nl.service.site.nav.deeplink";
    public static final String NLID_SERVICE_FAQ = "nl.service.faq";

    /**
     * Image path ids, looked up by the same exact-string rule as the service and feed ids.
     */
    public static final String NLID_IMAGE_CHANNEL = "nl.image.path.channel";
    public static final String NLID_IMAGE_CHANNEL_EPG = "nl.image.path.epg";
    public static final String NLID_IMAGE_DL = "nl.image.path.dl";
    public static final String NLID_IMAGE_PROGRAM = "nl.image.path.program";
    /**
     * 指定nl_config.json中值为team项目配置下的logo路径
     */
    public static final String NLID_IMAGE_PROJECT_TEAMLOGO = "nl.image.team.project.logo";
    public static final String NLID_IMAGE_TEAMLOGO = "nl.image.team.logo";


    public static final String NL_SETTING_LOCALTIME = "nl.setting.localTime";

    /**
     * Manager keys. CoreApplication binds MANAGER_API, MANAGER_PCM, MANAGER_IAP, MANAGER_PERSONAL
     * and MANAGER_TRACKING through bindManager, so a changed value changes the name a manager is
     * registered under.
     */
    public static final String MANAGER_PERSONAL = "lib.manager.personal";

    public static final String MANAGER_PCM = "lib.manager.pcm";
    /**
     * MANAGER_CHANNEL_EPG and MANAGER_IAP use the "app.manager." prefix where the others use
     * "lib.manager."; the prefix is part of the whole-string key.
     */
    public static final String MANAGER_CHANNEL_EPG = "app.manager.channel.epg";
    public static final String MANAGER_DOWNLOAD = "lib.manager.download";
    //IAP 的 Manager
    public static final String MANAGER_IAP = "app.manager.iap";

    public static final String NLID_APP_SETTINGS = "nl.app.settings";
    public static final String MANAGER_MESSAGING = "lib.manager.messaging";
    public static final String NLID_APP_MESSAGING = "nl.app.messaging";

    public static final String MANAGER_TRACKING = "lib.manager.tracking";

    /**
     * Preference keys. Changing a value leaves anything stored under the old key unreachable
     * through the new one.
     */
    public static final String SHARE_PREFERENCES_USERNAME_REMEMBER = "com.garlavo.android.SHARE.PREFERENCES.USERNAME.REMEMBER";
    public static final String SHARE_PREFERENCES_CELLULAR_DOWNLOAD_ENABLE = "com.garlavo.android.SHARE_PREFERENCES_CELLULAR_DOWNLOAD_ENABLE";

    /**
     * Plain keys with no package prefix, unlike the preference and intent keys.
     */
    public static final String KEY_AUTO_DEVICE_LINK = "autoDeviceLink";
    public static final String KEY_REGISTER_DELAY_TIME = "registerDelayTime";
    public static final String KEY_BIND_RECEIPT_DELAY_TIME = "bindReceiptDelayTime";

    /**
     * Intent action and extra keys, namespaced by package so they do not clash with keys from
     * other apps.
     */
    public static final String EXTRA_ACCOUNT_DEFAULT_USERNAME = "com.garlavo.app.core.intent.extra.EXTRA_ACCOUNT_DEFAULT_USERNAME";

    public static final String INTENT_ACTION_VIEW_GEO = "com.garlavo.app.core.action.INTENT_ACTION_VIEW_GEO";
    public static final String INTENT_EXTRAS_GEO_INFO = "com.garlavo.app.core.extras.INTENT_EXTRAS_GEO_INFO";
    public static final String INTENT_EXTRAS_APPVERSION_CHECK_PAGE
            = "com.garlavo.android.intent.APPVERSION_CHECK_PAGE";
    public static final String INTENT_EXTRAS_MENU = "com.garlavo.android.intent.Menu";

    public static final String EXTRA_APP_MESSAGING = "com.garlavo.app.core.intent.extra.EXTRA_APP_MESSAGING";

    public static final String MANAGER_API = "lib.manager.api";
    @Deprecated
    public static final String MANAGER_IMAGE = "lib.manager.image";
    /**
     * CoreApplication registers NLAuthInterceptor under this key in onCreate and fetches it by the
     * same key after a configuration change, so both sides must use this constant.
     */
    public static final String INTERCEPTOR_KEY_AUTH = "interceptor_key_auth";

    /**
     * Keys for IAP extra parameters, read by exact string.
     */
    public static final String KEY_EXTRA_IAP_STORE_TYPE = "storeType";
    public static final String KEY_EXTRA_IAP_SKU_RULE = "skuRule_android";
    public static final String KEY_EXTRA_IAP_PARAMS = "params";

    /**
     * Two distinct int codes, 1 and 2, compared by value.
     */
    public static final int TRACK_MODE_STAT_STOP = 1;
    public static final int TRACK_MODE_PAGESELECT_PAGEUNSELECT = 2;

    /**
     * Codes 0, 1 and 2 are distinct, so a single int tells the three personal change kinds apart.
     */
    public static  final int PERSONAL_CHANGE_TYPE_PLAY_LIST = 0;
    public static  final int PERSONAL_CHANGE_TYPE_FAVORITE = 1;
    public static  final int PERSONAL_CHANGE_TYPE_HISTORY = 2;

}
