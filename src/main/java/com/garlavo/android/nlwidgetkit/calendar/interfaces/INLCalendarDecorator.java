/*
 * Joins timessquare's cell decorator and day view adapter, so one object both builds each cell's
 * views and restyles them per date.
 */
package com.garlavo.android.nlwidgetkit.calendar.interfaces;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.DayViewAdapter;

public interface INLCalendarDecorator extends CalendarCellDecorator, DayViewAdapter {

}
