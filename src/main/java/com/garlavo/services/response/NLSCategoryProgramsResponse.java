/*
 * Holds one category node and its programs: descriptive fields, paging, subcategories, programs as
 * a flat list and as groups, and dynamic lead entries. No code here assigns the fields, so getters
 * return whatever other code filled in, or null, false or 0. Two methods derive values: one
 * filters the dynamic leads by a platform bit mask, and the other chooses an image reference
 * through a fallback order.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSDynamicLead;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPaging;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取频道节点下的视频通用response，Category基类
 */

public class NLSCategoryProgramsResponse extends NLSResponse{

    private NLSProgramPaging paging;
    private String id;
    private String seoName;
    private String name;
    private String description;
    private String releaseDate;
    private String style;
    private boolean isShow;
    private boolean playReverse;
    private int programCount;
    private String adTag;
    private List<NLSCategory> subCategories;
    private List<NLSProgram> programs;
    private List<List<NLSProgram>> programGroups;
    private List<NLSDynamicLead> dynamicLead;
    private String image;
    private String masterImage;
    private boolean isLeaf;

    public List<NLSDynamicLead> getDynamicLead() {
        return dynamicLead;
    }

    public boolean isPlayReverse() {
        return playReverse;
    }

    public String getAdTag() {
        return adTag;
    }

    public boolean isShow() {
        return isShow;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public String getMasterImage() {
        return masterImage;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public NLSProgramPaging getPaging() {
        return paging;
    }

    public int getProgramCount() {
        return programCount;
    }

    public List<List<NLSProgram>> getProgramGroups() {
        return programGroups;
    }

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

    @Override
    public String toString() {
        return "NLSCategoryProgramsResponse{" +
                "paging=" + paging +
                ", id='" + id + '\'' +
                ", seoName='" + seoName + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", releaseDate='" + releaseDate + '\'' +
                ", style='" + style + '\'' +
                ", isShow=" + isShow +
                ", playReverse=" + playReverse +
                ", programCount=" + programCount +
                ", adTag='" + adTag + '\'' +
                ", subCategories=" + subCategories +
                ", programs=" + programs +
                ", programGroups=" + programGroups +
                ", dynamicLead=" + dynamicLead +
                ", image=" + image +
                ", masterImage=" + masterImage +
                ", isLeaf=" + isLeaf +
                '}';
    }

    /**
     * 根据当前设备，获取合适的Lead List
     * @param platform 当前设备
     * @return 匹配的Lead List，没有匹配时为null
     */
    public List<NLSDynamicLead> getDynamicLead(NLSHomeResponse.DynamicLeadPlatform platform) {
        // The result stays null until the first match. The caller therefore gets null, not an
        // empty list, when dynamicLead is null, when it is empty, or when nothing matches.
        List<NLSDynamicLead> nlsDynamicLeads = null;

        if(dynamicLead != null && !dynamicLead.isEmpty()){
            for(NLSDynamicLead bean : dynamicLead){
                // Each lead's platform holds a set of bit flags, and a lead matches when it shares
                // any bit with the given platform. For example, a lead platform of 6 (binary 110)
                // against a value of 2 gives 2, a match, while against 1 it gives 0 and the lead
                // is skipped. platform must not be null whenever there are leads to check.
                if((bean.getPlatform() & platform.getValue()) != 0){
                    if(nlsDynamicLeads == null) {
                        nlsDynamicLeads = new ArrayList<>();
                    }
                    // Matches keep the order they have in dynamicLead. The list is newly built, so
                    // changing it does not alter dynamicLead.
                    nlsDynamicLeads.add(bean);
                }
            }
        }
        return nlsDynamicLeads;
    }

    /**
     * Picks the first non-empty value in the order masterImage, then image, then id. For example,
     * masterImage "" with image "a.jpg" returns "a.jpg". id is returned as is, even if it is null
     * or empty.
     */
    public String getNLImage(){
        if (!TextUtils.isEmpty(masterImage)){
            return masterImage;
        }else if (!TextUtils.isEmpty(image)){
            return image;
        }else {
            return id;
        }
    }
}
