/*
 * Adobe analytics script: pages become states named _OAPageName, events actions named
 * _OAEventName, media events actions named _OAMediaName; the MEDIA_PLUGIN INIT call gives the
 * player name and the media channel (the media tracker is made for a channel), its START the video
 * info the media session starts with; no chapters are defined.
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
        return {playerName: "garlavo-android", "aaPlugin.channel": "espnplayer"};
    }
    if (!data._mediaAction || data._mediaAction === "CHAPTER_START") {
        return {errorCode: "EVENTUNDEFINED", errorMsg: "media action " + data._mediaAction};
    }
    var result = context(data, CONTEXT_KEYS.concat(["_mediaType", "_playTime", "_pctValue", "_heartbeatValue"]));
    result._OAMediaName = "media:" + data._mediaAction;
    result._OAEventName = result._OAMediaName;
    if (data._mediaTrackType === "MEDIA_PLUGIN" && data._mediaAction === "START") {
        result["videoInfo.videoId"] = String(data.id || "");
        result["videoInfo.name"] = String(data.name || data.id || "");
        result["videoInfo.length"] = String(data._streamLength || 0);
        result["videoInfo.streamType"] = String(data.streamType || "vod");
        result["videoInfo.playerName"] = "garlavo-android";
    }
    return result;
};
