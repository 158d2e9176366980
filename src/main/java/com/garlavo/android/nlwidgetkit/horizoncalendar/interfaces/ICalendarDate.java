/*
 * The four dates a calendar reads to set its range, mark today and highlight the selection.
 */
package com.garlavo.android.nlwidgetkit.horizoncalendar.interfaces;

import java.util.Date;

/**
 * The dates a calendar shows: its range, today and the selected day.
 */
public interface ICalendarDate {

    Date todayDate();

    Date selecteDate();

    Date endTimeDate();

    Date startTimeDate();
}
