/*
 * Cast content for a TV channel. It adds EPG show name, show time and description to the provider
 * built by NLCastBase, and sets the live flag and the "paramsType" app-data entry to "channel".
 */
package com.garlavo.android.chromecast.provider;

import android.text.TextUtils;

import java.util.Map;

public class NLCastChannel extends NLCastBase
{

    public static final String PARAMS_TYPE = "channel";

    private String epgShowName;
    private String epgShowTime;
    private String description;

    public String getDescription()
    {
        return description;
    }

    public String getEpgShowName()
    {
        return epgShowName;
    }

    public String getEpgShowTime()
    {
        return epgShowTime;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setEpgShowName(String epgShowName)
    {
        this.epgShowName = epgShowName;
    }

    public void setEpgShowTime(String epgShowTime)
    {
        this.epgShowTime = epgShowTime;
    }

    @Override
    public NLCastProvider toCastProvider()
    {
        NLCastProvider castProvider = super.toCastProvider();
        castProvider.setEpgShowName(epgShowName);
        castProvider.setEpgShowTime(epgShowTime);
        castProvider.setDescription(description);

        Map<String, String> pptParams = castProvider.getPptParams();
        // Live is decided by the publish point params: {} or a map without a non-empty "st" entry
        // means live, a non-empty "st" means not live, and null params mean not live.
        castProvider.setLive(pptParams != null && TextUtils.isEmpty(pptParams.get("st")));

        castProvider.putAppDataParams("paramsType", PARAMS_TYPE);
        return castProvider;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("NLCastChannel{");
        sb.append("epgShowName='").append(epgShowName).append('\'');
        sb.append(", epgShowTime='").append(epgShowTime).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append("} ").append(super.toString());
        return sb.toString();
    }
}
