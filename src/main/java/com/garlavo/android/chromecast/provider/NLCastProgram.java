/*
 * Cast content for a program. It adds a description to the provider built by NLCastBase, sets the
 * live flag from liveState, and sends liveState and a "paramsType" of "program" as app data.
 */
package com.garlavo.android.chromecast.provider;

public class NLCastProgram extends NLCastBase
{

    public static final String PARAMS_TYPE = "program";

    private int liveState = -1;
    private String description;

    public String getDescription()
    {
        return description;
    }

    public int getLiveState()
    {
        return liveState;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setLiveState(int liveState)
    {
        this.liveState = liveState;
    }

    @Override
    public NLCastProvider toCastProvider()
    {
        NLCastProvider castProvider = super.toCastProvider();
        castProvider.setDescription(description);
        // liveState defaults to -1, so the provider is live only after setLiveState(1), and -1 is
        // sent as app data when the state was never set.
        castProvider.setLive(liveState == 1);
        castProvider.putAppDataParams("liveState", liveState);
        castProvider.putAppDataParams("paramsType", PARAMS_TYPE);
        return castProvider;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("NLCastProgram{");
        sb.append("liveState=").append(liveState);
        sb.append(", description='").append(description).append('\'');
        sb.append("} ").append(super.toString());
        return sb.toString();
    }
}
