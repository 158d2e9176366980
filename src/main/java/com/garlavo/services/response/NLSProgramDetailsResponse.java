/*
 * Holds the details of one program and fills them through parseDetail, which parses a JSON string
 * into an NLSProgram via NLSParseUtil. The blackout and no-access checks from NLSDetailAssist read
 * that program. Both checks report false while it is null.
 */
package com.garlavo.services.response;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSDetailAssist;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.util.NLSParseUtil;

public class NLSProgramDetailsResponse extends NLSResponse implements NLSDetailAssist<NLSProgram> {
    private NLSProgram program;

    public NLSProgramDetailsResponse() {
        //ignored.
    }

    /**
     * <p/>
     * judge the program is blackout or not
     *
     * @return blackout return true otherwise return false.
     */
    @Override
    public boolean isBlackout() {
        return program == null ? false : program.getBlackout() != null;
    }

    @Override
    public boolean isNoAccess() {
        return program == null ? false : program.isNoAccess();
    }

    @Override
    public void parseDetail(String jsonDetail) throws ParserException {
        // If parsing throws ParserException the assignment is skipped, so any program parsed
        // earlier stays in place.
        program = NLSParseUtil.parseData(jsonDetail, NLSProgram.class);
    }

    @Override
    public String toString() {
        return "NLSProgramDetailsResponse{" +
                "program=" + program +
                '}';
    }

    @Override
    public NLSProgram getDetail() {
        return program;
    }
}
