/*
 * Popup selector for the audio track, kept in step with the player through the controller's media
 * events. Loaded tracks go to the base popup with 0 as the second argument, a track change sets
 * the current track, and media stop clears the list with null and -1. Clicking an item sets that
 * track on the controller's current video view.
 */
package com.garlavo.media.core.controller.module.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.videoview.NLVideoView;

import java.util.List;

public class NLPopupAudioTrackSelector extends NLPopupTrackSelector<AudioTrack> {

    private IMediaEventListener.SimpleMediaEventListener mMediaEventListener =
            new IMediaEventListener.SimpleMediaEventListener() {
                @Override
                public void onAudioTracksLoaded(List<AudioTrack> audioTracks) {
                    setTracks(audioTracks, 0);
                }

                @Override
                public void onAudioTrackChanged(AudioTrack track) {
                    setCurrentTrack(track);
                }

                @Override
                public void onMediaStop(boolean isReset) {
                    setTracks(null, -1);
                }
            };

    public NLPopupAudioTrackSelector(Context context) {
        this(context, null);
    }

    public NLPopupAudioTrackSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLPopupAudioTrackSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTrackFilter(new NLAudioTrackFilter());
    }

    @Override
    public void onAddedToController(NLVideoController controller) {
        // The base class sees the controller first and the media listener is added after it;
        // removal runs in reverse order.
        super.onAddedToController(controller);

        controller.addMediaEventListener(mMediaEventListener);
    }

    @Override
    public void onRemovedFromController(NLVideoController controller) {
        controller.removeMediaEventListener(mMediaEventListener);

        super.onRemovedFromController(controller);
    }

    @Override
    protected void onItemClicked(AudioTrack item) {
        // Does nothing while the selector is detached from a controller or the controller has no
        // video view.
        NLVideoView videoView = mVideoController == null ? null : mVideoController.getVideoView();
        if (videoView != null) videoView.setAudioTrack(item);
    }

    @Override
    protected List<AudioTrack> getTracksFromVideoView(NLVideoView videoView) {
        return videoView != null ? videoView.getAudioTracks() : null;
    }

    @Override
    protected int getCurrentTrackPosition(List<AudioTrack> tracks, NLVideoView videoView) {
        // The index comes from List.indexOf, so equals decides the match; a missing video view,
        // current track or list, or a track absent from the list, gives -1.
        AudioTrack current = videoView == null ? null : videoView.getCurrentAudioTrack();
        return null != current && null != tracks ? tracks.indexOf(current) : -1;
    }

}
