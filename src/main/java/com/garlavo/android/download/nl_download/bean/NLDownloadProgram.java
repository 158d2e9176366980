/*
 * Serializable description of a program to download, carrying its identifiers, text, image links,
 * tags, an extra-info map, a DRM flag and optional DRM data. Instances are made through the nested
 * Builder: each fluent setter stores one value and returns the builder, and build passes the
 * builder to the constructor, which copies every field across. After construction, setters can
 * replace only the DRM data, the extra-info map and the DRM flag.
 */
package com.garlavo.android.download.nl_download.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class NLDownloadProgram implements Serializable {
    private static final long serialVersionUID = 2211175247158707678L;
    private String id;
    private String name;
    private String seoName;
    private String programCode;
    private String description;
    private String image;
    private String extId;
    private String extUrl;
    private String bigImage;
    private String eventId;
    private List<String> tags;
    /**
     * Free-form string pairs; the getter hands back this same map, so edits a caller makes show up
     * here and in toString.
     */
    private HashMap<String, String> mExtraInfo;
    /**
     * Set from the builder, or later by setDrmDownload.
     */
    private boolean isDrmDownload;

    /**
     * DRM details for protected content; null unless given to the builder or to setNlDrm.
     */
    private NLDrm nlDrm;

    public NLDrm getNLDrm() {
        return nlDrm;
    }

    public void setNlDrm(NLDrm nlDrm) {
        this.nlDrm = nlDrm;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getProgramCode() {
        return programCode;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getExtId() {
        return extId;
    }

    public String getExtUrl() {
        return extUrl;
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getEventId() {
        return eventId;
    }

    public List<String> getTags() {
        return tags;
    }

    public HashMap<String, String> getmExtraInfo() {
        return mExtraInfo;
    }

    public void setmExtraInfo(HashMap<String, String> mExtraInfo) {
        this.mExtraInfo = mExtraInfo;
    }

    /**
     * Prints every field except the DRM flag, using the list's, map's and NLDrm's own toString
     * output.
     */
    @Override
    public String toString() {
        return "NLDownloadProgram{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", seoName='" + seoName + '\'' +
                ", programCode='" + programCode + '\'' +
                ", description='" + description + '\'' +
                ", image='" + image + '\'' +
                ", extId='" + extId + '\'' +
                ", extUrl='" + extUrl + '\'' +
                ", bigImage='" + bigImage + '\'' +
                ", eventId='" + eventId + '\'' +
                ", tags=" + tags +
                ", mExtraInfo=" + mExtraInfo +
                ", nlDrm=" + nlDrm +
                '}';
    }

    public void setDrmDownload(boolean drmDownload) {
        isDrmDownload = drmDownload;
    }

    /**
     * Private, so outside code creates instances through Builder rather than through an empty
     * constructor.
     */
    private NLDownloadProgram() {

    }

    /**
     * Copies references, not contents: the tags list, extra-info map and DRM object are the same
     * objects the builder holds.
     */
    public NLDownloadProgram(Builder builder) {
        id = builder.id;
        name = builder.name;
        seoName = builder.seoName;
        programCode = builder.programCode;
        description = builder.description;
        image = builder.image;
        extId = builder.extId;
        extUrl = builder.extUrl;
        bigImage = builder.bigImage;
        eventId = builder.eventId;
        tags = builder.tags;
        mExtraInfo = builder.mExtraInfo;
        isDrmDownload = builder.isDrmDownload;
        nlDrm = builder.nlDrm;
    }

    /**
     * Fields left unset stay null, or false for the DRM flag; for example new
     * Builder().id("7").name("Intro").build() gives a program whose other strings, tags and DRM
     * data are null.
     */
    public static final class Builder {
        String id;
        String name;
        String seoName;
        String programCode;
        String description;
        String image;
        String extId;
        String extUrl;
        String bigImage;
        String eventId;
        List<String> tags;
        boolean isDrmDownload;
        NLDrm nlDrm;
        HashMap<String, String> mExtraInfo;

        public Builder() {
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder seoName(String seoName) {
            this.seoName = seoName;
            return this;
        }

        public Builder programCode(String programCode) {
            this.programCode = programCode;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder extId(String extId) {
            this.extId = extId;
            return this;
        }

        public Builder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder extUrl(String extUrl) {
            this.extUrl = extUrl;
            return this;
        }

        public Builder bigImage(String bigImage) {
            this.bigImage = bigImage;
            return this;
        }

        public Builder tags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public Builder isDrmDownload(boolean isDrmDownload) {
            this.isDrmDownload = isDrmDownload;
            return this;
        }

        public Builder nlDrm(NLDrm nlDrm) {
            this.nlDrm = nlDrm;
            return this;
        }

        /**
         * Stored as mExtraInfo; the map is kept by reference.
         */
        public Builder extraInfo(HashMap<String, String> extraInfo) {
            mExtraInfo = extraInfo;
            return this;
        }

        /**
         * Each call creates a new program, but repeated builds from one builder share the same
         * list, map and DRM object.
         */
        public NLDownloadProgram build() {
            return new NLDownloadProgram(this);
        }
    }
}
