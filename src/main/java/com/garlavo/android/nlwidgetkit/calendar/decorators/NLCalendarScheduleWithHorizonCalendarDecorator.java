/*
 * Decorates timessquare calendar cells with a day number, a content line and a suffix from a
 * subclass item, and colors all three text views by whether the cell's date is the item's today
 * date. makeCellView inflates the layout and registers the day view; decorate then splits each
 * date through the shared Calendar into year, 1-based month and day, and fetches that day's item.
 * Cells outside the shown month get the item's out-of-month background and lose all their text.
 * Every view found by id is null-checked, so a custom layout may leave any of them out.
 */
package com.garlavo.android.nlwidgetkit.calendar.decorators;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.calendar.NLCalendarDateHelper;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLCalendarDecorator;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLScheduleDecoratorWithHorizonCalendarItem;
import com.squareup.timessquare.CalendarCellView;

import java.util.Calendar;
import java.util.Date;

public abstract class NLCalendarScheduleWithHorizonCalendarDecorator implements INLCalendarDecorator {
    private Calendar mCalendar;

    public NLCalendarScheduleWithHorizonCalendarDecorator(Calendar calendar) {
        mCalendar = calendar;
    }

    /**
     * The cell's Context is passed so implementations can resolve resources; month is 1 to 12.
     */
    protected abstract INLScheduleDecoratorWithHorizonCalendarItem getDecoratorItemByDate(Context context, int year, int month, int day);

    @Override
    public void decorate(CalendarCellView cell, Date date) {
        // Either lookup may return null when a custom layout lacks the id; each later use is
        // guarded.
        TextView contentSuffixView = (TextView) cell.findViewById(R.id.tv_calendar_suffix);
        TextView contentView = (TextView) cell.findViewById(R.id.tv_calendar_content);
        TextView dayOfMonthTextView = cell.getDayOfMonthTextView();

        mCalendar.setTime(date);
        final int year = mCalendar.get(Calendar.YEAR);
        final int month = mCalendar.get(Calendar.MONTH) + 1;//month is zero basis
        final int day = mCalendar.get(Calendar.DATE);
        // The day number is set for every cell here, including out-of-month ones; it is cleared
        // further down only when an item exists.
        if (dayOfMonthTextView != null) {
            dayOfMonthTextView.setText(String.valueOf(day));
        }

        INLScheduleDecoratorWithHorizonCalendarItem item = getDecoratorItemByDate(cell.getContext(), year, month, day);
        // With no item only the content and suffix text are cleared; text colors, background and
        // the day number stay as they were.
        if (item == null) {
            if (contentSuffixView != null) {
                contentSuffixView.setText("");
            }
            if (contentView != null) {
                contentView.setText("");
            }
            return;
        }
        if (contentSuffixView != null) {
            contentSuffixView.setText(item.getContentSuffix());
            // Today's cells take a single int color, other cells a ColorStateList, so pressed or
            // selected states can differ only on ordinary days.
            if (NLCalendarDateHelper.isSameDay(date, item.getTodayDate())) {
                contentSuffixView.setTextColor(item.getTodayCellInnerTextColor());
            } else {
                contentSuffixView.setTextColor(item.getInnerTextColor());
            }
        }
        if (contentView != null) {
            contentView.setText(item.getContent());
            if (NLCalendarDateHelper.isSameDay(date, item.getTodayDate())) {
                contentView.setTextColor(item.getTodayCellInnerTextColor());
            } else {
                contentView.setTextColor(item.getInnerTextColor());
            }
        }
        if (dayOfMonthTextView != null) {
            if (NLCalendarDateHelper.isSameDay(date, item.getTodayDate())) {
                dayOfMonthTextView.setTextColor(item.getTodayCellInnerTextColor());
            } else {
                dayOfMonthTextView.setTextColor(item.getInnerTextColor());
            }
        }
        // Every cell first gets the item's background drawable; out-of-month cells then have it
        // replaced below by a plain color.
        cell.setBackgroundDrawable(item.getCellBackgroundColor());
        // Runs after the colors were set, so out-of-month cells end with the out-of-month
        // background and all three labels empty.
        if (!cell.isCurrentMonth()) {
            cell.setBackgroundColor(item.getNotCurrentMonthCellBackgroundColor());
            if (contentSuffixView != null) {
                contentSuffixView.setText("");
            }
            if (contentView != null) {
                contentView.setText("");
            }
            if (dayOfMonthTextView != null) {
                dayOfMonthTextView.setText("");
            }
        }
        // Receives the cell as well as the item, so extensions can add views or icons to it.
        advancedDecorate(cell, item);
    }

    @Override
    public void makeCellView(CalendarCellView cell) {
        View customView = LayoutInflater.from(cell.getContext()).inflate(getCustomLayoutId(), cell, false);
        cell.addView(customView);
        cell.setDayOfMonthTextView((TextView) customView.findViewById(R.id.day_of_month));
    }

    /**
     * A replacement layout is expected to hold day_of_month, tv_calendar_content and
     * tv_calendar_suffix.
     */
    protected int getCustomLayoutId() {
        return R.layout.item_schedule_decorator_with_horizon_calendar_default;
    }

    /**
     * 高级装饰，可供扩展定制，比如tag说一些icon。
     * @param item
     */
    protected void advancedDecorate(CalendarCellView cell, INLScheduleDecoratorWithHorizonCalendarItem item) {
    }

}
