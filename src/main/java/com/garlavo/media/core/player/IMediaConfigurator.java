/*
 * Persistent playback preferences: default bitrate, audio and subtitle language, closed captions
 * and ad stitching. NLMediaConfigurator stores them in a named SharedPreferences file. The video
 * and audio factories use separate files, so their settings do not mix. Each getter falls back to
 * a default when nothing is stored, and each setter writes with apply.
 */
package com.garlavo.media.core.player;

import android.content.Context;
import android.content.SharedPreferences;

public interface IMediaConfigurator
{
    int getDefaultBitrate();

    void setDefaultBitrate(int bitrate);

    String getDefaultAudioLanguage();

    void setDefaultAudioLanguage(String language);

    String getDefaultSubtitleLanguage();

    void setDefaultSubtitleLanguage(String language);

    boolean isClosedCaptionEnabled();

    void setClosedCaptionEnabled(boolean enabled);

    boolean isAdStitchingEnabled();

    void setAdStitchingEnabled(boolean enabled);

    class NLMediaConfigurator implements IMediaConfigurator
    {
        /**
         * Same value as DEFAULT_BITRATE, so a bitrate that was never set reads as automatic
         * selection.
         */
        public final static int NL_VIDEO_TRACK_AUTO_BITRATE = -1;

        private static final String DEFAULT_VIDEO_SP_NAME = "_garlavo_default_video_configurator";
        private static final String DEFAULT_AUDIO_SP_NAME = "_garlavo_default_audio_configurator";

        protected static final int DEFAULT_BITRATE = -1;
        /**
         * A null default means getters return null until a language is stored.
         */
        protected static final String DEFAULT_AUDIO_LANGUAGE = null;
        protected static final String DEFAULT_SUBTITLE_LANGUAGE = null;

        private static final String SP_KEY_BITRATE = "_bitrate";
        private static final String SP_KEY_AUDIO_LANGUAGE = "_audio_language";
        private static final String SP_KEY_SUBTITLE_LANGUAGE = "_subtitle_language";
        private static final String SP_KEY_CLOSED_CAPTION_ENABLED = "_closed_caption_enabled";
        private static final String SP_KEY_AD_STITCHING_ENABLED = "_ad_stitching_enabled";

        /**
         * Protected so subclasses can read or write further keys in the same file.
         */
        protected final SharedPreferences mPreferences;

        public static NLMediaConfigurator newVideoInstance(Context context)
        {
            return new NLMediaConfigurator(context, DEFAULT_VIDEO_SP_NAME);
        }

        public static NLMediaConfigurator newAudioInstance(Context context)
        {
            return new NLMediaConfigurator(context, DEFAULT_AUDIO_SP_NAME);
        }

        /**
         * Instances built with the same name share one preferences file and see each other's
         * values.
         */
        public NLMediaConfigurator(Context context, String name)
        {
            this.mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        @Override
        public int getDefaultBitrate()
        {
            return mPreferences.getInt(SP_KEY_BITRATE, DEFAULT_BITRATE);
        }

        @Override
        public void setDefaultBitrate(int bitrate)
        {

            // apply updates memory at once and writes to disk in the background, so a following
            // get already sees the new value.
            mPreferences.edit().putInt(SP_KEY_BITRATE, bitrate).apply();
        }

        @Override
        public String getDefaultAudioLanguage()
        {
            return mPreferences.getString(SP_KEY_AUDIO_LANGUAGE, DEFAULT_AUDIO_LANGUAGE);
        }

        @Override
        public void setDefaultAudioLanguage(String language)
        {
            // Storing null removes the key, so the getter falls back to the null default.
            mPreferences.edit().putString(SP_KEY_AUDIO_LANGUAGE, language).apply();
        }

        @Override
        public String getDefaultSubtitleLanguage()
        {
            return mPreferences.getString(SP_KEY_SUBTITLE_LANGUAGE, DEFAULT_SUBTITLE_LANGUAGE);
        }

        @Override
        public void setDefaultSubtitleLanguage(String language)
        {
            mPreferences.edit().putString(SP_KEY_SUBTITLE_LANGUAGE, language).apply();
        }

        @Override
        public boolean isClosedCaptionEnabled()
        {
            // Closed captions read as off until enabled.
            return mPreferences.getBoolean(SP_KEY_CLOSED_CAPTION_ENABLED, false);
        }

        @Override
        public void setClosedCaptionEnabled(boolean enabled)
        {
            mPreferences.edit().putBoolean(SP_KEY_CLOSED_CAPTION_ENABLED, enabled).apply();
        }

        @Override
        public boolean isAdStitchingEnabled()
        {
            // Ad stitching reads as off until enabled.
            return mPreferences.getBoolean(SP_KEY_AD_STITCHING_ENABLED, false);
        }

        @Override
        public void setAdStitchingEnabled(boolean enabled)
        {
            mPreferences.edit().putBoolean(SP_KEY_AD_STITCHING_ENABLED, enabled).apply();
        }
    }
}
