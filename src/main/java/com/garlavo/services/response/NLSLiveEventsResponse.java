/*
 * Carries the live-event schedule as a list of programs plus the current-date string sent with it,
 * exposed through getters and printed by toString.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSProgram;

import java.util.List;

/**
 * get live events is used to get the current live events schedule.
 */
public class NLSLiveEventsResponse extends NLSResponse {

    /**
     * Kept as the raw string; nothing here turns it into a date type.
     */
    private String currentDate;
    private List<NLSProgram> programs;

    public NLSLiveEventsResponse() {
        //ignored.
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public List<NLSProgram> getPrograms() {
        return programs;
    }

    @Override
    public String toString() {
        return "NLSLiveEventsResponse{" +
                "currentDate='" + currentDate + '\'' +
                ", programs=" + programs +
                '}';
    }
}
