/*
 * Wraps a list of programs from the result, with a no-argument constructor, a getter returning the
 * stored list and a toString that prints it.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSProgram;

import java.util.List;

/**
 * <p/>
 * used to get programs
 */
public class NLSProgramsResponse extends NLSResponse {

    private List<NLSProgram> programs;

    public NLSProgramsResponse() {
        //ignored
    }

    public List<NLSProgram> getPrograms() {
        return programs;
    }

    @Override
    public String toString() {
        return "NLSProgramsResponse{" +
                "programs=" + programs +
                '}';
    }
}
