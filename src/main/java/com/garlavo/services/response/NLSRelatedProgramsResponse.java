/*
 * Holds three lists of programs related to a program: by similarity, by category and by keyword.
 * Each has its own getter, and toString prints all three.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSProgram;

import java.util.List;

public class NLSRelatedProgramsResponse extends NLSResponse {

    /**
     * All three share the NLSProgram type, so only the field tells the kind of relation apart; any
     * of them may be null.
     */
    private List<NLSProgram> relatedSimilar;
    private List<NLSProgram> relatedCategory;
    private List<NLSProgram> relatedKeyword;

    public NLSRelatedProgramsResponse() {
        //ignored.
    }

    public List<NLSProgram> getRelatedCategory() {
        return relatedCategory;
    }

    public List<NLSProgram> getRelatedKeyword() {
        return relatedKeyword;
    }

    public List<NLSProgram> getRelatedSimilar() {
        return relatedSimilar;
    }

    @Override
    public String toString() {
        return "NLSRelatedProgramsResponse{" +
                "relatedSimilar=" + relatedSimilar +
                ", relatedCategory=" + relatedCategory +
                ", relatedKeyword=" + relatedKeyword +
                '}';
    }
}
