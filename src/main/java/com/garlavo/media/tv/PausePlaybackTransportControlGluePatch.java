/*
 * A subclass of leanback's PlaybackTransportControlGlue that adds no behaviour of its own and
 * passes the context and player adapter straight to the parent glue.
 */
package com.garlavo.media.tv;

import android.content.Context;

import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.media.PlayerAdapter;

/**
 * The leanback transport control glue the TV playback controls build on.
 */
public class PausePlaybackTransportControlGluePatch<T extends PlayerAdapter> extends PlaybackTransportControlGlue<T> {

    public PausePlaybackTransportControlGluePatch(Context context, T impl) {
        super(context, impl);
    }
}
