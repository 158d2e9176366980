/*
 * Wraps a Date with a time zone and precomputes its year, month and day strings in that zone.
 * Identity is the calendar day: equals and hashCode both use the slash-joined id. Two instances
 * for different instants on the same day in their zones are therefore equal.
 */
package com.garlavo.app.core.bean;

import com.garlavo.engine.application.manager.DateManager;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EpgDate implements Serializable {
    private final String year;//年
    private final String month;//月
    private final String day;//天
    private final Date usDate;
    private final TimeZone timeZone;

    public EpgDate(Date date, TimeZone timeZone) {
        year = DateManager.NLDates.format(date, "yyyy", timeZone);
        month = DateManager.NLDates.format(date, "MM", timeZone);
        day = DateManager.NLDates.format(date, "dd", timeZone);
        this.usDate = date;
        this.timeZone = timeZone;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    /**
     * Joins the zero-padded parts produced by the yyyy, MM and dd patterns in the constructor with
     * slashes.
     */
    public String getId() {
        return getYear() + "/" + getMonth() + "/" + getDay();
    }


    public Date getDate() {
        return usDate;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Builds a new Calendar on each call, set to the stored instant in the stored zone, so callers
     * can modify it freely.
     */
    public Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance(getTimeZone());
        calendar.setTime(getDate());
        return calendar;
    }

    @Override
    public boolean equals(Object obj) {
        // Arguments that are not EpgDate fall back to Object identity, which is false for null.
        if (obj == null || !(obj instanceof EpgDate)) {
            return super.equals(obj);
        }
        return getId().equals(((EpgDate) obj).getId());
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, so equal instances always share a hash code.
        return getId().hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("EpgDate{");
        sb.append(", year='").append(year).append('\'');
        sb.append(", month='").append(month).append('\'');
        sb.append(", day='").append(day).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
