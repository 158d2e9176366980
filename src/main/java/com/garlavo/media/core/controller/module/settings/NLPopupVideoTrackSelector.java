/*
 * Popup selector for video tracks, read from the controller's video view and shown through an
 * NLVideoTrackFilter in default mode. Tapping a row switches the video view to that track. While
 * attached, a media event listener keeps the list in step with track loads, track changes made
 * elsewhere and media stops.
 */
package com.garlavo.media.core.controller.module.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.model.VideoTrack;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.videoview.NLVideoView;

import java.util.List;

public class NLPopupVideoTrackSelector extends NLPopupTrackSelector<VideoTrack> {
    /**
     * Registered only between onAddedToController and onRemovedFromController.
     */
    private IMediaEventListener.SimpleMediaEventListener mMediaEventListener = new IMediaEventListener.SimpleMediaEventListener() {

        @Override
        public void onVideoTracksLoaded(List<VideoTrack> tracks) {
            // A newly loaded list always checks its first row, whichever track the player picked.
            setTracks(tracks, 0);
        }

        @Override
        public void onVideoTrackChanged(VideoTrack track, boolean triggerByUser) {
            // User-made changes are skipped because the tap already checked the row.
            if (!triggerByUser) {
                setCurrentTrack(track);
            }
        }

        @Override
        public void onMediaStop(boolean needDisconnectCastingMedia) {
            // A null list empties the popup and -1 leaves no row checked.
            setTracks(null, -1);
        }
    };

    public NLPopupVideoTrackSelector(Context context) {
        this(context, null);
    }

    public NLPopupVideoTrackSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLPopupVideoTrackSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTrackFilter(new NLVideoTrackFilter(context));
    }

    @Override
    public void onAddedToController(NLVideoController controller) {
        super.onAddedToController(controller);
        // Registered after super has loaded the current tracks, so later events update that list.
        controller.addMediaEventListener(mMediaEventListener);
    }

    @Override
    public void onRemovedFromController(NLVideoController controller) {
        // Unregistered first, so no event reaches the selector once it has detached.
        controller.removeMediaEventListener(mMediaEventListener);
        super.onRemovedFromController(controller);
    }

    @Override
    protected void onItemClicked(VideoTrack track) {
        NLVideoView videoView = mVideoController == null ? null : mVideoController.getVideoView();
        if (videoView != null) {
            videoView.setVideoTrack(track);
        }
    }

    @Override
    protected List<VideoTrack> getTracksFromVideoView(NLVideoView videoView) {
        return videoView != null ? videoView.getVideoTracks() : null;
    }

    @Override
    protected int getCurrentTrackPosition(List<VideoTrack> list, NLVideoView videoView) {
        // Gives -1 when there is no current track or it is not in the list, so no row is checked.
        VideoTrack track = videoView == null ? null : videoView.getCurrentVideoTrack();
        int position = -1;
        if (track != null && list != null) {
            position = list.indexOf(track);
        }
        return position;
    }
}
