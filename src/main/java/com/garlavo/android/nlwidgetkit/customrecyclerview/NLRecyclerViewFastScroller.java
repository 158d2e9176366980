/*
 * Only holds the BubbleTextGetter interface; the private constructor prevents instances.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

/**
 * Fast scrolling of a list: the text shown in the bubble beside the scroll thumb.
 */
public final class NLRecyclerViewFastScroller {

    private NLRecyclerViewFastScroller() {
    }

    /**
     * An adapter that names the row at a position for the bubble.
     */
    public interface BubbleTextGetter {
        /**
         * Receives a row position and returns the text the bubble shows for that row.
         */
        String getTextToShowInBubble(int pos);
    }
}
