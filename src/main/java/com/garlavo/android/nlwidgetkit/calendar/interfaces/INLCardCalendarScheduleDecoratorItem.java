/*
 * Styling for the card calendar: a reference today date plus text colors and backgrounds for
 * today, ordinary and out-of-month cells. Today's text color is a single int, while ordinary text
 * uses a ColorStateList.
 */
package com.garlavo.android.nlwidgetkit.calendar.interfaces;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.util.Date;

public interface INLCardCalendarScheduleDecoratorItem {

    Date getTodayDate();

    int getTodayCellInnerTextColor();

    int getNotCurrentMonthCellBackgroundColor();

    Drawable getCellBackgroundColor();

    ColorStateList getInnerTextColor();

    Drawable getTodayCellBackgroundColor();

}
