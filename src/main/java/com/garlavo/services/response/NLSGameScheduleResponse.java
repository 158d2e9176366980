/*
 * Holds a game schedule view: date navigation values (current, previous and next month, previous
 * and next date, day, start and end date), season, week and game type, paging, the games list, and
 * league groups with a selected group id. Every value is exposed read-only and kept as received:
 * dates stay strings, with no conversion here. No code in the class assigns the fields, so any not
 * filled by other code read as null.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.bean.NLSLeagueGroup;
import com.garlavo.services.bean.NLSPaging;

import java.util.List;

/**
 * 描述：获取主页日期+game列表response
 */

public class NLSGameScheduleResponse extends NLSResponse {
    private String currentDate;
    private String previousMonth;
    private String month;
    private String nextMonth;
    private String season;
    private String week;
    private String gameType;
    private String previousDate;
    private String day;
    private String nextDate;
    private String startDate;
    private String endDate;
    /**
     * Uses NLSPaging, unlike the NLSProgramPaging used by the program list responses.
     */
    private NLSPaging paging;
    private List<NLSGame> games;
    /**
     * Kept separate from leagueGroups; nothing here checks that it matches one of the listed
     * groups.
     */
    private String leagueGroupId;
    private List<NLSLeagueGroup> leagueGroups;

    public String getCurrentDate() {
        return currentDate;
    }

    public String getDay() {
        return day;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getGameType() {
        return gameType;
    }

    public List<NLSGame> getGames() {
        return games;
    }

    public String getLeagueGroupId() {
        return leagueGroupId;
    }

    public List<NLSLeagueGroup> getLeagueGroups() {
        return leagueGroups;
    }

    public String getMonth() {
        return month;
    }

    public String getNextDate() {
        return nextDate;
    }

    public String getNextMonth() {
        return nextMonth;
    }

    public NLSPaging getPaging() {
        return paging;
    }

    public String getPreviousDate() {
        return previousDate;
    }

    public String getPreviousMonth() {
        return previousMonth;
    }

    public String getSeason() {
        return season;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getWeek() {
        return week;
    }

    /**
     * Prints every field, including the full games and leagueGroups lists through their own
     * toString, so the output grows with the size of those lists.
     */
    @Override
    public String toString() {
        return "NLSGameScheduleResponse{" +
                "currentDate='" + currentDate + '\'' +
                ", previousMonth='" + previousMonth + '\'' +
                ", month='" + month + '\'' +
                ", nextMonth='" + nextMonth + '\'' +
                ", season='" + season + '\'' +
                ", week='" + week + '\'' +
                ", gameType='" + gameType + '\'' +
                ", previousDate='" + previousDate + '\'' +
                ", day='" + day + '\'' +
                ", nextDate='" + nextDate + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", paging=" + paging +
                ", games=" + games +
                ", leagueGroupId='" + leagueGroupId + '\'' +
                ", leagueGroups=" + leagueGroups +
                '}';
    }
}
