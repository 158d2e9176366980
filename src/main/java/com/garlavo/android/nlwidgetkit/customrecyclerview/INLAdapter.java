package com.garlavo.android.nlwidgetkit.customrecyclerview;

import androidx.annotation.NonNull;

import com.garlavo.android.nlwidgetkit.imageview.NLImageViewAware;

public interface INLAdapter {

    /**
     * Implementations may defer the fetch while scrolling; the target is told a newer task is
     * pending before it is either held or run.
     */
    void fetchImage(@NonNull NLImageViewAware target, String link);

    /**
     * Runs the image fetches held back while scrolling.
     * Call it once scrolling has stopped, or the tasks stay pending.
     */
    void processPendingImageTasks();

    void setScrolling(boolean scrolling);

    void attach();

    void detach();

}
