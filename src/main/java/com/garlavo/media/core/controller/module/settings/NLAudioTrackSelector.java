/*
 * Settings entry for choosing the audio track. It feeds the base selector with the video view's
 * audio tracks and with the media events that change them, and it applies a chosen item to the
 * video view. The base class handles list display and selection, while this class supplies the
 * tracks, the title text, the icon and the audio filter, which keeps every track.
 */
package com.garlavo.media.core.controller.module.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.garlavo.media.core.NLMediaTextManager;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.nlplayer.R;

import java.util.List;

public class NLAudioTrackSelector extends SettingsTrackSelector<AudioTrack> {

    /**
     * Forwards audio track loads and changes to the base selector and resets it when media stops.
     */
    private IMediaEventListener.SimpleMediaEventListener mMediaEventListener =
            new IMediaEventListener.SimpleMediaEventListener() {
                @Override
                public void onAudioTracksLoaded(List<AudioTrack> audioTracks) {
                    onTracksLoaded(audioTracks);
                }

                @Override
                public void onAudioTrackChanged(AudioTrack track) {
                    onTrackChanged(track);
                }

                @Override
                public void onMediaStop(boolean isReset) {
                    onReset();
                }
            };

    public NLAudioTrackSelector(Context context) {
        this(context, null);
    }

    public NLAudioTrackSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLAudioTrackSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTrackFilter(new NLAudioTrackFilter());
    }

    @Override
    public void onAddedToController(NLVideoController controller) {
        // The media listener is registered before the base class handles the controller, and it is
        // removed before the base class detaches.
        controller.addMediaEventListener(mMediaEventListener);

        super.onAddedToController(controller);
    }

    @Override
    public void onRemovedFromController(NLVideoController controller) {
        controller.removeMediaEventListener(mMediaEventListener);

        super.onRemovedFromController(controller);
    }

    @Override
    protected List<AudioTrack> getTracks() {
        // Returns null while no video view is attached.
        final NLVideoView videoView = getVideoView();
        return videoView != null ? videoView.getAudioTracks() : null;
    }

    @Override
    protected void onItemClicked(AudioTrack item) {
        final NLVideoView videoView = getVideoView();
        // A click is ignored while no video view is attached.
        if (videoView != null) {
            videoView.setAudioTrack(item);
        }
    }

    @Override
    protected String getTitle() {
        // The title text comes from the media text manager under a fixed key rather than from
        // string resources.
        return NLMediaTextManager.getText(getContext(), "nl.player.audiotrack");
    }

    @Override
    protected Drawable getIcon() {
        return ContextCompat.getDrawable(getContext(), R.drawable.m_player_audio_track);
    }

}
