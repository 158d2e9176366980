/*
 * Groups one offline DASH track's identifying parameters with the ordered list of segments that
 * make it up, exposed through plain getters and setters.
 */
package com.garlavo.android.download.nl_download.parser;

import java.util.List;

public class DashOfflineTrack {

    private DashOfflineTrackParam param;

    private List<DashOfflineSegment> segments;

    public DashOfflineTrackParam getParam() {
        return param;
    }

    public void setParam(DashOfflineTrackParam param) {
        this.param = param;
    }

    public List<DashOfflineSegment> getSegments() {
        return segments;
    }

    public void setSegments(List<DashOfflineSegment> segments) {
        this.segments = segments;
    }
}
