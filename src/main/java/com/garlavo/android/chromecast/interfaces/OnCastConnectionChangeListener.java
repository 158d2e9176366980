/*
 * Callback that receives a boolean each time the cast connection changes.
 */
package com.garlavo.android.chromecast.interfaces;

public interface OnCastConnectionChangeListener {

    void onConnectionChange(boolean connected);
}
