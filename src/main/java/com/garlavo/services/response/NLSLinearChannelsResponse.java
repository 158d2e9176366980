/*
 * Holds the linear channel list and the current-date string sent with it. Unlike most sibling
 * responses, the channel list can also be replaced through setChannels.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSChannel;

import java.util.List;

public class NLSLinearChannelsResponse extends NLSResponse {
    private String currentDate;
    private List<NLSChannel> channels;

    public NLSLinearChannelsResponse() {
        //ignored.
    }

    public List<NLSChannel> getChannels() {
        return channels;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    /**
     * Stores the given reference as is, null included.
     */
    public void setChannels(List<NLSChannel> channels) {
        this.channels = channels;
    }

    @Override
    public String toString() {
        return "NLSLinearChannelsResponse{" +
                "currentDate='" + currentDate + '\'' +
                ", channels=" + channels +
                '}';
    }
}
