/*
 * Wraps the per-channel guide responses parsed from one all-channel guide reply. It keeps the list
 * it is given without copying, so later changes to that list show through getList.
 */
package com.garlavo.app.core.response;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.services.NLSResponse;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class ChannelLiveEpgResponse extends NLSResponse implements Serializable, CommonParser.IJSONObject {

    private List<ChannelEpgResponse> list;

    public ChannelLiveEpgResponse(List<ChannelEpgResponse> list) {
        this.list = list;
    }

    public List<ChannelEpgResponse> getList() {
        return list;
    }
}
