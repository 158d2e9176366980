/*
 * Holds a month of game dates: the current date, the month shown along with its previous and next
 * month values, and the list of game dates. Every value is kept as received, with no parsing or
 * date math here. No code here assigns the fields, so getters return null unless other code fills
 * them.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSGameDate;

import java.util.List;

/**
 * 描述：获取之前游戏日期response
 */

public class NLSGameDatesResponse extends NLSResponse {
    private String currentDate;
    private String previousMonth;
    private String month;
    private String nextMonth;
    private List<NLSGameDate> gamedates;

    public String getCurrentDate() {
        return currentDate;
    }

    public List<NLSGameDate> getGamedates() {
        return gamedates;
    }

    public String getMonth() {
        return month;
    }

    public String getNextMonth() {
        return nextMonth;
    }

    public String getPreviousMonth() {
        return previousMonth;
    }

    @Override
    public String toString() {
        return "NLSGameDatesResponse{" +
                "currentDate='" + currentDate + '\'' +
                ", previousMonth='" + previousMonth + '\'' +
                ", month='" + month + '\'' +
                ", nextMonth='" + nextMonth + '\'' +
                ", gamedates=" + gamedates +
                '}';
    }
}
