/*
 * Extends the schedule item with a reference today date, today and ordinary text colors, and
 * backgrounds for normal and out-of-month cells, all used by the horizon calendar decorator.
 */
package com.garlavo.android.nlwidgetkit.calendar.interfaces;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.util.Date;

public interface INLScheduleDecoratorWithHorizonCalendarItem extends INLScheduleDecoratorItem {

    Date getTodayDate();

    int getTodayCellInnerTextColor();

    int getNotCurrentMonthCellBackgroundColor();

    Drawable getCellBackgroundColor();

    ColorStateList getInnerTextColor();

}
