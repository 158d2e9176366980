package com.garlavo.android.nlwidgetkit.imageview;

/**
 * A view that shows a picture fetched from a link.
 */
public interface NLImageViewAware {

    /**
     * Shows the picture at the link; an empty link shows no picture.
     */
    void fetchImage(String link);

    /**
     * Fetches the picture again from the network, without the request cache on disk.
     *
     * @param useMemoryCache whether a picture already held in memory may be shown and the new one kept there
     */
    void fetchImageNoDiskCache(String link, boolean useMemoryCache);

    /**
     * Tells the view a new picture is on its way: the picture of the earlier link is stopped and
     * no longer shown.
     */
    void hasNewTaskPending();
}
