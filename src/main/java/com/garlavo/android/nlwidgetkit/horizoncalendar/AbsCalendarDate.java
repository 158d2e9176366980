package com.garlavo.android.nlwidgetkit.horizoncalendar;

import com.garlavo.android.nlwidgetkit.horizoncalendar.interfaces.ICalendarDate;

/**
 * The dates an app hands to a calendar.
 */
public abstract class AbsCalendarDate implements ICalendarDate {
}
