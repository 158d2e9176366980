/*
 * Describes one representation: period index, adaptation set id and representation id locate and
 * match it, while the other fields are copied from the parsed format. contentType is the raw XML
 * attribute, set by DashManifestHelper.getTracks.
 */
package com.garlavo.media.neuplayer.dashoffline;

public class DashOfflineTrackParam {

    /**
     * Holds the period's index in the manifest, not a period id.
     */
    public int periodId;
    public int adaptationSetId;
    public String representationId;

    public String contentType;
    /**
     * ExoPlayer's integer track type, distinct from the string contentType.
     */
    public int type;

    public int bandwidth;
    public int width;
    public int height;
    public String lang;
    public int audioSamplingRate;

    DashOfflineTrackParam() {
        contentType = null;
        periodId = 0;
        adaptationSetId = 0;
        representationId = null;
        type = 0;
        bandwidth = 0;
        width = 0;
        height = 0;
        lang = null;
        audioSamplingRate = 0;
    }

    // Compares only the periodId, adaptationSetId and representationId
    boolean compare(DashOfflineTrackParam track) {
        boolean ret = false;

        // The receiver's representationId must be non-null; a null on the argument's side just
        // gives false.
        if (periodId == track.periodId &&
                adaptationSetId == track.adaptationSetId &&
                representationId.equals(track.representationId)) {

            ret = true;
        }

        return ret;
    }

}
