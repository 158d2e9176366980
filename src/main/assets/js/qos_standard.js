/*
 * QoS tracking script (standard mode): application and page events and the main media actions
 * only, without the per-heartbeat player metrics of the advanced script.
 */
exports.settings = {
    TIME_INTERVAL: "REAL_WATCHED_TIME",
    LIVE_DURATION: "0+,300",
    VOD_DURATION: "0+,300",
    VOD_MILESTONES: "25,50,75",
    OVER_SEEK_MILESTONE: false
};

var BASIC_KEYS = ["siteID", "productID", "_sessionID", "_clientID", "_os", "appVersion", "_networkType", "userId"];
var MEDIA_ACTIONS = ["START", "PREPARED", "PCT", "HEARTBEAT", "COMPLETE", "ERROR", "STOP"];

function copy(data, keys, result) {
    for (var i = 0; i < keys.length; i++) {
        var value = data[keys[i]];
        if (value !== undefined && value !== null && value !== "") {
            var key = keys[i].charAt(0) === "_" ? keys[i].substring(1) : keys[i];
            result[key] = String(value);
        }
    }
    return result;
}

exports.track = function (data) {
    if (data._trackType === "PAGE" && data.pageName) {
        var page = copy(data, BASIC_KEYS, {eventType: "PAGE", pageName: String(data.pageName)});
        return copy(data, ["_trackAction", "_pageViewDuration"], page);
    }
    if (data._trackType === "EVENT" && data._trackCategory === "APP" && data._trackAction) {
        return copy(data, BASIC_KEYS, {eventType: "APP", action: String(data._trackAction)});
    }
    return {errorCode: "EVENTUNDEFINED", errorMsg: "not tracked in standard mode"};
};

exports.trackMedia = function (data) {
    for (var i = 0; i < MEDIA_ACTIONS.length; i++) {
        if (MEDIA_ACTIONS[i] === data._mediaAction) {
            var media = copy(data, BASIC_KEYS, {eventType: "MEDIA"});
            return copy(data, ["_mediaType", "_mediaAction", "_playTime", "_watchedTime", "_pctValue", "id",
                "errorCode", "errorMsg"], media);
        }
    }
    return {errorCode: "EVENTUNDEFINED", errorMsg: "media action " + data._mediaAction};
};
