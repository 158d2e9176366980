/*
 * Holds one channel's identifiers and its list of program entries, filled through the setters by
 * EpgParser, and picks the entry airing now by asking each ChannelEPGItem whether the current
 * instant falls inside its window.
 */
package com.garlavo.services.manager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

class ChannelEPG
{
    private String channelId;
    private String seoName;
    private List<ChannelEPGItem> items;

    ChannelEPG()
    {

    }

    public String getChannelId()
    {
        return channelId;
    }

    public List<ChannelEPGItem> getItems()
    {
        return items;
    }

    public ChannelEPGItem getCurrentItem()
    {
        Date currentDate = Calendar.getInstance().getTime();

        if (items == null) return null;

        // The first entry in list order whose window contains now wins, so overlapping entries
        // resolve to the earlier one; the result is null when the list was never set or nothing is
        // airing.
        for (ChannelEPGItem item : items)
        {
            if (item.isAiringAt(currentDate)) return item;
        }

        return null;
    }

    public String getSeoName()
    {
        return seoName;
    }

    @Override
    public String toString()
    {
        return "ChannelEPG{" + "channelId='" + channelId + '\'' + ", seoName='" + seoName + '\'' + ", items=" + items + '}';
    }

    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    public void setSeoName(String seoName)
    {
        this.seoName = seoName;
    }

    public void setItems(List<ChannelEPGItem> items)
    {
        this.items = items;
    }
}
