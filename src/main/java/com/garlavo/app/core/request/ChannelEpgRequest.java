/*
 * Fetches one channel's EPG for a single date from a URL built from the "nl.feed.epg"
 * configuration template. It parses the JSON array and keeps only its first element.
 */
package com.garlavo.app.core.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.garlavo.app.core.bean.EpgDate;
import com.garlavo.app.core.response.ChannelEpgResponse;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;

import java.util.List;
import java.util.Locale;

public class ChannelEpgRequest extends NLObjRequest<ChannelEpgResponse> {

    public ChannelEpgRequest(String channelSeoName, EpgDate epgDate,
                             Response.Listener<ChannelEpgResponse> nlResponseListener,
                             Response.ErrorListener errorListener) {
        // A null date yields a null URL.
        super(getEpgUrl(channelSeoName, epgDate), nlResponseListener, errorListener);
    }

    @Override
    protected ChannelEpgResponse parseData(String string) throws ParseError {
        try {
            List<ChannelEpgResponse> list = CommonParser.parseJsonList(string, ChannelEpgResponse.class);
            // An empty array delivers a null response rather than an error.
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (ParserException e) {
            throw new ParseError(e);
        }
        return null;
    }

    public static String getEpgUrl(String channelSeoName, EpgDate epgDate) {
        if (epgDate == null) {
            return null;
        }
        ConfigurationManager.ConfigurationParams cp = new ConfigurationManager.ConfigurationParams();
        // Lowercased with Locale.US so that device locale rules do not alter the name; "News"
        // becomes "news". The keys are the placeholder names passed to getUrl together with cp.
        cp.put("channelSeoName", channelSeoName.toLowerCase(Locale.US));
        cp.put("yyyy", epgDate.getYear());
        cp.put("MM", epgDate.getMonth());
        cp.put("dd", epgDate.getDay());

        return ConfigurationManager.NLConfigurations.getUrl("nl.feed.epg", cp);
    }
}
