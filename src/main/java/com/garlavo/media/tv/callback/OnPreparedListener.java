/*
 * A single-method callback signalling that the TV player's media is prepared.
 */
package com.garlavo.media.tv.callback;

public interface OnPreparedListener {

    /**
     * Called once the media is prepared and ready to play.
     */
    void onPrepared();
}
