/*
 * Firebase analytics script: a page sets the screen (fbPageName) and logs "screen_view", an
 * event logs "<category>_<action>"; fbUserId is the user id.
 */
exports.settings = {
    TIME_INTERVAL: "REAL_WATCHED_TIME",
    LIVE_DURATION: "0+,60",
    VOD_DURATION: "0+,60",
    VOD_MILESTONES: "25,50,75",
    OVER_SEEK_MILESTONE: false
};

function eventName(text) {
    return String(text).toLowerCase().replace(/[^a-z0-9_]/g, "_").substring(0, 40);
}

function base(data) {
    var result = {};
    if (data.userId) {
        result.fbUserId = String(data.userId);
    }
    return result;
}

exports.track = function (data) {
    var result = base(data);
    if (data._trackType === "PAGE" && data.pageName) {
        result.fbPageName = String(data.pageName);
        if (data._trackAction !== "STOP") {
            result.fbEventName = "screen_view";
            result.screen_name = String(data.pageName);
        }
        return result;
    }
    if (data._trackType === "EVENT" && data._trackCategory) {
        result.fbEventName = eventName(data._trackCategory + (data._trackAction ? "_" + data._trackAction : ""));
        return result;
    }
    return {errorCode: "EVENTUNDEFINED", errorMsg: "track type " + data._trackType};
};

exports.trackMedia = function (data) {
    if (!data._mediaAction) {
        return {errorCode: "EVENTUNDEFINED", errorMsg: "media without action"};
    }
    var result = base(data);
    result.fbEventName = eventName("video_" + data._mediaAction);
    if (data.id) {
        result.content_id = String(data.id);
    }
    if (data._pctValue !== undefined) {
        result.percent = String(data._pctValue);
    }
    return result;
};
