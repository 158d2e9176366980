/*
 * Single-method callback that receives an NLMediaError passed to the listener.
 */
package com.garlavo.media.tv.callback;

import com.garlavo.media.core.player.NLMediaError;

public interface OnErrorListener {

    void onError(NLMediaError error);
}
