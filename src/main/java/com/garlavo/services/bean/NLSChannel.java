/*
 * Serializable channel description: identity and text fields, flags for EPG, access and DRM, a
 * time zone, an optional blackout record and a list of bundle purchases. All fields are read-only
 * from here. getNLImage returns the image, or the channel id when the image is null or empty.
 */
package com.garlavo.services.bean;

import android.text.TextUtils;

import java.util.List;

public class NLSChannel extends NLSBaseBean {
    private static final long serialVersionUID = -1114049040307204702L;

    private String id;
    private String seoName;
    private String name;
    private String description;
    private boolean epg;
    private boolean noAccess;
    private String extId;
    private String timeZone;
    /**
     * Null when the channel carries no blackout record; callers read the deny flag and station
     * through this object.
     */
    private NLSBlackoutInfo blackout;
    private List<NLSBundlePurchase> bundlePurchases;
    private boolean drm;
    private String image;

    public NLSBlackoutInfo getBlackout() {
        return blackout;
    }

    /**
     * Returns the stored list directly, or null if none was set.
     */
    public List<NLSBundlePurchase> getBundlePurchases() {
        return bundlePurchases;
    }

    public String getDescription() {
        return description;
    }

    public String getExtId() {
        return extId;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * Example: image "" with id "7" returns "7".
     */
    public String getNLImage() {
        if (!TextUtils.isEmpty(image)) {
            return image;
        }

        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Named isDRM although the field is drm; it reads the same boolean.
     */
    public boolean isDRM() {
        return drm;
    }

    public boolean isEpg() {
        return epg;
    }

    public boolean isNoAccess() {
        return noAccess;
    }

    @Override
    public String toString() {
        return "NLSChannel{" +
                "id='" + id + '\'' +
                ", seoName='" + seoName + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", epg=" + epg +
                ", noAccess=" + noAccess +
                ", extId='" + extId + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", blackout=" + blackout +
                ", bundlePurchases=" + bundlePurchases +
                ", drm=" + drm +
                ", image=" + image +
                '}';
    }
}
