/*
 * Declares the player contract: registering media, DRM and metadata listeners, the open, play,
 * pause, seek, stop and release controls, surface, background, configurator and speed settings,
 * track selection and muting, and queries for position, duration, live status, thumbnails and
 * media info. State holds the integer values for current and target state, and the nested
 * interfaces add a player id plus hooks that hand a PlayerInfoBundle out when the player is
 * abandoned and take one in when it is chosen.
 */
package com.garlavo.media.core.player;

import android.view.SurfaceHolder;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.model.PlayerInfoBundle;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.model.VideoTrack;

import java.util.List;

public interface IMediaPlayer {

    /**
     * Long.MAX_VALUE / 1000 truncates to 9223372036854775, the largest value that can be
     * multiplied by 1000 and still fit in a long.
     */
    long SEEK_POSITION_MAX_VALUE = Long.MAX_VALUE / 1000;
    String VERSION = "7.0.2-SNAPSHOT";

    int UNSET_VALUE = -1;

    /**
     * Each state's bits include those of the state it builds on: PLAYING 150 (1001 0110), PAUSED
     * 278, BUFFERING 54 and SEEKING 86 all contain PREPARED 22 (0001 0110), which contains
     * PLAYBACK 6, while STOPPED, ERROR, COMPLETED and RELEASED all contain IDLE's bit 1. So (state
     * & STATE_PREPARED) == STATE_PREPARED holds for PREPARED and all four of those states.
     */
    class State {

        public static final int STATE_IDLE = 1; // 0000 0001
        public static final int STATE_OPENED = 2; // 0000 0010
        /**
         * PREPARING 10 shares OPENED's bit 2 but lacks bit 4, so 10 & 6 is 2, not 6, and it fails
         * a mask test against STATE_PLAYBACK.
         */
        public static final int STATE_PREPARING = 10; // 0000 1010
        public static final int STATE_PREPARED = 22; // 0001 0110
        public static final int STATE_PLAYBACK = 6; // 0000 0110
        public static final int STATE_BUFFERING = 54; // 0011 0110
        public static final int STATE_PLAYING = 150; // 1001 0110
        public static final int STATE_PAUSED = 278; // 1 0001 0110
        public static final int STATE_SEEKING = 86; // 0101 0110
        public static final int STATE_STOPPED = 513;  // 0010 0000 0001
        public static final int STATE_COMPLETED = 2049;  // 1000 0000 0001
        public static final int STATE_ERROR = 1025; // 0100 0000 0001
        public static final int STATE_RELEASED = 4097; // 1 0000 0000 0001


    }

    int getCurrentState();

    int getTargetState();

    void removeMediaEventListener(IMediaEventListener listener);

    void addMediaEventListener(IMediaEventListener listener);

    void addDrmEventListener(DrmEventListener drmEventListener);

    void removeDrmEventListener(DrmEventListener drmEventListener);

    void addMetadataUpdateListener(IMetadataUpdateListener listener);

    void removeMetadataUpdateListener(IMetadataUpdateListener listener);

    void open(MediaRequest request);

    void play();

    void pause();

    void stop();


    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    boolean isSupportPlayInBackground();

    void setSupportPlayInBackground(boolean supportPlayInBackground);

    void setConfigurator(IMediaConfigurator configurator);

    void setPlaybackSpeed(float speed);

    float getPlaybackSpeed();



    long getCurrentPositionMillis();

    long getDurationMillis();

    boolean isLive();

    IThumbnailInfo getThumbnailInfoByTime(long timeMillis);

    void seek(long positionMillis);

    List<VideoTrack> getVideoTracks();

    VideoTrack getCurrentVideoTrack();

    void setVideoTrack(VideoTrack track);

    List<AudioTrack> getAudioTracks();

    AudioTrack getCurrentAudioTrack();

    void setAudioTrack(AudioTrack track);

    void mute(boolean mute);

    boolean isMute();

    List<TextTrack> getTextTracks();

    TextTrack getCurrentTextTrack();

    void setTextTrack(TextTrack track);


    MediaRequest getMediaRequest();

    IMediaConfigurator getConfigurator();

    NLMediaInfo getMediaInfo();

    void release();




    interface IMultiPlayerSupport {

        String getPlayerId();

        /**
         * 被删除前的回调
         */
        PlayerInfoBundle onAbandoned();

        /**
         * 当被选中的时候调用
         */
        void onChosen(PlayerInfoBundle bundle);

    }

    /**
     * Merges both contracts so one reference can be driven as a player and also given or asked for
     * its PlayerInfoBundle.
     */
    interface IMultiPlayerSupportedMediaPlayer extends IMediaPlayer, IMultiPlayerSupport {

    }


}
