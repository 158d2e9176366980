/*
 * Describes one camera angle of a game for DRM downloads, carrying the fixed type "download" and
 * flag "true" together with the stream type, game status and external id.
 */
package com.garlavo.android.download.nl_download.bean;

import android.text.TextUtils;

import com.garlavo.android.download.nl_download.nlservice.GameStreamType;

import java.io.Serializable;

public class NLDownloadGameAngle implements Serializable {
    private static final long serialVersionUID = 6106903883452355173L;

    private String type;  //"download"
    private String download; //"true"
    private String gt;
    private String gs;
    private String extId;
    private String name;

    public NLDownloadGameAngle(String gt, String gs, String extId) {
        this.type = "download";
        this.download = "true";
        this.gt = gt;
        this.gs = gs;
        this.extId = extId;

        // Only the home and away stream types get a display name; any other gt leaves name null,
        // and TextUtils.equals accepts a null gt without throwing.
        if (TextUtils.equals(gt, GameStreamType.HOME.getValue())) {
            name = "Home";
        } else if (TextUtils.equals(gt, GameStreamType.AWAY.getValue())) {
            name = "Away";
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "NLDownloadGameAngle{" +
                "type='" + type + '\'' +
                ", download='" + download + '\'' +
                ", gt='" + gt + '\'' +
                ", gs='" + gs + '\'' +
                ", extId='" + extId + '\'' +
                '}';
    }
}
