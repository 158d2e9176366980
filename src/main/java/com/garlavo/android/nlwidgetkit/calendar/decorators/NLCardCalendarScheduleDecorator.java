/*
 * Styles each timessquare calendar cell as a card that shows only its day number, using one item
 * from getDecoratorItem that does not depend on the cell's date. decorate writes the day number,
 * then colors the text by whether the date matches the item's today date and sets the cell
 * background from the item. Cells outside the shown month get a plain out-of-month color and an
 * empty label, and cells for which isContainDate is false become unclickable with gray text.
 * makeCellView inflates the card layout and registers its day view.
 */
package com.garlavo.android.nlwidgetkit.calendar.decorators;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.calendar.NLCalendarDateHelper;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLCalendarDecorator;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLCardCalendarScheduleDecoratorItem;
import com.squareup.timessquare.CalendarCellView;

import java.util.Calendar;
import java.util.Date;

public abstract class NLCardCalendarScheduleDecorator implements INLCalendarDecorator {
    private Calendar mCalendar;

    public NLCardCalendarScheduleDecorator(Calendar calendar) {
        mCalendar = calendar;
    }

    /**
     * Called on each decorate call with the cell's context, not per date; returning null leaves
     * only the day number set.
     */
    protected abstract INLCardCalendarScheduleDecoratorItem getDecoratorItem(Context context);

    @Override
    public void decorate(CalendarCellView cell, Date date) {
        mCalendar.setTime(date);
        mCalendar.get(Calendar.YEAR);
        mCalendar.get(Calendar.MONTH);
        // Calendar.DATE is the day of the month, 1 to 31.
        final int day = mCalendar.get(Calendar.DATE);
        TextView dayOfMonthTextView = cell.getDayOfMonthTextView();
        if (dayOfMonthTextView != null) {
            dayOfMonthTextView.setText(String.valueOf(day));
        }

        INLCardCalendarScheduleDecoratorItem item = getDecoratorItem(cell.getContext());
        if (item == null) return;
        if (NLCalendarDateHelper.isSameDay(date, item.getTodayDate())) {
            dayOfMonthTextView.setTextColor(item.getTodayCellInnerTextColor());
            cell.setBackgroundDrawable(item.getTodayCellBackgroundColor());

        } else {
            dayOfMonthTextView.setTextColor(item.getInnerTextColor());
            cell.setBackgroundDrawable(item.getCellBackgroundColor());

        }
        cell.setBackgroundDrawable(item.getCellBackgroundColor());
        // Out-of-month cells get a plain background color and an empty label.
        if (!cell.isCurrentMonth()) {
            cell.setBackgroundColor(item.getNotCurrentMonthCellBackgroundColor());
            if (dayOfMonthTextView != null) {
                dayOfMonthTextView.setText("");
            }
        }
        // Applied last, so the gray text overrides whichever color was chosen above.
        if (!cell.isContainDate()) {
            cell.setClickable(false);
            dayOfMonthTextView.setTextColor(Color.GRAY);
        }
    }

    @Override
    public void makeCellView(CalendarCellView cell) {
        View customView = LayoutInflater.from(cell.getContext()).inflate(getCustomLayoutId(), cell, false);
        cell.addView(customView);
        cell.setDayOfMonthTextView((TextView) customView.findViewById(R.id.day_of_month));
    }

    /**
     * A replacement layout is expected to contain day_of_month, which makeCellView looks up.
     */
    protected int getCustomLayoutId() {
        return R.layout.item_card_calendar_schedule_decorator;
    }
}
