/*
 * Loads the currently live EPG for all channels from the "currentLive" URL under "nl.feed.epg". It
 * parses the JSON array with Gson into ChannelEpgResponse entries, drops entries that have no
 * items, and wraps the rest in a ChannelLiveEpgResponse. Any failure while parsing surfaces as a
 * ParseError.
 */
package com.garlavo.app.core.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.garlavo.app.core.response.ChannelEpgResponse;
import com.garlavo.app.core.response.ChannelLiveEpgResponse;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChannelLiveEpgRequest extends NLObjRequest<ChannelLiveEpgResponse> {

    public ChannelLiveEpgRequest(Response.Listener<ChannelLiveEpgResponse> nlResponseListener, Response.ErrorListener errorListener) {
        super(getChannelsLiveEpgUrl(), nlResponseListener, errorListener);
    }

    @Override
    protected ChannelLiveEpgResponse parseData(String string) throws ParseError {
        try {
            // A new Gson is built on every parse.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field field) {
                    // Java field names containing "items" are read from JSON keys with "item"
                    // instead; the field items maps to key "item". Every occurrence in the name is
                    // replaced.
                    return field.getName().replace("items", "item");
                }
            });
            Gson gson = gsonBuilder.create();

            List<ChannelEpgResponse> list = gson.fromJson(string, new TypeToken<List<ChannelEpgResponse>>(){}.getType());
            List<ChannelEpgResponse> resultList = new ArrayList<ChannelEpgResponse>();

            // An empty body makes Gson return null, so the loop throws and the catch below turns
            // that into a ParseError.
            for (ChannelEpgResponse entry : list) {
                if (entry.getItems() != null) {
                    resultList.add(entry);
                }
            }

            return new ChannelLiveEpgResponse(resultList);
        } catch (Exception e) {
            throw new ParseError(e);
        }
    }

    private static String getChannelsLiveEpgUrl() {
        return ConfigurationManager.NLConfigurations.getParam("nl.feed.epg", "currentLive");
    }
}
