/*
 * Category bean with the same fields and image rule as NLSCategory, plus an NLSProgramPaging value
 * for the program list. It is a separate class, not a subclass, so it cannot be passed where an
 * NLSCategory is expected. Its subcategories are plain NLSCategory objects without paging.
 */
package com.garlavo.services.bean;

import android.text.TextUtils;

import java.util.List;

public class NLSCategoryPrograms extends NLSBaseBean {
    private static final long serialVersionUID = -4453978652143701923L;

    private String id;
    private String seoName;
    private String name;
    private String description;
    private String releaseDate;
    private String style;
    private String programCode;
    private boolean isLeaf;
    private boolean isShow;
    private boolean playReverse;
    private List<NLSProgram> programs;
    private List<NLSCategory> subCategories;
    /**
     * Paging details for programs; like every other reference field here, it may be null.
     */
    private NLSProgramPaging paging;
    private String image;
    private String masterImage;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getMasterImage() {
        return masterImage;
    }

    /**
     * Falls back from masterImage to image to id, skipping null or empty strings; for example,
     * masterImage null, image null and id "12" returns "12".
     */
    public String getNLImage() {
        if (!TextUtils.isEmpty(masterImage))
        {
            return masterImage;
        }

        if (!TextUtils.isEmpty(image)) {
            return image;
        }

        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Nothing in this class relates paging to the size of programs; both are stored as given.
     */
    public NLSProgramPaging getPaging() {
        return paging;
    }

    public String getProgramCode() {
        return programCode;
    }

    /**
     * Returns the live list, or null when none was set.
     */
    public List<NLSProgram> getPrograms() {
        return programs;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getStyle() {
        return style;
    }

    public List<NLSCategory> getSubCategories() {
        return subCategories;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public boolean isPlayReverse() {
        return playReverse;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Prints all fields, including masterImage, and calls toString on each nested program and
     * category.
     */
    @Override
    public String toString() {
        return "NLSCategory{" +
                "id='" + id + '\'' +
                ", seoName='" + seoName + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", releaseDate='" + releaseDate + '\'' +
                ", style='" + style + '\'' +
                ", programCode='" + programCode + '\'' +
                ", isLeaf=" + isLeaf +
                ", isShow=" + isShow +
                ", playReverse=" + playReverse +
                ", programs=" + programs +
                ", subCategories=" + subCategories +
                ", image=" + image +
                ", masterImage=" + masterImage +
                '}';
    }
}
