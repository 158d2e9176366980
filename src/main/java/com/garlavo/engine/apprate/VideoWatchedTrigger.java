/*
 * Counter trigger with id "videoMinutesWatched"; its threshold comes from the rating config key of
 * that name, parsed with 0 as the fallback.
 */
package com.garlavo.engine.apprate;

import android.content.Context;

import com.garlavo.toolkit.util.ParseUtil;

/**
 * video watched trigger to pop rate window
 */
public class VideoWatchedTrigger extends BasicCounterTrigger{

    public static final String TRIGGER_ID_VIDEO_MINUTES_WATCHED = "videoMinutesWatched";

    public VideoWatchedTrigger(Context context)  {
        super(context, TRIGGER_ID_VIDEO_MINUTES_WATCHED, ParseUtil.parseInt(RateHelper.getNLParam(TRIGGER_ID_VIDEO_MINUTES_WATCHED),0));
    }
}
