/*
 * Collects the string keys used to look up localized text for sign-in, registration and
 * forgot-password pages, their validation messages, the app-info page, order history, alerts,
 * status messages, game status labels and download options. Each value is a dotted key whose
 * second segment names the area, such as nl.login, nl.register or nl.download. The lookup sees
 * only the value, so renaming a constant changes nothing at runtime, while editing a value changes
 * which text is found.
 */
package com.garlavo.app.core.ui;

public class CoreLocalizationKeys {

    /**
     * These three actions use nl.ui keys whose last segment differs from the constant name:
     * logout, login and register.
     */
    public static final String NL_UI_SIGN_OUT = "nl.ui.logout";
    public static final String NL_UI_SIGN_IN = "nl.ui.login";
    public static final String NL_UI_SIGN_UP = "nl.ui.register";

    /**
     * Labels of the sign-in page share the nl.login prefix and are separate from the general
     * nl.ui.username and nl.ui.password keys below, so each can carry its own wording.
     */
    public static final String NL_UI_LOGIN_PAGE_TITLE = "nl.login.title";
    public static final String NL_UI_LOGIN_PAGE_DESCRIPTION = "nl.login.description";
    public static final String NL_UI_LOGIN_PAGE_USERNAME = "nl.login.username";
    public static final String NL_UI_LOGIN_PAGE_PASSWORD = "nl.login.password";
    public static final String NL_UI_LOGIN_PAGE_SIGNIN = "nl.login.signin";
    public static final String NL_UI_LOGIN_PAGE_CREATEACCOUNT = "nl.login.createaccount";
    public static final String NL_UI_LOGIN_PAGE_FORGET = "nl.login.forgot";
    /**
     * The value ends in notamember; search resources by the value, not by the constant name.
     */
    public static final String NL_UI_LOGIN_PAGE_NOT_A_NUMBER = "nl.login.notamember";

    /**
     * The terms-of-service and privacy-policy keys sit in the shared nl.ui group rather than under
     * a page prefix.
     */
    public static final String NL_UI_TOS = "nl.ui.tos";
    public static final String NL_UI_PRIVACY = "nl.ui.privacypolicy";

    public static final String NL_UI_FAQ = "nl.ui.faqs";
    public static final String NL_UI_USERNAME = "nl.ui.username";


    public static final String NL_UI_PASSWORD = "nl.ui.password";
    /**
     * The general forgot-password label uses the shortened key nl.ui.forgotpwd, while the
     * forgot-password page's own texts use the nl.forgot prefix.
     */
    public static final String NL_UI_FORGOT_PASSWORD = "nl.ui.forgotpwd";
    public static final String NL_UI_FORGOTPASSWORD_PAGE_DESCRIPTION = "nl.forgot.description";
    public static final String NL_UI_FORGOTPASSWORD_PAGE_EMAIL = "nl.forgot.email";
    public static final String NL_UI_FORGOTPASSWORD_PAGE_SENDMAIL = "nl.forgot.sendemail";
    public static final String NL_UI_SETTINGS = "nl.ui.settings";
    public static final String NL_UI_CANCEL = "nl.ui.cancel";
    /**
     * nl.ui.alert differs by one letter from nl.ui.alerts, which NL_ALERT_TITLE uses; they are two
     * separate keys.
     */
    public static final String NL_UI_ALERT = "nl.ui.alert";

    public static final String NL_UI_NOTIFICATION = "nl.ui.notification";
    //Register
    public static final String NL_UI_REGISTER_PAGE_TITLE = "nl.register.title";
    public static final String NL_UI_REGISTER_PAGE_DESCRIPTION = "nl.register.description";
    public static final String NL_UI_REGISTER_PAGE_USERNAME = "nl.register.username";
    public static final String NL_UI_REGISTER_PAGE_PASSWORD = "nl.register.password";
    public static final String NL_UI_REGISTER_PAGE_CONFIRM_PASSWORD = "nl.register.confirmpassword";
    public static final String NL_UI_REGISTER_PAGE_FIRSTNAME = "nl.register.firstname";
    public static final String NL_UI_REGISTER_PAGE_LASTNAME = "nl.register.lastname";
    public static final String NL_UI_REGISTER_PAGE_EMAIL = "nl.register.email";
    /**
     * The birth date has its own heading key, dateofbirth, followed by separate labels for month,
     * day and year.
     */
    public static final String NL_UI_REGISTER_PAGE_DAY_OF_BIRTH = "nl.register.dateofbirth";
    public static final String NL_UI_REGISTER_PAGE_MONTH = "nl.register.month";
    public static final String NL_UI_REGISTER_PAGE_DAY = "nl.register.day";
    public static final String NL_UI_REGISTER_PAGE_YEAR = "nl.register.year";
    public static final String NL_UI_REGISTER_PAGE_AGREETERMS = "nl.register.agreeterms";
    public static final String NL_UI_REGISTER_PAGE_KEEP_UP_DATE = "nl.register.keepmeuptodate";
    public static final String NL_UI_REGISTER_PAGE_REGISTER = "nl.register.register";

    //Validate
    public static final String NL_LOGIN_VALIDATE_USERNAME_EMPTY = "nl.login.validate.usernameempty";
    /**
     * Validation keys follow nl.<page>.validate.<field> plus empty or invalid, for example
     * nl.login.validate.usernameinvalid; constants ending in INVALIDATE map to values ending in
     * invalid.
     */
    public static final String NL_LOGIN_VALIDATE_USERNAME_INVALIDATE = "nl.login.validate.usernameinvalid";
    public static final String NL_LOGIN_VALIDATE_PASSWORD_EMPTY = "nl.login.validate.passwordempty";
    public static final String NL_LOGIN_VALIDATE_PASSWORD_INVALIDATE = "nl.login.validate.passwordinvalid";

    public static final String NL_REGISTER_VALIDATE_USERNAME_EMPTY = "nl.register.validate.usernameempty";
    public static final String NL_REGISTER_VALIDATE_USERNAME_INVALIDATE = "nl.register.validate.usernameinvalid";
    public static final String NL_REGISTER_VALIDATE_PASSWORD_EMPTY = "nl.register.validate.passwordempty";
    public static final String NL_REGISTER_VALIDATE_PASSWORD_INVALIDATE = "nl.register.validate.passwordinvalid";
    public static final String NL_REGISTER_VALIDATE_CONFIRM_PASSWORD_EMPTY = "nl.register.validate.confirmpasswordempty";
    public static final String NL_REGISTER_VALIDATE_CONFIRM_PASSWORD_INVALIDATE = "nl.register.validate.confirmpasswordinvalid";
    public static final String NL_REGISTER_VALIDATE_FIRSTNAME_EMPTY = "nl.register.validate.firstnameempty";
    public static final String NL_REGISTER_VALIDATE_FIRSTNAME_INVALIDATE = "nl.register.validate.firstnameinvalid";
    public static final String NL_REGISTER_VALIDATE_LASTNAME_EMPTY = "nl.register.validate.lastnameempty";
    public static final String NL_REGISTER_VALIDATE_LASTNAME_INVALIDATE = "nl.register.validate.lastnameinvalid";
    public static final String NL_REGISTER_VALIDATE_EMAIL_EMPTY = "nl.register.validate.emailempty";
    public static final String NL_REGISTER_VALIDATE_EMAIL_INVALIDATE = "nl.register.validate.emailinvalid";
    /**
     * This register key names a condition, notagreetos, rather than a field.
     */
    public static final String NL_REGISTER_VALIDATE_NOT_AREEE_TOS = "nl.register.validate.notagreetos";

    /**
     * Forgot-password validation uses the same empty and invalid pattern under nl.forgot.validate;
     * the page title key sits with it rather than with the page texts above.
     */
    public static final String NL_FORGOT_VALIDATE_FORGOTPASSWORD_EMAIL_EMPTY = "nl.forgot.validate.emailempty";
    public static final String NL_FORGOT_VALIDATE_FORGOTPASSWORD_EMAIL_INVALIDATE = "nl.forgot.validate.emailinvalid";
    public static final String NL_FORGOTPASSWORD_PAGE_UI_TITLE = "nl.forgot.title";

    /**
     * The session timeout and fetch failure messages use the nl.message prefix shared by the
     * status messages further down.
     */
    public static final String NL_MESSAGE_SESSION_TIME_OUT = "nl.message.sessiontimeout";
    public static final String NL_MESSAGE_FAILED_PPT = "nl.message.fetchppterror";

    //common
    public static final String NL_UI_INFOMANUFACTURER = "nl.appinfo.infomanufacturer";
    /**
     * Each app-info label key is nl.appinfo.info followed by the item shown, such as hardwaremodel
     * or deviceid.
     */
    public static final String NL_UI_INFOHARDWAREMODEL = "nl.appinfo.infohardwaremodel";
    public static final String NL_UI_INFODEVICEID = "nl.appinfo.infodeviceid";
    public static final String NL_UI_INFOSERIALNUMBER = "nl.appinfo.infoserialnumber";

    public static final String NL_UI_INFOCARRIER = "nl.appinfo.infocarrier";
    public static final String NL_UI_INFOSYSTEMVER = "nl.appinfo.infosystemver";
    public static final String NL_UI_INFOBUILDNUMBER = "nl.appinfo.infobuildnumber";
    public static final String NL_UI_INFOPLAYERVERSION = "nl.appinfo.infoplayerversion";
    public static final String NL_UI_INFOVERSION = "nl.appinfo.infoversion";
    public static final String NL_UI_INFONETWORK = "nl.appinfo.infonetwork";


    /**
     * inforlocation and infolocation are two distinct keys held by two constants, so editing one
     * leaves the other unchanged.
     */
    public static final String NL_UI_INFORLOCATION = "nl.appinfo.inforlocation";
    public static final String NL_UI_INFOLOCATION = "nl.appinfo.infolocation";
    public static final String NL_UI_INFOLOCATIONSERVICE = "nl.appinfo.infolocationservice";

    public static final String NL_UI_INFONOTIFICATION = "nl.appinfo.infonotification";
    public static final String NL_UI_INFOSUBSCRIPTION = "nl.appinfo.infosubscription";
    public static final String NL_UI_INFODEVICETYPE = "nl.appinfo.infodevicetype";
    public static final String NL_UI_INFODEVICETOKEN = "nl.appinfo.infodevicetoken";
    public static final String NL_UI_INFOIPADDRESS = "nl.appinfo.infoipaddress";

    public static final String NL_UI_APPINFOTITLE = "nl.appinfo.title";
    /**
     * The app-info page title is looked up under nl.settings, not nl.appinfo, while the separate
     * nl.appinfo.title key has its own constant.
     */
    public static final String NL_UI_APPINFO_PAGE_TITLE = "nl.settings.appinfo";
    public static final String NL_UI_SENTUSEMAIL = "nl.appinfo.sentusemail";


    /**
     * Order-history keys come in two blocks under nl.orderhistory: one for videos (myppvvideos,
     * novideos, purchase date, active state) and one for subscriptions.
     */
    public static final String NL_ORDERHISTORY_MYPPVVIDEOS = "nl.orderhistory.myppvvideos";
    public static final String NL_ORDERHISTORY_NOVIDEOS = "nl.orderhistory.novideos";
    public static final String NL_ORDERHISTORY_TITLE = "nl.orderhistory.title";
    public static final String NL_ORDERHISTORY_PURCHASEDATE = "nl.orderhistory.purchasedate";
    public static final String NL_ORDERHISTORY_ACTIVE = "nl.orderhistory.active";
    /**
     * The yes and no values for the active state are keyed activeyes and activeno.
     */
    public static final String NL_ORDERHISTORY_YES = "nl.orderhistory.activeyes";
    public static final String NL_ORDERHISTORY_NO = "nl.orderhistory.activeno";

    public static final String NL_ORDERHISTORY_MYSUBSCRIPTION = "nl.orderhistory.mysubscriptions";
    public static final String NL_ORDERHISTORY_DESCRIPTIONS = "nl.orderhistory.descriptions";
    public static final String NL_ORDERHISTORY_NOSUBSCRIPTION = "nl.orderhistory.nosubscriptions";

    public static final String NL_ALERT_ERROR = "nl.ui.error";
    /**
     * The empty-list messages for videos, scheduled games and news, along with the no-access and
     * failed geo messages, share nl.message.
     */
    public static final String NL_MESSAGE_NOVIDEOS = "nl.message.novideos";
    public static final String NL_MESSAGE_NO_SCHEDULED = "nl.message.nogamesscheduled";
    public static final String NL_MESSAGE_NONEWSDATA = "nl.message.nonewsdata";
    public static final String NL_MESSAGE_NO_ACCESS = "nl.message.accountnoaccess";
    public static final String NL_MESSAGE_FAILEDGEO = "nl.message.failedgeo";
    /**
     * This message lives under nl.core.resetpassword, outside the nl.message group its neighbours
     * use.
     */
    public static final String NL_MESSAGE_RESETPASSWORDSENT = "nl.core.resetpassword.resetpasswordsent";
    /**
     * The server error key is serverisnotavailable; the network error and offline keys follow it.
     */
    public static final String NL_MESSAGE_ERROR_RESPONSE = "nl.message.serverisnotavailable";
    public static final String NL_MESSAGE_NETWORKERRORMSG="nl.message.networkerrormsg";
    public static final String NL_MESSAGE_OFFLINE = "nl.message.offline";
    public static final String NL_MESSAGE_OFFLINETOAST = "nl.message.offlinetoast";
    public static final String NL_MESSAGE_SHARE = "nl.message.share";

    public static final String NL_UI_GAMESTATUS_LIVE = "nl.ui.gamestatus.live";
    public static final String NL_UI_GAMESTATUS_LIVEDVR = "nl.ui.gamestatus.livedvr";
    public static final String NL_UI_GAMESTATUS_UNAVAILABLE = "nl.ui.gamestatus.unavailable";
    /**
     * The value ends with a dot, so it works as a prefix to which a suffix is appended to form a
     * full key, unlike the complete gamestatus keys around it.
     */
    public static final String NL_GAME_STATE = "nl.game.state.gs.";
    public static final String NL_UI_GAMESTATUS_FINAL ="nl.ui.gamestatus.final";
    public static final String NL_UI_GAMESTATUS_UPCOMING ="nl.ui.gamestatus.upcoming";
    public static final String NL_UI_GAMESTATUS_PENDINGARCHIVE = "nl.ui.gamestatus.pendingarchive";

    public static final String NL_UI_QUIT_APP = "nl.ui.quitapp";

    public static final String NL_UI_NEXT = "nl.ui.next";
    public static final String NL_UI_RETRY = "nl.ui.retry";
    public static final String NL_UI_UNAVAILABLE = "nl.ui.unavailable";
    /**
     * The true, false and testing display labels are plain nl.ui keys.
     */
    public static final String NL_UI_TRUE = "nl.ui.true";
    public static final String NL_UI_FALSE = "nl.ui.false";
    public static final String NL_UI_TEST = "nl.ui.testing";


    public static final String NL_MESSAGE_SHARE_CHOOSER = "nl.message.share.chooser";
    /**
     * subexpired, nocontent and the storage permission rationale are keyed under nl.message.
     */
    public static final String NL_MESSAGE_SUBEXPIRED = "nl.message.subexpired";
    public static final String NL_MESSAGE_NO_DATA = "nl.message.nocontent";
    public static final String NL_MESSAGE_PERMISSIONRATIONALE_STORAGE = "nl.message.permissionrationale.storage";
    /**
     * These dialog button and title keys are in the nl.ui group even though their constants start
     * with NL_ALERT.
     */
    public static final String NL_ALERT_NO_THANKS = "nl.ui.nothanks";
    public static final String NL_ALERT_UPDATE_NOW = "nl.ui.updatenow";
    public static final String NL_ALERT_OK = "nl.ui.ok";
    public static final String NL_ALERT_TITLE = "nl.ui.alerts";

    /**
     * The age failure key is under nl.core.register, and the two message buttons are under
     * nl.message.button.
     */
    public static final String NL_FAILLED_AGE = "nl.core.register.failedage";
    public static final String NL_UI_MESSAGE_BUTTTON_OPTPUT = "nl.message.button.optout";
    public static final String NL_UI_MESSAGE_BUTTTON_NOTHANKS = "nl.message.button.nothanks";

    /**
     * Download keys fall into options (dialog texts and quality choices with their hints), states
     * (pause, downloading, waiting, error, finished) and one dialog key.
     */
    public static final String NL_DOWNLOAD_OPTIONS_TITLE = "nl.download.options.title";
    public static final String NL_DOWNLOAD_OPTIONS_MANAGEYOURDOWNLOAD = "nl.download.options.manageyourdownload";
    public static final String NL_DOWNLOAD_OPTIONS_AVAILABLESPACE = "nl.download.options.availablespace";
    public static final String NL_DOWNLOAD_OPTIONS_HINT = "nl.download.options.hint";
    public static final String NL_DOWNLOAD_OPTIONS_DOWNLOAD = "nl.download.options.download";
    public static final String NL_DOWNLOAD_OPTIONS_CANCEL = "nl.download.options.cancel";
    public static final String NL_DOWNLOAD_OPTIONS_STABDARDQUALITY = "nl.download.options.standardquality";
    public static final String NL_DOWNLOAD_OPTIONS_STABDARDQUALITYHINT = "nl.download.options.standardqualityhint";
    public static final String NL_DOWNLOAD_OPTIONS_HIGHQUALITY = "nl.download.options.highquality";
    public static final String NL_DOWNLOAD_OPTIONS_HIGHQUALITYHINT = "nl.download.options.highqualityhint";
    public static final String NL_DOWNLOAD_STATES_PAUSE = "nl.download.states.pause";
    public static final String NL_DOWNLOAD_STATES_DOWNLOADING = "nl.download.states.downloading";
    public static final String NL_DOWNLOAD_STATES_WAITING = "nl.download.states.waiting";
    public static final String NL_DOWNLOAD_STATES_ERROR = "nl.download.states.error";
    public static final String NL_DOWNLOAD_STATES_FINISHED = "nl.download.states.finished";
    /**
     * This key lives under nl.download.dialog, not nl.download.options as the constant name's
     * prefix suggests.
     */
    public static final String NL_DOWNLOAD_OPTIONS_OPENCELLULAR = "nl.download.dialog.opencellular";

}
