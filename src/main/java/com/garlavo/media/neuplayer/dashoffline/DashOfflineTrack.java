/*
 * Holds a representation's identifying parameters and, after DashManifestHelper.getTrackSegments
 * has run with this object in its selected list, the resources to download; segments stay null
 * until then.
 */
package com.garlavo.media.neuplayer.dashoffline;

import java.util.List;

public class DashOfflineTrack {

    /**
     * The same param instance can be shared with the helper's internal track, so edits to it show
     * on both.
     */
    private DashOfflineTrackParam param;
    private List<DashOfflineSegment> segments;

    public DashOfflineTrackParam getParam() {
        return param;
    }

    public void setParam(DashOfflineTrackParam param) {
        this.param = param;
    }

    // returns a list of the segments available for this track
    public List<DashOfflineSegment> getSegments() {
        return segments;
    }

    // assigns a list of segments to this object
    public void setSegments(List<DashOfflineSegment> segments) {
        this.segments = segments;
    }
}
