/*
 * Detail response for a channel. parseDetail turns JSON into an NLSChannel through NLSParseUtil,
 * and the other methods read that object. Before parsing succeeds the channel is null, so
 * isNoAccess and isBlackout return false and getDetail returns null. Any non-null blackout value
 * counts as a blackout.
 */
package com.garlavo.services.response;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSDetailAssist;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.util.NLSParseUtil;

public class NLSChannelDetailResponse extends NLSResponse implements NLSDetailAssist<NLSChannel> {

    private NLSChannel channel;

    @Override
    public void parseDetail(String json) throws ParserException {
        // If parsing throws ParserException, the assignment does not happen and the earlier
        // channel stays in place.
        this.channel = NLSParseUtil.parseData(json, NLSChannel.class);
    }

    @Override
    public boolean isNoAccess() {
        return channel == null ? false : channel.isNoAccess();
    }

    @Override
    public boolean isBlackout() {
        return channel == null ? false : channel.getBlackout() != null;
    }

    @Override
    public NLSChannel getDetail() {
        return this.channel;
    }

    @Override
    public String toString() {
        return "NLSChannelDetailResponse{" +
                "channel=" + channel +
                '}';
    }
}
