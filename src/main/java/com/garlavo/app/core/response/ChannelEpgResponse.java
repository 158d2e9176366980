/*
 * Carries one channel's guide entries, identified by channelId and seoName. In the all-channel
 * guide request, CommonParser.parseJsonList produces one instance for each element of the JSON
 * array.
 */
package com.garlavo.app.core.response;

import com.garlavo.app.core.bean.ChannelEpg;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.services.NLSResponse;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class ChannelEpgResponse extends NLSResponse implements Serializable, CommonParser.IJSONObject {

    private String channelId;
    private String seoName;
    private List<ChannelEpg> items;

    /**
     * Takes no arguments, so an instance can be made from the class object alone, which is all
     * that parseJsonList receives.
     */
    public ChannelEpgResponse() {

    }

    public String getChannelId() {
        return channelId;
    }

    public String getSeoName() {
        return seoName;
    }

    public List<ChannelEpg> getItems() {
        return items;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    public void setItems(List<ChannelEpg> items) {
        this.items = items;
    }
}
