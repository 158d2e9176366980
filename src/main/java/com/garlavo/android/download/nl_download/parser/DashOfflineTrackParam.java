/*
 * Describes one DASH representation chosen for offline use: where it sits in the manifest (period,
 * adaptation set, representation) plus its media attributes.
 */
package com.garlavo.android.download.nl_download.parser;

public class DashOfflineTrackParam {

    public int periodId;
    public int adaptationSetId;
    public String representationId;
    public String contentType;
    public int type;
    public int bandwidth;
    public int width;
    public int height;
    public String lang;
    public int audioSamplingRate;


    /**
     * Package-private, so only parser code creates these; numbers start at 0 and strings at null
     * until the parser fills them in.
     */
    DashOfflineTrackParam() {
        periodId = 0;
        adaptationSetId = 0;
        representationId = null;
        contentType = null;
        type = 0;
        bandwidth= 0;
        width = 0;
        height = 0;
        lang = null;
        audioSamplingRate = 0;
    }

    /**
     * Two params count as the same track when period, adaptation set and representation id all
     * agree; bandwidth, size, language and the other attributes are not compared.
     */
    boolean compare(DashOfflineTrackParam param) {
        return this.periodId == param.periodId && this.adaptationSetId == param.adaptationSetId && this.representationId.equals(param.representationId);
    }
}
