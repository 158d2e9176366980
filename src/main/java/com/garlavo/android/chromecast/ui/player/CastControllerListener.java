/*
 * Callbacks a cast video controller uses to report a video being played or one of two error kinds.
 */
package com.garlavo.android.chromecast.ui.player;

import com.garlavo.android.chromecast.provider.NLCastProvider;

public interface CastControllerListener {
    void onPlayVideo(NLCastProvider provider);
    void onError(ErrorType error);

    enum ErrorType{
        NO_CONNECTION,
        DIFFERENT_VIDEO
    }
}
