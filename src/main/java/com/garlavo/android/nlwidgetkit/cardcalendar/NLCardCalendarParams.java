package com.garlavo.android.nlwidgetkit.cardcalendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.calendar.NLCalendarCommonParams;
import com.garlavo.android.nlwidgetkit.calendar.decorators.NLCardCalendarScheduleDecorator;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLCalendarDecorator;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLCardCalendarScheduleDecoratorItem;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Display settings for the card calendar. It is Serializable because each page fragment receives
 * it through its arguments bundle, so every field that is not transient, including the date
 * format, must serialize.
 */
public class NLCardCalendarParams extends NLCalendarCommonParams implements Serializable {

    int headerStrColor = Color.BLACK;
    /**
     * Passed to TextView.setTextSize, which reads it in scaled pixels.
     */
    int headerStrSize = 18;
    int headerStrTypeface = Typeface.BOLD;
    /**
     * The header shows month and year, for example "March 2024". Replacing this also changes the
     * text shown after each page change.
     */
    SimpleDateFormat headerStrDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    int headerLeftIconSrc = R.drawable.icon_calendar_left_arrow;
    int headerRightIconSrc = R.drawable.icon_calendar_right_arrow;
    /**
     * Decides which page is shown first. If the chosen date is in no slice, the first page is
     * used.
     */
    boolean showPageIsSelectedDate = true; // true: show the page is selected date’s page ; false :show the page is today's page
    /**
     * The default decorator builds its colours from the Context it is handed, so resources are
     * loaded lazily instead of being stored in these params. Transient, as it does not serialize;
     * a deserialized copy has null here.
     */
    transient INLCalendarDecorator inlCalendarDecorator = new NLCardCalendarScheduleDecorator(Calendar.getInstance()) {
        @Override
        protected INLCardCalendarScheduleDecoratorItem getDecoratorItem(final Context context) {
            return new INLCardCalendarScheduleDecoratorItem() {

                @Override
                public ColorStateList getInnerTextColor() {
                    return context.getResources().getColorStateList(R.color.nl_card_calendarr_cell_textcolor);
                }

                @Override
                public Drawable getCellBackgroundColor() {
                    return context.getResources().getDrawable(R.drawable.nl_bg_card_calendar_cell_selector);
                }

                @Override
                public Drawable getTodayCellBackgroundColor() {
                    return new ColorDrawable(Color.WHITE);
                }

                @Override
                public int getTodayCellInnerTextColor() {
                    return context.getResources().getColor(R.color.color_card_calendar_today_cell_inner_text);
                }

                @Override
                public Date getTodayDate() {
                    // Reads todayDate on each call, so a later change to iCalendarDate is
                    // reflected in the today highlight.
                    return NLCardCalendarParams.this.iCalendarDate.todayDate();
                }

                @Override
                public int getNotCurrentMonthCellBackgroundColor() {
                    return Color.WHITE;
                }
            };
        }
    };


    /**
     * 设置 头部 字体颜色
     *
     * @param headerStrColor
     * @return
     */
    public NLCardCalendarParams setHeaderStrColor(int headerStrColor) {
        // Each setter returns this, so calls can be chained.
        this.headerStrColor = headerStrColor;
        return this;
    }

    /**
     * 设置 头部 字体字号
     *
     * @param headerStrSize
     * @return
     */
    public NLCardCalendarParams setHeaderStrSize(int headerStrSize) {
        this.headerStrSize = headerStrSize;
        return this;
    }

    /**
     * @param headerStrTypeface {@link Typeface#NORMAL Typeface.NORMAL} or {@link Typeface#BOLD Typeface.BOLD}
     * @return
     */
    public NLCardCalendarParams setHeaderStrTypeface(int headerStrTypeface) {
        this.headerStrTypeface = headerStrTypeface;
        return this;
    }

    /**
     * 设置 头部 字符串样式
     *
     * @param headerStrDateFormat
     * @return
     */
    public NLCardCalendarParams setHeaderStrDateFormat(SimpleDateFormat headerStrDateFormat) {
        this.headerStrDateFormat = headerStrDateFormat;
        return this;
    }

    /**
     * 设置 头部 左箭头 icon
     *
     * @param iconSrc
     * @return
     */
    public NLCardCalendarParams setHeaderLeftIconSrc(int iconSrc) {
        this.headerLeftIconSrc = iconSrc;
        return this;
    }

    /**
     * 设置 头部 右箭头 icon
     *
     * @param iconSrc
     * @return
     */
    public NLCardCalendarParams setHeaderRightIconSrc(int iconSrc) {
        this.headerRightIconSrc = iconSrc;
        return this;
    }
}
