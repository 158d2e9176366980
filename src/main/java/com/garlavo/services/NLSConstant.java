/*
 * Holds the string constants the service layer shares: a fallback user-agent, a key prefix, a
 * timestamp pattern, the response codes a server reply can carry, device-type values and the
 * User-Agent header name. Only static fields are declared here and nothing is computed.
 * NLSResponse compares its code against these values; for example, isFailedGeo matches
 * RESPONSE_CODE_FAILEDGEO.
 */
package com.garlavo.services;

/**
 * Constants and default settings for various aspects of app behavior follow.
 */
public class NLSConstant {

    /**
     * In case we don't have a default one.
     */
    public static String DEFAULT_USERAGENT = "android mobile";

    /**
     * Shared key prefix that ends with a dot, so a name can be appended directly after it.
     */
    public static final String  NL_KEY_PREFIX = "nl.core.";
    /**
     * A java.text.SimpleDateFormat pattern: four-digit year, month and day, a literal T, 24-hour
     * hours, minutes, seconds and three-digit milliseconds. It has no time-zone field, so a
     * formatted value carries no offset.
     */
    public static final String  NL_CURRENTDATE_FORMAT         = "yyyy-MM-dd'T'HH:mm:ss.SSS";



    /**
     * Response codes.
     */
    public static class ResponseCode {

        /**
         * Each code is a lowercase string matched exactly against NLSResponse.getCode().
         * TextUtils.equals, as used in isFailedGeo, is case-sensitive, so a server value in
         * another letter case does not match.
         */
        public static final String  RESPONSE_CODE_LOGINSUCCESS = "loginsuccess";
        /**
         * NLSResponse.isFailedGeo matches this code, and NLSResponse.getGeoInfo then builds
         * location details from the response data.
         */
        public static final String  RESPONSE_CODE_FAILEDGEO = "failedgeo";
        /**
         * Its string differs from RESPONSE_CODE_FAILEDBILLINGADDRESSSTATE below, so a comparison
         * against one of the two never matches the other.
         */
        public static final String  RESPONSE_CODE_FAILLEDBILLINGADDRESSSTATE = "failledbillingaddressstate";
        public static final String  RESPONSE_CODE_LOGINEXPIRED = "loginexpired";
        public static final String  RESPONSE_CODE_AVAILABLE = "available";
        public static final String  RESPONSE_CODE_NOTAVAILABLE = "notavailable";
        public static final String  RESPONSE_CODE_LOGOUT = "logout";
        public static final String  RESPONSE_CODE_REGISTERED = "registered";
        public static final String  RESPONSE_CODE_LOGINDISABLED = "logindisabled";
        public static final String  RESPONSE_CODE_LOGINLINKED = "loginlinked";
        public static final String  RESPONSE_CODE_LOGINLOCKED = "loginlocked";
        public static final String  RESPONSE_CODE_LOGINFAILED = "loginfailed";
        public static final String  RESPONSE_CODE_LOGINNOTFOUND = "loginnotfound";
        public static final String  RESPONSE_CODE_FAILEDNOEMAIL = "failednoemail";
        public static final String  RESPONSE_CODE_FAILEDHASSUBSCRIPTION = "failedhassubscription";
        public static final String  RESPONSE_CODE_EMAILALREADYEXISTS = "emailalreadyexists";
        public static final String  RESPONSE_CODE_NOACCESS = "noaccess";
        public static final String  RESPONSE_CODE_USERALREADYEXISTS = "useralreadyexists";
        public static final String  RESPONSE_CODE_FAILEDINVALIDPARAMS = "failedinvalidparams";
        public static final String  RESPONSE_CODE_FAILEDTOKEN = "failedtoken";
        public static final String  RESPONSE_CODE_ACTIVATIONSENT = "activationsent";
        public static final String  RESPONSE_CODE_TOTALCOST = "totalcost";
        public static final String  RESPONSE_CODE_FAILEDAGE = "failedage";
        public static final String  RESPONSE_CODE_FAILEDCARDREQUIRED = "failedcardrequired";
        public static final String  RESPONSE_CODE_FAILEDCARDEXPIRED = "failedcardexpired";
        public static final String  RESPONSE_CODE_FAILEDCARDINVALID = "failedcardinvalid";
        public static final String  RESPONSE_CODE_FAILEDCARDUNSUPPORTED = "failedcardunsupported";
        public static final String  RESPONSE_CODE_FAILEDPAYMENT = "failedpayment";
        public static final String  RESPONSE_CODE_FAILEDBILLINGADDRESSREQUIRED = "failedbillingaddressrequired";
        /**
         * Its value is distinct from RESPONSE_CODE_FAILLEDBILLINGADDRESSSTATE above, and each must
         * be checked on its own.
         */
        public static final String  RESPONSE_CODE_FAILEDBILLINGADDRESSSTATE = "failedbillingaddressstate";
        public static final String  RESPONSE_CODE_FAILEDCONTACTADDRESSSTATE = "failedcontactaddressstate";
        public static final String  RESPONSE_CODE_FAILEDORDER = "failedorder";
        public static final String  RESPONSE_CODE_FAILEDLIMIT = "failedlimit";
        public static final String  RESPONSE_CODE_FAILEDCONNECT = "failedconnect";
        public static final String  RESPONSE_CODE_FAILEDCONNECTNOACCESS = "failedconnectnoaccess";
        public static final String  RESPONSE_CODE_FAILEDAPPLEVERIFY = "failedappleverify";
        public static final String  RESPONSE_CODE_FAILEDAPPLECONNECTION = "failedappleconnection";
        public static final String  RESPONSE_CODE_FAILEDGOOGLEPLAYVERIFY = "failedgoogleplayverify";
        public static final String  RESPONSE_CODE_FAILEDGOOGLEPLAYCONNECTION = "failedgoogleplayconnection";
        public static final String  RESPONSE_CODE_FAILEDAMAZONVERIFY = "failedamazonverify";
        public static final String  RESPONSE_CODE_FAILEDAMAZONCONNECTION = "failedamazonconnection";
        public static final String  RESPONSE_CODE_FAILEDROKUVERIFY = "failedrokuverify";
        public static final String  RESPONSE_CODE_FAILEDROKUCONNECTION = "failedrokuconnection";
        public static final String  RESPONSE_CODE_FAILEDPROMO = "failedpromo";
        public static final String  RESPONSE_CODE_FAILEDPRODUCTINVALID = "failedproductinvalid";
        public static final String  RESPONSE_CODE_SUBSCRIBEDSUCCESS = "subscribedsuccess";
        /**
         * The name refers to a games check, but the value is the plain word "refresh", which any
         * comparison matches exactly.
         */
        public static final String  RESPONSE_CODE_CHECKGAMES_REFRESH = "refresh";
        public static final String  RESPONSE_CODE_PENDING = "pending";
        public static final String  RESPONSE_CODE_BILLINGUPDATESUCCESS = "billingupdatesuccess";
        public static final String  RESPONSE_CODE_UPDATESUCCESS = "updatesuccess";

        public static final String  RESPONSE_CODE_EXPIRED = "expired";
        public static final String  RESPONSE_CODE_RESETPASSWORDSENT = "resetpasswordsent";
        public static final String  RESPONSE_CODE_NOTFOUND = "notfound";

    }

    /**
     * Device type values.
     */
    public static final String NL_DEVICETYPE_DEFAULT = "8";
    /**
     * Device types are kept as decimal strings, so they can go straight into NLSRequest.putParam,
     * which takes only String values.
     */
    public static final String NL_DEVICETYPE_TV = "138";

    /**
     * Header name for the user agent. NLSCoreClient.addGlobalHeader can take this name with a
     * value so that it is sent on every request.
     */
    public static final String NL_HEADER_USER_AGENT = "User-Agent";



}
