/*
 * QoS tracking script (advanced mode). track(data) / trackMedia(data) turn the app's tracking
 * params into the form fields posted to the QoS server; an event the server does not take gives
 * errorCode "EVENTUNDEFINED" and is not sent.
 */
exports.settings = {
    TIME_INTERVAL: "REAL_WATCHED_TIME",
    LIVE_DURATION: "0+,60",
    VOD_DURATION: "0+,60",
    VOD_MILESTONES: "25,50,75",
    OVER_SEEK_MILESTONE: false
};

var BASIC_KEYS = ["siteID", "productID", "_sessionID", "_clientID", "_os", "_appName", "appVersion",
    "_deviceType", "_networkType", "_carrierName", "userId", "hasSubscription", "pnId", "appType"];

var APP_ACTIONS = ["OPEN", "STOP", "FOREGROUND", "BACKGROUND", "HEARTBEAT", "INSTALL", "UPGRADE", "LAUNCH"];

function has(list, value) {
    for (var i = 0; i < list.length; i++) {
        if (list[i] === value) {
            return true;
        }
    }
    return false;
}

function publicName(key) {
    return key.charAt(0) === "_" ? key.substring(1) : key;
}

function copy(data, keys, result) {
    for (var i = 0; i < keys.length; i++) {
        var value = data[keys[i]];
        if (value !== undefined && value !== null && value !== "") {
            result[publicName(keys[i])] = String(value);
        }
    }
    return result;
}

function undefinedEvent(message) {
    return {errorCode: "EVENTUNDEFINED", errorMsg: message};
}

exports.getUserType = function (data) {
    if (data.hasSubscription === true || data.hasSubscription === "true") {
        return "subscriber";
    }
    return data.userId ? "registered" : "anonymous";
};

exports.getContentName = function (data) {
    return String(data.name || data.gameExtId || data.id || "");
};

exports.track = function (data) {
    var type = data._trackType;
    var result = copy(data, BASIC_KEYS, {});
    result.userType = exports.getUserType(data);
    if (type === "PAGE") {
        if (!data.pageName) {
            return undefinedEvent("page without name");
        }
        result.eventType = "PAGE";
        result.pageName = String(data.pageName);
        copy(data, ["_trackCategory", "_trackAction", "_pageViewDuration", "id", "name"], result);
        return result;
    }
    if (type === "EVENT" && data._trackCategory === "APP") {
        if (!has(APP_ACTIONS, data._trackAction)) {
            return undefinedEvent("app action " + data._trackAction);
        }
        result.eventType = "APP";
        result.action = String(data._trackAction);
        return result;
    }
    if (type === "EVENT" && data._trackCategory) {
        result.eventType = "EVENT";
        copy(data, ["_trackCategory", "_trackAction", "id", "name"], result);
        return result;
    }
    return undefinedEvent("track type " + type);
};

var MEDIA_KEYS = ["_mediaType", "_mediaStatus", "_mediaAction", "streamType", "_streamLength", "_playTime",
    "_watchedTime", "_startupTime", "_bitrate", "_bandwidth", "_dropFrameCount", "_windowMode", "playerVersion",
    "_heartbeatValue", "_pctValue", "ppt", "id", "name", "gameExtId", "errorCode", "errorMsg", "errorMessage", "errorUrl",
    "errorSeverity", "errorCount", "bufferTime", "cdnName", "bytesLoaded", "bytesLoadedDelta"];

exports.trackMedia = function (data) {
    if (!data._mediaAction) {
        return undefinedEvent("media without action");
    }
    var result = copy(data, BASIC_KEYS, {});
    copy(data, MEDIA_KEYS, result);
    result.eventType = "MEDIA";
    result.contentName = exports.getContentName(data);
    result.userType = exports.getUserType(data);
    return result;
};
