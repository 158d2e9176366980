package com.garlavo.android.chromecast.interfaces;

/**
 * Adds the queue menu items to the 'Play Now' hook; each returns true to suppress the default
 * action.
 */
public interface OnPopupMenuListener extends OnPlayNowListener {

    /**
     * called if 'Add to Queue' menu item is clicked.
     * @return if handled, return true. if return false, the default action will be performed
     */
    boolean onAddToQueueClicked();

    /**
     * called if 'Play Next' menu item is clicked.
     * @return if handled, return true. if return false, the default action will be performed
     */
    boolean onPlayNextClicked();


}
