/*
 * Extends IMediaPlayer with TV playback queries (closed captions, seek state, fast-forward/rewind
 * offset) and commands to step forward, rewind or jump to live.
 */
package com.garlavo.media.tv.callback;

import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.player.IMediaPlayer;

public interface TelevisionMediaControl extends IMediaPlayer {

    boolean hasClosedCaption();

    ISeekStateSupport.SeekState getSeekState();

    int getFastForwardRewindOffset();

    void forward();

    void rewind();

    void seekToLive();

}
