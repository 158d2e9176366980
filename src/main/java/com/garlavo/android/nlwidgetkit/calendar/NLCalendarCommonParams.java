package com.garlavo.android.nlwidgetkit.calendar;

import android.graphics.Color;

import com.garlavo.android.nlwidgetkit.calendar.interfaces.ICalendarOnScrollListener;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.IDateSelectedListener;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLCalendarDecorator;
import com.garlavo.android.nlwidgetkit.horizoncalendar.AbsCalendarDate;
import com.garlavo.android.nlwidgetkit.horizoncalendar.interfaces.ICalendarDate;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NLCalendarCommonParams implements Serializable {

    /**
     * 日历头部的日期显示的颜色
     */
    public int headerTextColor = Color.BLACK;

    /**
     * 日历的分割线颜色
     */
    public int dividerColor = -1;

    /**
     * 日历单元格文字的颜色
     */
    public int titleTextColor = Color.parseColor("#11202B");

    /**
     * 底层app传输过来的 ICalendarDate ,这边做了默认数据初始化（避免崩溃异常）
     * Transient, as the default object and an app's ICalendarDate do not serialize; a
     * deserialized copy has null here.
     */
    public transient ICalendarDate iCalendarDate = new ICalendarDate() {
        // This default object keeps callers from getting a null before the app supplies real
        // dates; null start and end dates make the view fall back to the helper's default range.
        @Override
        public Date todayDate() {
            //今天的时间
            return NLCalendarDateHelper.getDefaultTodayDate();
        }

        @Override
        public Date selecteDate() {
            //默认为今天
            return NLCalendarDateHelper.getDefaultTodayDate();
        }

        @Override
        public Date endTimeDate() {
            //结束时间
            return null;
        }

        @Override
        public Date startTimeDate() {
            //开始时间
            return null;
        }
    };

    /**
     * NLCalendar控件点击事件回调函数  底层app传入过来
     */
    public IDateSelectedListener onDateSelectedListener;

    /**
     * NLCalendar控件滚动事件回调函数 底层app传入过来
     */
    public ICalendarOnScrollListener onScrollListener;

    /**
     * 自定义显示app 自定义的icon,格式 在AbsCalendarDecorator类里面
     */
    public INLCalendarDecorator inlCalendarDecorator;

    /**
     * 设置日历今日时区 此方法不影响项目时区自己设置
     */
    public TimeZone defaultTimeZoneForShow = TimeZone.getDefault();

    /**
     * 设置 Locale  不同区域的 国际化显示
     */
    public Locale locale = Locale.US;

    /**
     * 底层给的自定义数据时间对象 {@link ICalendarDate}
     *
     * @param iCalendarDate
     * @return NLCalendarCommonParams
     */
    public NLCalendarCommonParams setICalendarDate(AbsCalendarDate iCalendarDate) {
        this.iCalendarDate = iCalendarDate;
        return this;
    }

    /**
     * 设置监听
     *
     * @param onDateSelectedListener
     * @return NLCalendarCommonParams
     */
    public NLCalendarCommonParams setOnDateSelectedListener(IDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
        return this;
    }

    /**
     * 设置事件监听
     *
     * @param onScrollListener
     * @return NLCalendarCommonParams
     */
    public NLCalendarCommonParams setOnScrollListener(ICalendarOnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
        return this;
    }

    /**
     * 设置日历今天时区
     *
     * @param defaultTimeZoneForShow
     * @return NLCalendarCommonParams
     */
    public NLCalendarCommonParams setDefaultTimeZoneForCalendarShowUi(TimeZone defaultTimeZoneForShow) {
        this.defaultTimeZoneForShow = defaultTimeZoneForShow;
        return this;
    }

    /**
     * 设置头部文字颜色
     *
     * @param headerTextColor
     * @return NLCalendarCommonParams
     */
    public NLCalendarCommonParams setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
        return this;
    }

    /**
     * 设置日历分割线颜色
     *
     * @param dividerColor
     * @return NLCalendarCommonParams
     */
    public NLCalendarCommonParams setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    /**
     * 设置日历单元格文字颜色
     *
     * @param titleTextColor
     * @return NLCalendarCommonParams
     */
    public NLCalendarCommonParams setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

    /**
     * 设置国际化
     *
     * @param locale
     * @return NLCalendarCommonParams
     */
    public NLCalendarCommonParams setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    /**
     * 设置自定义显示事件
     *
     * @param inlCalendarDecorator
     * @return NLCalendarCommonParams
     */
    public NLCalendarCommonParams setINLCalendarDecorator(INLCalendarDecorator inlCalendarDecorator) {
        this.inlCalendarDecorator = inlCalendarDecorator;
        return this;
    }

}
