/*
 * Adds a date-carrying scroll callback to timessquare's date-selection listener, so one object
 * follows both.
 */
package com.garlavo.android.nlwidgetkit.calendar.interfaces;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

public interface INLCalendarAware extends CalendarPickerView.OnDateSelectedListener {

    void onCalendarScrolled(Date date);

}
