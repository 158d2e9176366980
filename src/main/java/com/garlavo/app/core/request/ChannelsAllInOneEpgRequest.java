/*
 * Fetches the program guide of all channels for one date in a single request. getChannelsAllEpgUrl
 * fills the yyyy, MM and dd placeholders of the allInOne entry under nl.feed.epg. parseData then
 * turns the JSON array body into a ChannelLiveEpgResponse that holds one ChannelEpgResponse per
 * array element.
 */
package com.garlavo.app.core.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.garlavo.app.core.bean.EpgDate;
import com.garlavo.app.core.response.ChannelEpgResponse;
import com.garlavo.app.core.response.ChannelLiveEpgResponse;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;

import java.util.ArrayList;

public class ChannelsAllInOneEpgRequest extends NLObjRequest<ChannelLiveEpgResponse> {

    public ChannelsAllInOneEpgRequest(EpgDate date, Response.Listener<ChannelLiveEpgResponse> listener, Response.ErrorListener errorListener) {
        // The URL comes from a static call because nothing of the instance may be used before
        // super runs; a null date fails here with a NullPointerException.
        super(getChannelsAllEpgUrl(date), listener, errorListener);
    }

    @Override
    protected ChannelLiveEpgResponse parseData(String jsonData) throws ParseError {
        try {
            ArrayList<ChannelEpgResponse> list = CommonParser.parseJsonList(jsonData, ChannelEpgResponse.class);
            return new ChannelLiveEpgResponse(list);
        } catch (Exception e) {
            // Any exception from list parsing, including a malformed body, is wrapped so that
            // callers only ever see a ParseError from this method.
            throw new ParseError(e);
        }
    }

    public static String getChannelsAllEpgUrl(EpgDate date) {
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        params.put("yyyy", date.getYear());
        params.put("MM", date.getMonth());
        params.put("dd", date.getDay());

        return ConfigurationManager.NLConfigurations.getParam("nl.feed.epg", "allInOne", params);
    }

}
