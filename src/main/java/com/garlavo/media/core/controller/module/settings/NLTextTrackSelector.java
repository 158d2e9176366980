/*
 * Text track entry built on SettingsTrackSelector. It supplies the title, the icon, the video
 * view's text tracks and the click action that sets the text track. While attached, it forwards
 * media events for track loads, track changes and media stops to the base class hooks
 * onTracksLoaded, onTrackChanged and onReset.
 */
package com.garlavo.media.core.controller.module.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.garlavo.media.core.NLMediaTextManager;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.nlplayer.R;

import java.util.List;

public class NLTextTrackSelector extends SettingsTrackSelector<TextTrack> {

    /**
     * Unlike the video selectors, every text track change is forwarded, since this event carries
     * no user flag.
     */
    private IMediaEventListener.SimpleMediaEventListener mMediaEventListener = new IMediaEventListener.SimpleMediaEventListener() {

        @Override
        public void onTextTracksLoaded(List<TextTrack> tracks) {
            onTracksLoaded(tracks);
        }

        @Override
        public void onTextTrackChanged(TextTrack track) {
            onTrackChanged(track);
        }

        @Override
        public void onMediaStop(boolean needDisconnectCastingMedia) {
            onReset();
        }
    };

    public NLTextTrackSelector(Context context) {
        this(context, null);
    }

    public NLTextTrackSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLTextTrackSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Installs the text filter for every instance, so disabled and closed caption tracks get
        // their localized names.
        setTrackFilter(new NLTextTrackFilter(getContext()));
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
    protected List<TextTrack> getTracks() {
        NLVideoView videoView = getVideoView();
        // Null when there is no video view, leaving the base class with no tracks.
        return videoView != null ? videoView.getTextTracks() : null;
    }

    @Override
    protected void onItemClicked(TextTrack track) {
        NLVideoView videoView = getVideoView();
        // A tap is ignored while no video view is available.
        if (videoView != null) {
            videoView.setTextTrack(track);
        }
    }

    @Override
    protected String getTitle() {
        return NLMediaTextManager.getText(getContext(), "nl.player.texttrack");
    }

    @Override
    protected Drawable getIcon() {
        return ContextCompat.getDrawable(getContext(), R.drawable.m_player_text_track);
    }
}
