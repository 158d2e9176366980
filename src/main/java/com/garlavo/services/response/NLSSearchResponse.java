/*
 * Carries one search result: the matching programs, the paging data for them and the criteria
 * used. Each is exposed through a getter and printed by toString.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSCriteria;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPaging;

import java.util.List;

/**
 * <p/>
 * search result.
 *
 */
public class NLSSearchResponse extends NLSResponse {

    /**
     * Paging and criteria are single objects next to the program list; none of the three is
     * initialized here.
     */
    private NLSProgramPaging paging;
    private NLSCriteria criteria;
    private List<NLSProgram> programs;

    public NLSCriteria getCriteria() {
        return criteria;
    }

    public NLSProgramPaging getPaging() {
        return paging;
    }

    public List<NLSProgram> getPrograms() {
        return programs;
    }

    @Override
    public String toString() {
        return "NLSSearchResponse{" +
                "paging=" + paging +
                ", criteria=" + criteria +
                ", programs=" + programs +
                '}';
    }
}
