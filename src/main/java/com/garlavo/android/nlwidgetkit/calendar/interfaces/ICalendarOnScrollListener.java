package com.garlavo.android.nlwidgetkit.calendar.interfaces;

import android.widget.AbsListView;

import java.util.Date;

/**
 * Scroll callbacks from a calendar list, with the first visible date added.
 */
public interface ICalendarOnScrollListener {
    /**
     * Values mirror AbsListView.OnScrollListener scroll states.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    /**
     * The user is scrolling using touch, and their finger is still on the screen
     */
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    /**
     * The user had previously been scrolling using touch and performed a fling. The
     * animation is now coasting to a stop
     */
    public static final int SCROLL_STATE_FLING = 2;

    void onScrollStateChanged(AbsListView view, int scrollState);

    void onScroll(AbsListView view, int firstVisibleItem, Date date, int visibleItemCount, int totalItemCount);

    /**
     * Receives game dates as a single string.
     */
    void onGameDatesLoad(String gameDates);
}
