/*
 * Track filter for audio tracks that returns the list unchanged and takes each track's display
 * name from TracksHelper.
 */
package com.garlavo.media.core.controller.module.settings;

import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.model.TracksHelper;

import java.util.List;

public class NLAudioTrackFilter implements NLTrackFilter<AudioTrack> {

    @Override
    public String getDisplayName(AudioTrack track) {
        return TracksHelper.getDisplayName(track);
    }

    @Override
    public List<AudioTrack> doFilter(List<AudioTrack> tracks) {
        return tracks;
    }
}
