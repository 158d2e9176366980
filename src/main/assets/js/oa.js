/*
 * Adobe analytics script: pages become states named _OAPageName, events actions named
 * _OAEventName, media events actions named _OAMediaName; the MEDIA_PLUGIN INIT call gives the
 * player name.
 */
exports.settings = {
    TIME_INTERVAL: "REAL_WATCHED_TIME",
    LIVE_DURATION: "0+,60",
    VOD_DURATION: "0+,60",
    VOD_MILESTONES: "25,50,75",
    OVER_SEEK_MILESTONE: false,
    OA_TRACK_TYPE: "MEDIA_PLUGIN"
};

function context(data, keys) {
    var result = {};
    for (var i = 0; i < keys.length; i++) {
        var value = data[keys[i]];
        if (value !== undefined && value !== null && value !== "") {
            result["nl." + keys[i].replace(/^_/, "")] = String(value);
        }
    }
    return result;
}

var CONTEXT_KEYS = ["appVersion", "_networkType", "userId", "hasSubscription", "_trackCategory", "_trackAction", "id", "name"];

exports.track = function (data) {
    var result = context(data, CONTEXT_KEYS);
    if (data._trackType === "PAGE" && data.pageName) {
        result._OAPageName = String(data.pageName);
        return result;
    }
    if (data._trackType === "EVENT" && data._trackCategory) {
        result._OAEventName = data._trackCategory + (data._trackAction ? ":" + data._trackAction : "");
        return result;
    }
    return {errorCode: "EVENTUNDEFINED", errorMsg: "track type " + data._trackType};
};

exports.trackMedia = function (data) {
    if (data._mediaTrackType === "MEDIA_PLUGIN" && data._mediaAction === "INIT") {
        return {playerName: "garlavo-android"};
    }
    if (!data._mediaAction) {
        return {errorCode: "EVENTUNDEFINED", errorMsg: "media without action"};
    }
    var result = context(data, CONTEXT_KEYS.concat(["_mediaType", "_playTime", "_pctValue", "_heartbeatValue"]));
    result._OAMediaName = "media:" + data._mediaAction;
    result._OAEventName = result._OAMediaName;
    return result;
};
