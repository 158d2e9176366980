/*
 * Mutable holder whose two dates stay null until set. The setters keep the given Date objects
 * uncopied, so changing one elsewhere also moves this page's span.
 */
package com.garlavo.android.nlwidgetkit.cardcalendar;

import java.util.Date;

/**
 * One page of the card calendar: the span from its first to its last moment.
 */
public class SplitValueDate {

    private Date startDate;
    private Date endDate;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
