/*
 * A single-method callback the TV player uses to report the end of playback.
 */
package com.garlavo.media.tv.callback;

public interface OnCompletionListener {

    /**
     * Called when playback reaches the end of the media.
     */
    void onCompletion();
}
