/*
 * Resolves user-facing player strings by key. It prefers an app-supplied TextProvider and falls
 * back to built-in string resources. getText asks the provider first. A null answer, or one equal
 * to the key itself, counts as missing, and the key is then looked up in a fixed key-to-resource
 * table. getErrorText asks only the provider, using a key built from the error key and the error
 * type. The provider sits in one static slot shared by the whole process, and each setTextProvider
 * call replaces it.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.content.res.Resources;

import androidx.collection.ArrayMap;

import com.garlavo.media.nlplayer.R;

public class NLMediaTextManager {

    public static final String NL_LOADING = "nl.player.loading";
    public static final String NL_ERROR = "nl.player.error";
    public static final String NL_LIVE = "nl.player.live";
    public static final String NL_SELECTOR_BITRATE_SUFFIX = "nl.player.selectorbitratesuffix";
    public static final String NL_VIDEO_TRACK = "nl.player.videoquality";
    public static final String NL_AUDIO_TRACK = "nl.player.audiotrack";
    public static final String NL_TEXT_TRACK = "nl.player.texttrack";
    public static final String NL_TEXT_TRACK_OFF = "nl.player.texttrackoff";
    public static final String NL_TEXT_TRACK_CC = "nl.player.texttrackcc";
    public static final String NL_TRACK_AUTO = "nl.player.trackauto";
    public static final String NL_TRACK_DEFAULT = "nl.player.trackdefault";
    public static final String NL_UP_NEXT = "nl.player.upnext";
    public static final String NL_PLAYBACK_SPEED_SUFFIX = "nl.player.playbackspeedsuffix";
    public static final String NL_PROGRESS_CONTROL_SECONDS = "nl.player.progresscontrolseconds";
    public static final String NL_AD_STITCHING_SEE_MORE = "nl.player.visitadvertiser";
    public static final String NL_FAST_FORWARD_REWIND_SUFFIX = "nl.player.fastforwardrewindsuffix";

    /**
     * Null until setTextProvider is called; setting null again leaves only the resource fallback.
     */
    private static TextProvider sTextProvider;
    /**
     * Filled once by an instance initializer of an anonymous ArrayMap subclass. A key missing from
     * this table has no fallback.
     */
    private static final ArrayMap<String, Integer> MAPPING = new ArrayMap<String, Integer>(){{
        put(NL_LOADING, R.string.M_LOADING);
        put(NL_ERROR, R.string.M_ERROR);
        put(NL_LIVE, R.string.M_LIVE);
        put(NL_SELECTOR_BITRATE_SUFFIX, R.string.M_SELECTOR_BITRATE_SUFFIX);
        put(NL_VIDEO_TRACK, R.string.M_VIDEO_TRACK);
        put(NL_AUDIO_TRACK, R.string.M_AUDIO_TRACK);
        put(NL_TEXT_TRACK, R.string.M_TEXT_TRACK);
        put(NL_TEXT_TRACK_OFF, R.string.M_TEXT_TRACK_OFF);
        put(NL_TEXT_TRACK_CC, R.string.M_TEXT_TRACK_CC);
        put(NL_TRACK_AUTO, R.string.M_TRACK_AUTO);
        put(NL_TRACK_DEFAULT, R.string.M_TRACK_DEFAULT);
        put(NL_UP_NEXT, R.string.M_UP_NEXT);
        put(NL_PLAYBACK_SPEED_SUFFIX, R.string.M_PLAYBACK_SPEED_SUFFIX);
        put(NL_PROGRESS_CONTROL_SECONDS, R.string.M_PROGRESS_CONTROL_SECONDS);
        put(NL_AD_STITCHING_SEE_MORE, R.string.M_AD_STITCHING_SEE_MORE);
        put(NL_FAST_FORWARD_REWIND_SUFFIX, R.string.M_FAST_FORWARD_REWIND_SUFFIX);
    }};

    public static void setTextProvider(TextProvider primary) {
        sTextProvider = primary;
    }

    public static String getText(Context context, String key) {
        return getText(context.getResources(), key);
    }

    public static String getText(Resources resources, String key) {
        String text = getTextFromProvider(key);
        // For example, a provider that returns "nl.player.loading" for NL_LOADING is treated as
        // having no override, so R.string.M_LOADING is used.
        if (text == null || text.equals(key))
            text = getTextFromMapping(resources, key);
        return text;
    }

    public static String getErrorText(int errorType) {
        // For errorType 3 this asks for "nl.player.error.3". There is no resource fallback, so the
        // result is null when no provider is set or the provider has no text.
        return getTextFromProvider(NL_ERROR + "." + errorType);
    }

    private static String getTextFromProvider(String key) {
        if(sTextProvider != null) {
            return sTextProvider.getString(key);
        }
        return null;
    }

    private static String getTextFromMapping(Resources resources, String key) {
        String text = null;
        // An unknown key gives null without touching resources.
        Integer resourceId = MAPPING.get(key);
        if (resourceId != null) {
            text = resources.getString(resourceId);
        }
        return text;
    }

    public interface TextProvider {
        /**
         * Returning null or the key itself tells getText to use the built-in resource.
         */
        String getString(String key);
    }
}
