/*
 * Counter trigger with id "videoStarts"; its threshold is read from the rating config key of the
 * same name, with 0 as the parse fallback.
 */
package com.garlavo.engine.apprate;

import android.content.Context;

import com.garlavo.toolkit.util.ParseUtil;

/**
 * video starts trigger to pop rate window
 */
public class VideoStartsTrigger extends BasicCounterTrigger {

    public static final String TRIGGER_ID_VIDEOSTARTS = "videoStarts";

    public VideoStartsTrigger(Context context) {
        super(context, TRIGGER_ID_VIDEOSTARTS, ParseUtil.parseInt(RateHelper.getNLParam(TRIGGER_ID_VIDEOSTARTS),0));
    }
}
