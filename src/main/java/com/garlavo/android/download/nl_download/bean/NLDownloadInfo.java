/*
 * Deprecated read-only record of a camera's id, type, name, description and bitrate, all kept as
 * strings and set only by the constructor.
 */
package com.garlavo.android.download.nl_download.bean;

import java.io.Serializable;

@Deprecated
public class NLDownloadInfo implements Serializable {
    private static final long serialVersionUID = 4471077079806190514L;
    private String cameraID;
    private String cameraType;
    private String cameraName;
    private String cameraDesc;
    private String cameraBitrate;

    /**
     * No argument is checked, so a null passes through to its getter unchanged.
     */
    public NLDownloadInfo(String cameraID, String cameraType, String cameraName, String cameraDesc, String cameraBitrate) {
        this.cameraID = cameraID;
        this.cameraType = cameraType;
        this.cameraName = cameraName;
        this.cameraDesc = cameraDesc;
        this.cameraBitrate = cameraBitrate;
    }

    public String getCameraID() {
        return cameraID;
    }

    public String getCameraType() {
        return cameraType;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getCameraDesc() {
        return cameraDesc;
    }

    public String getCameraBitrate() {
        return cameraBitrate;
    }
}
