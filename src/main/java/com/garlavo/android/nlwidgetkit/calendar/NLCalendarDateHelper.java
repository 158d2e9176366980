/*
 * Maps between dates and zero-based day offsets from a start date in a given time zone. The range
 * is either supplied, or defaults to 1 January of the current year (at the current time of day) up
 * to now. Its inclusive day count is computed once at construction. getPosition turns a date into
 * an offset by summing year lengths plus the day-of-year difference, and getDate adds an offset
 * back onto the start. Static helpers give the current instant and compare two dates by calendar
 * day.
 */
package com.garlavo.android.nlwidgetkit.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NLCalendarDateHelper {
    /**
     * Milliseconds in 24 hours; the product is computed in int and 86,400,000 fits before it is
     * widened to long.
     */
    private static final long ONE_DAY_TIME = 1000*60*60*24;
    private Date mStartDate ;
    private Date mEndDate ;
    private TimeZone mTimeZone;
    private int mCount;

    public NLCalendarDateHelper(TimeZone mTimeZone) {
        this.mTimeZone = mTimeZone;
        initDefaultDate();
        // This must run after initDefaultDate so both dates are set. Adding one day before the
        // integer division counts both ends: a start on day 1 and an end on day 32 at the same
        // time give 31 whole days plus one, so 32.
        mCount =(int)((mEndDate.getTime() - mStartDate.getTime() + ONE_DAY_TIME) / ONE_DAY_TIME);
    }

    public NLCalendarDateHelper(Date mStartDate, Date mEndDate, TimeZone mTimeZone) {
        this.mStartDate = mStartDate;
        this.mEndDate = mEndDate;
        this.mTimeZone = mTimeZone;
        mCount =(int)((mEndDate.getTime() - mStartDate.getTime() + ONE_DAY_TIME) / ONE_DAY_TIME);
    }

    private void initDefaultDate() {
        Date localDate =  new Date();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(this.mTimeZone);
        mCalendar.setTime(localDate);
        // Only the day of year changes, so the start keeps the current hour, minute and second.
        mCalendar.set(Calendar.DAY_OF_YEAR , 1);
        mStartDate = mCalendar.getTime();
        mEndDate = localDate;
    }
    public Date getStartDate() {
        return mStartDate;
    }
    public Date getEndDate() {
        return mEndDate;
    }
    public int getCount() {
        return mCount;
    }

    /**
     * todo  判断日期小于开始日期，非法获取
     * @param dateOfPosition 被比较的时间
     * @return 返回的下标数据
     */
    public int getPosition(Date dateOfPosition) {
        Calendar startCal = Calendar.getInstance(mTimeZone);
        startCal.setTime(mStartDate);
        Calendar dateCal = Calendar.getInstance(mTimeZone);
        dateCal.setTime(dateOfPosition);
        int startDay = startCal.get(Calendar.DAY_OF_YEAR);
        int day = dateCal.get(Calendar.DAY_OF_YEAR);
        int startYear = startCal.get(Calendar.YEAR);
        int year = dateCal.get(Calendar.YEAR);
        int realpositon;
        if (startYear != year) { //不同年
            int timeDistance = 0 ;
            for (int i = startYear ; i < year ; i ++) {
                // Gregorian leap-year rule: 2024 and 2000 count 366 days, while 1900 counts 365.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                } else { //不是闰年
                    timeDistance += 365;
                }
            }
            // Example: a start of 26 December 2023 (day 360) and a date of 5 January 2024 (day 5)
            // give 365 for 2023 plus 5 minus 360, which is 10.
            timeDistance = timeDistance + (day - startDay) ; // 获取天数
            realpositon = timeDistance ; //获取之间的天数
        } else { //同一年
            // Within one year, a date earlier than the start yields a negative offset.
            realpositon = day - startDay;
        }
        return realpositon;
    }

    /**
     * 根据天数（getPosition）获取对应的日期
     * @param days
     * @return
     */
    public Date getDate(int days) {
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeZone(mTimeZone);
        currentCal.setTime(mStartDate);
        // Adding to DAY_OF_YEAR rolls across year ends, so a start of 26 December 2023 plus 10
        // returns 5 January 2024.
        currentCal.add(Calendar.DAY_OF_YEAR, days) ;
        return currentCal.getTime();
    }

    public static Date getDefaultTodayDate() {
        return Calendar.getInstance().getTime();
    }


    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 != null && date2 != null) {
            // Both dates are read in the device's default zone, not in mTimeZone; if either is
            // null the result is false.
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            return isSameDay(cal1, cal2);
        } else {
            return false;
        }
    }


    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 != null && cal2 != null) {
            // Era, year and day of year must all match, in each calendar's own zone.
            return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        } else {
            return false;
        }
    }

}
