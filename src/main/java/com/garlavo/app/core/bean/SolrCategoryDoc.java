/*
 * Deprecated search document for a category. It adds category and fighter-profile fields to the
 * seoName and name inherited from SolrDoc. All fields are read-only through getters.
 */
package com.garlavo.app.core.bean;

@Deprecated
public class SolrCategoryDoc extends SolrDoc {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1462460788621110310L;
    private String firstName;
    private String lastName;
    private String nickname;
    private String extId;
    private String catId;
    private String style;
    private String record;
    private String urlName;
    private String fighterRank;
    private String weightClass;
    /**
     * Defaults to false when no value is populated.
     */
    private boolean leaf;

    public boolean isLeaf() {
        return leaf;
    }

    public String getStyle() {
        return style;
    }

    public String getExtId() {
        return extId;
    }

    public String getCatId() {
        return catId;
    }

    public String getRecord() {
        return record;
    }

    public String getLastName() {
        return lastName;
    }

    public String getWeightClass() {
        return weightClass;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUrlName() {
        return urlName;
    }

    public String getFighterRank() {
        return fighterRank;
    }

    public String getFirstName() {
        return firstName;
    }
}
