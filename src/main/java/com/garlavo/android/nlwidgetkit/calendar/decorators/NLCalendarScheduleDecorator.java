/*
 * Fills each cell of a timessquare calendar month with its day number and, for days in the shown
 * month, a content line and a suffix taken from an item that a subclass supplies. makeCellView
 * inflates the layout once per cell and registers its day text view. decorate then runs for each
 * date bound to that cell: it splits the date through the shared Calendar into year, 1-based month
 * and day, then asks getDecoratorItemByDate for that day. Subclasses can swap the layout through
 * getCustomLayoutId and add styling in advancedDecorate.
 */
package com.garlavo.android.nlwidgetkit.calendar.decorators;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLCalendarDecorator;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLScheduleDecoratorItem;
import com.squareup.timessquare.CalendarCellView;

import java.util.Calendar;
import java.util.Date;

public abstract class NLCalendarScheduleDecorator implements INLCalendarDecorator {
    /**
     * Reused by every decorate call to split a Date into fields; each call overwrites its time
     * first.
     */
    private Calendar mCalendar;

    public NLCalendarScheduleDecorator(Calendar calendar) {
        mCalendar = calendar;
    }

    /**
     * Month arrives as 1 to 12, not Calendar's 0-based value, so a date in March is passed as 3.
     * Returning null means the day has no entry.
     */
    protected abstract INLScheduleDecoratorItem getDecoratorItemByDate(int year, int month, int day);

    @Override
    public void decorate(CalendarCellView cell, Date date) {
        mCalendar.setTime(date);
        final int year = mCalendar.get(Calendar.YEAR);
        final int month = mCalendar.get(Calendar.MONTH) + 1;//month is zero basis
        final int day = mCalendar.get(Calendar.DATE);
        // Cells outside the displayed month get an empty label, so padding days look blank.
        String dateString = cell.isCurrentMonth() ? String.valueOf(day) : "";
        cell.getDayOfMonthTextView().setText(dateString);

        INLScheduleDecoratorItem item = getDecoratorItemByDate(year, month, day);
        TextView contentView = (TextView) cell.findViewById(R.id.games_count);
        TextView contentSuffixView = (TextView) cell.findViewById(R.id.games_count_suffix_text);
        // With no item the content views are hidden so a recycled cell shows only its day number.
        if (item == null) {
            if (contentView != null) contentView.setVisibility(View.INVISIBLE);
            if (contentSuffixView != null) contentSuffixView.setVisibility(View.INVISIBLE);
            return;
        }
        // An item that exists for an out-of-month cell is still hidden, matching that cell's blank
        // day label.
        if (cell.isCurrentMonth()) {
            contentView.setVisibility(View.VISIBLE);
            contentSuffixView.setVisibility(View.VISIBLE);
            contentView.setText(item.getContent());
            contentSuffixView.setText(item.getContentSuffix());
        } else {
            contentView.setVisibility(View.INVISIBLE);
            contentSuffixView.setVisibility(View.INVISIBLE);
        }

        // Runs for every non-null item, including items on out-of-month cells whose content was
        // hidden.
        advancedDecorate(item);
    }

    @Override
    public void makeCellView(CalendarCellView cell) {
        // Inflated with attachToRoot false so the cell's layout params apply, then added to the
        // cell explicitly.
        View customView = LayoutInflater.from(cell.getContext()).inflate(getCustomLayoutId(), cell, false);
        cell.addView(customView);
        cell.setDayOfMonthTextView((TextView) customView.findViewById(R.id.day_of_month));
    }

    /**
     * A replacement layout is expected to hold day_of_month, games_count and
     * games_count_suffix_text, since makeCellView and decorate look these ids up.
     */
    protected int getCustomLayoutId() {
        return R.layout.item_schedule_decorator_default;
    }

    /**
     * 高级装饰，可供扩展定制，比如tag说一些icon。
     * @param item
     */
    protected void advancedDecorate(INLScheduleDecoratorItem item) {
    }

}
