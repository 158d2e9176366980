/*
 * Popup selector for the text track, kept in step with the player through media events. Loaded
 * text tracks go to the base popup with 0 as the second argument, a change marks the new current
 * track, and media stop clears the list with null and -1. The filter is an NLTextTrackFilter built
 * from the view's context, and a clicked item is set as the text track on the controller's video
 * view.
 */
package com.garlavo.media.core.controller.module.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.videoview.NLVideoView;

import java.util.List;

public class NLPopupTextTrackSelector extends NLPopupTrackSelector<TextTrack> {

    private IMediaEventListener.SimpleMediaEventListener mMediaEventListener =
            new IMediaEventListener.SimpleMediaEventListener() {

                @Override
                public void onTextTracksLoaded(List<TextTrack> textTracks) {
                    setTracks(textTracks, 0);
                }

                @Override
                public void onTextTrackChanged(TextTrack track) {
                    setCurrentTrack(track);
                }

                @Override
                public void onMediaStop(boolean isReset) {
                    setTracks(null, -1);
                }
            };

    public NLPopupTextTrackSelector(Context context) {
        this(context, null);
    }

    public NLPopupTextTrackSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLPopupTextTrackSelector(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        setTrackFilter(new NLTextTrackFilter(context));
    }

    @Override
    public void onAddedToController(NLVideoController controller) {
        // The base class handles the controller first and the media listener is added after it;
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
    protected void onItemClicked(TextTrack item) {
        // A click is ignored while there is no controller or no video view.
        NLVideoView videoView = mVideoController == null ? null : mVideoController.getVideoView();
        if (videoView != null) videoView.setTextTrack(item);
    }


    @Override
    protected List<TextTrack> getTracksFromVideoView(NLVideoView videoView) {
        return videoView != null ? videoView.getTextTracks() : null;
    }

    @Override
    protected int getCurrentTrackPosition(List<TextTrack> tracks, NLVideoView videoView) {
        TextTrack current = videoView == null ? null : videoView.getCurrentTextTrack();
        // The match uses equals through indexOf; the result is -1 when any input is null or the
        // current track is not in the list.
        return null != current && null != tracks ? tracks.indexOf(current) : -1;
    }

}
