/*
 * Read-only holder for a page of archived programs along with year bounds: the current, minimum
 * and maximum year, paging data and the program list. No code here assigns the fields, so the ints
 * read as 0 and the paging and list read as null until other code fills them.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPaging;

import java.util.List;

public class NLSArchiveEventsResponse extends NLSResponse {

    private int currentYear;
    private int minYear;
    private int maxYear;
    private NLSProgramPaging paging;
    private List<NLSProgram> programs;

    public int getCurrentYear() {
        return currentYear;
    }

    public int getMaxYear() {
        return maxYear;
    }

    public int getMinYear() {
        return minYear;
    }

    public NLSProgramPaging getPaging() {
        return paging;
    }

    public List<NLSProgram> getPrograms() {
        return programs;
    }

    @Override
    public String toString() {
        return "NLSArchiveEventsResponse{" +
                "currentYear=" + currentYear +
                ", minYear=" + minYear +
                ", maxYear=" + maxYear +
                ", paging=" + paging +
                ", programs=" + programs +
                '}';
    }
}
