package com.garlavo.app.core.response;

import com.garlavo.app.core.bean.NLSScoreboard;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.services.NLSResponse;

import java.util.List;

public class NLSScoreboardResponse extends NLSResponse implements CommonParser.IJSONObject {

    // Field names match the JSON keys read by the parser.
    private List<NLSScoreboard> sb;
    /**
     * Short names are kept as they stand because they must equal the parser's keys.
     */
    private String t;

    public String getT() {
        return t;
    }

    public List<NLSScoreboard> getSb() {
        return sb;
    }
}
