/*
 * Declares one no-argument callback, onCompletion, for implementers to receive a completion
 * signal.
 */
package com.garlavo.android.chromecast.ui.player.listener;

public interface OnCastCompletionListener
{
    public void onCompletion();
}
