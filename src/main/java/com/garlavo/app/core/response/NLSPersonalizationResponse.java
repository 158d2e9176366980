/*
 * Pairs a list of personalized programs with its NLSPPaging data; both are set once in the
 * constructor and returned as given, with no copies.
 */
package com.garlavo.app.core.response;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.personalize.bean.NLSPPaging;

import java.util.List;

public class NLSPersonalizationResponse {

    private List<NLSProgram> programs;
    private NLSPPaging nlspPaging;

    public NLSPersonalizationResponse(List<NLSProgram> programs, NLSPPaging nlspPaging) {
        this.programs = programs;
        this.nlspPaging = nlspPaging;
    }

    public List<NLSProgram> getPrograms() {
        return programs;
    }

    public NLSPPaging getNlspPaging() {
        return nlspPaging;
    }
}
