/*
 * Video quality entry built on SettingsTrackSelector. It supplies the title, the icon, the video
 * view's video tracks and the click action that sets the video track. The tracks are shown through
 * an NLVideoTrackFilter in default mode. While attached, a media event listener forwards track
 * loads, track changes not made by the user and media stops to the base class hooks.
 */
package com.garlavo.media.core.controller.module.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.garlavo.media.core.NLMediaTextManager;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.model.VideoTrack;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.nlplayer.R;

import java.util.List;

public class NLVideoTrackSelector extends SettingsTrackSelector<VideoTrack> {

    /**
     * Added in onAddedToController and removed in onRemovedFromController, so it only acts while
     * attached.
     */
    private IMediaEventListener.SimpleMediaEventListener mMediaEventListener = new IMediaEventListener.SimpleMediaEventListener() {

        @Override
        public void onVideoTracksLoaded(List<VideoTrack> tracks) {
            onTracksLoaded(tracks);
        }

        @Override
        public void onVideoTrackChanged(VideoTrack track, boolean triggerByUser) {
            // Changes the user made through this entry are skipped; only changes from elsewhere
            // update the checked track.
            if (!triggerByUser) {
                onTrackChanged(track);
            }
        }

        @Override
        public void onMediaStop(boolean needDisconnectCastingMedia) {
            // On stop the base class is reset through onReset.
            onReset();
        }
    };

    public NLVideoTrackSelector(Context context) {
        this(context, null);
    }

    public NLVideoTrackSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLVideoTrackSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Installs the video filter for every instance, so tracks show bitrate labels in their
        // given order.
        setTrackFilter(new NLVideoTrackFilter(getContext()));
    }

    @Override
    public void onAddedToController(NLVideoController controller) {
        super.onAddedToController(controller);
        // Registered after super finishes attaching, so events only arrive once the base class is
        // set up.
        controller.addMediaEventListener(mMediaEventListener);
    }

    @Override
    public void onRemovedFromController(NLVideoController controller) {
        // Unregistered before super detaches, so no event arrives during or after detaching.
        controller.removeMediaEventListener(mMediaEventListener);
        super.onRemovedFromController(controller);
    }

    @Override
    protected List<VideoTrack> getTracks() {
        NLVideoView videoView = getVideoView();
        // Null when there is no video view, leaving the base class with no tracks.
        return videoView != null ? videoView.getVideoTracks() : null;
    }

    @Override
    protected void onItemClicked(VideoTrack track) {
        NLVideoView videoView = getVideoView();
        // A tap is ignored while no video view is available.
        if (videoView != null) {
            videoView.setVideoTrack(track);
        }
    }

    @Override
    protected String getTitle() {
        return NLMediaTextManager.getText(getContext(), "nl.player.videoquality");
    }

    @Override
    protected Drawable getIcon() {
        return ContextCompat.getDrawable(getContext(), R.drawable.m_player_video_track);
    }
}
