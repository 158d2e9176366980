/*
 * Declares only string constants for track types, actions, media types, media actions, playback
 * status and player categories. NLTrackingBasicParams implements it, so every params subclass uses
 * them without qualification. NLTrackingEventParams stores a type under "_trackType" and an action
 * under "_trackAction". matches(String, Object...) can test one of these keys against several
 * constants at once.
 */
package com.garlavo.android.tracking.core.param;

public interface NLTrackingParams {

    /**
     * Each NLTrackingEventParams constructor other than the copy constructor and the
     * three-argument one stores TYPE_EVENT. Each NLTrackingPageParams constructor other than the
     * copy constructor stores TYPE_PAGE.
     */
    public static final String TYPE_EVENT = "EVENT";
    public static final String TYPE_PAGE = "PAGE";
    public static final String TYPE_APP = "APP";
    public static final String TYPE_VIDEO = "VIDEO";
    public static final String TYPE_MEDIA_BASE = "MEDIA_BASE";
    public static final String TYPE_MEDIA_PLUGIN = "MEDIA_PLUGIN";
    /**
     * ACTION_STOP holds the same string as ACTION_APP_STOP. ACTION_HEARTBEAT, ACTION_ERROR and
     * ACTION_START hold the same strings as their MEDIA_ACTION_ counterparts. A stored
     * "_trackAction" value alone cannot tell such pairs apart.
     */
    public static final String ACTION_CRASH = "CRASH";
    public static final String ACTION_STOP = "STOP";
    public static final String ACTION_HEARTBEAT = "HEARTBEAT";
    public static final String ACTION_FIRST_LAUNCH = "FIRSTLAUNCH";
    public static final String ACTION_CLICK = "CLICK";
    public static final String ACTION_UPGRADE = "UPGRADE";
    public static final String ACTION_ERROR = "ERROR";
    public static final String ACTION_START = "START";

        /*
     * ACTIONS
     */
    public static final String ACTION_SUCCESS = "SUCCESS";

    /*
     * Media types
     */
    public static final String MEDIA_TYPE_CHANNEL = "CHANNEL";
    public static final String MEDIA_TYPE_PROGRAM = "PROGRAM";
    public static final String MEDIA_TYPE_AD = "AD";
    public static final String MEDIA_TYPE_STATE = "STATE";
    public static final String MEDIA_TYPE_TEAMGAME = "TEAMGAME";
    public static final String MEDIA_TYPE_EVENTGAME = "EVENTGAME";
    /**
     * The value is "PREPARE", shorter than the constant's name.
     */
    public static final String MEDIA_ACTION_PREPARING = "PREPARE";
    public static final String MEDIA_ACTION_HEARTBEAT = "HEARTBEAT";
    public static final String MEDIA_ACTION_PCT = "PCT";
    public static final String MEDIA_ACTION_ERROR = "ERROR";
    public static final String MEDIA_ACTION_START = "START";
    public static final String MEDIA_ACTION_COMPLETE = "COMPLETE";
    public static final String MEDIA_ACTION_PAUSE = "PAUSE";
    public static final String MEDIA_ACTION_RESUME = "RESUME";
    public static final String MEDIA_ACTION_SEEKSTART = "SEEKSTART";
    /**
     * The value is "SEEKEND", not "SEEKCOMPLETE", so comparisons must use this constant or that
     * exact string.
     */
    public static final String MEDIA_ACTION_SEEKCOMPLETE = "SEEKEND";
    public static final String MEDIA_ACTION_QUIT = "QUIT";
    public static final String MEDIA_ACTION_INIT = "INIT";
    /*
     * Media Tracker status
     */
    public static final String MEDIA_STATUS_VOD = "VOD";
    public static final String MEDIA_STATUS_LIVE = "LIVE";

        /*
     * Media tracking categories
     */
    public static final String CATEGORY_METADATA = "METADATA";
    /**
     * Each category value is the constant's name without the CATEGORY_ prefix.
     */
    public static final String CATEGORY_SUBTITLE_CHANGE = "SUBTITLE_CHANGE";
    public static final String CATEGORY_AUDIO_CHANGE = "AUDIO_CHANGE";
    public static final String CATEGORY_MUTE_CHANGE = "MUTE_CHANGE";
    public static final String CATEGORY_FULLSCREEN_CHANGE = "FULLSCREEN_CHANGE";
    public static final String CATEGORY_BITRATE_CHANGE = "BITRATE_CHANGE";
    public static final String CATEGORY_PIP_CHANGE = "PIP_CHANGE";
    public static final String CATEGORY_PLAYER_OPEN = "PLAYER_OPEN";
    public static final String CATEGORY_PLAYER_CLOSE = "PLAYER_CLOSE";
    public static final String CATEGORY_VIDEO_CAST_CONNECT = "VIDEO_CAST_CONNECT";
    public static final String CATEGORY_VIDEO_CAST_DISCONNECT = "VIDEO_CAST_DISCONNECT";

    /*
     * App lifecycle actions
     */
    public static final String ACTION_APP_START = "OPEN";
    /**
     * An app launch is recorded as "OPEN", not "START", while an app stop shares "STOP" with
     * ACTION_STOP.
     */
    public static final String ACTION_APP_STOP = "STOP";
    public static final String ACTION_APP_FOREGROUND = "FOREGROUND";
    public static final String ACTION_APP_BACKGROUND = "BACKGROUND";

}
