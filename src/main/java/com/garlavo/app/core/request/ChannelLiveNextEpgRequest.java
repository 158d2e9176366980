/*
 * Loads the live-and-next EPG for all channels from the "liveNext" URL under "nl.feed.epg". It
 * parses the JSON array with Gson using default field names, so the list is read from the key
 * "items". Entries without items are dropped, and the rest are wrapped in a
 * ChannelLiveEpgResponse.
 */
package com.garlavo.app.core.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.garlavo.app.core.response.ChannelEpgResponse;
import com.garlavo.app.core.response.ChannelLiveEpgResponse;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;

import java.util.ArrayList;
import java.util.List;

public class ChannelLiveNextEpgRequest extends NLObjRequest<ChannelLiveEpgResponse> {

    public ChannelLiveNextEpgRequest(Response.Listener<ChannelLiveEpgResponse> nlResponseListener, Response.ErrorListener errorListener) {
        super(getChannelsLiveEpgUrl(), nlResponseListener, errorListener);
    }

    @Override
    protected ChannelLiveEpgResponse parseData(String string) throws ParseError {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            List<ChannelEpgResponse> list = gson.fromJson(string, new TypeToken<List<ChannelEpgResponse>>(){}.getType());
            List<ChannelEpgResponse> resultList = new ArrayList<ChannelEpgResponse>();

            // An empty body makes Gson return null; the resulting exception is caught below and
            // delivered as a ParseError.
            for (ChannelEpgResponse entry : list) {
                if (entry.getItems() != null) {
                    resultList.add(entry);
                }
            }

            return new ChannelLiveEpgResponse(resultList);
        } catch (Exception e) {
            // Every exception, including malformed JSON, is delivered as a ParseError.
            throw new ParseError(e);
        }
    }

    private static String getChannelsLiveEpgUrl() {
        return ConfigurationManager.NLConfigurations.getParam("nl.feed.epg", "liveNext");
    }

}
