/*
 * Serializable category node that can nest: it holds its own programs and a list of child
 * NLSCategory objects, forming a tree that a caller can walk through getSubCategories. Fields are
 * only read here; nothing in the class sets them. getNLImage picks one image key from masterImage,
 * image and id, in that priority.
 */
package com.garlavo.services.bean;

import android.text.TextUtils;

import java.util.List;

public class NLSCategory extends NLSBaseBean {
    private static final long serialVersionUID = -4552447528897722836L;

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
     * Returns the first non-empty value of masterImage, then image, then id. TextUtils.isEmpty
     * treats null and "" alike, so masterImage "" with image "a.jpg" gives "a.jpg", and both empty
     * gives id, which may itself be null.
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

    public String getProgramCode() {
        return programCode;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this
     * category.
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
     * Nested programs and subcategories print recursively through their own toString, so a deep
     * tree gives a long string.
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
                '}';
    }
}
