package com.garlavo.android.chromecast.interfaces;

/**
 * Hook for the 'Play Now' menu item; returning false falls back to the default action.
 */
public interface OnPlayNowListener {

    /**
     * called if 'Play Now' menu item is clicked.
     * @return if handled, return true. if return false, the default action will be performed
     */
    boolean onPlay();

}
