/*
 * Carries the home-screen data sets as lists: dynamic leads, teams, sports, category structure and
 * filters, menus, live events and navigation. Each list has a plain getter.
 * getDynamicLead(platform) adds a filtered view of the dynamic leads. It checks each lead's
 * platform bitmask against a flag from the nested DynamicLeadPlatform enum.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSDynamicLead;
import com.garlavo.services.bean.NLSMenuItem;
import com.garlavo.services.bean.NLSNavigation;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSSport;
import com.garlavo.services.bean.NLSTeam;

import java.util.ArrayList;
import java.util.List;

public class NLSHomeResponse extends NLSResponse {
    private List<NLSDynamicLead> dynamicLead;
    private List<NLSTeam> teams;
    private List<NLSSport> sports;
    private List<NLSCategory> categoryStructure;
    private List<NLSCategory> categoryFilters;
    private List<NLSMenuItem> menus;
    private List<NLSProgram> liveEvents;
    private List<NLSNavigation> navigation;

    public List<NLSCategory> getCategoryFilters() {
        return categoryFilters;
    }

    public List<NLSCategory> getCategoryStructure() {
        return categoryStructure;
    }

    public List<NLSDynamicLead> getDynamicLead() {
        return dynamicLead;
    }

    public List<NLSProgram> getLiveEvents() {
        return liveEvents;
    }

    public List<NLSMenuItem> getMenus() {
        return menus;
    }

    public List<NLSNavigation> getNavigation() {
        return navigation;
    }

    public List<NLSSport> getSports() {
        return sports;
    }

    public List<NLSTeam> getTeams() {
        return teams;
    }

    @Override
    public String toString() {
        return "NLSHomeResponse{" +
                "dynamicLead=" + dynamicLead +
                ", teams=" + teams +
                ", sports=" + sports +
                ", categoryStructure=" + categoryStructure +
                ", categoryFilters=" + categoryFilters +
                ", menus=" + menus +
                ", liveEvents=" + liveEvents +
                ", navigation=" + navigation +
                '}';
    }

    /**
     * Keeps leads whose platform mask shares at least one bit with the flag. For example, a lead
     * with mask 6 matches PHONE (6 & 4 = 4) and TABLET (6 & 2 = 2) but not CONNECTEDDEVICES (6 & 8
     * = 0). Returns null, not an empty list, when the source list is null or empty or nothing
     * matches, so callers must null-check. The platform argument must be non-null.
     */
    public List<NLSDynamicLead> getDynamicLead(DynamicLeadPlatform platform) {
        List<NLSDynamicLead> leads = null;
        if (dynamicLead != null && !dynamicLead.isEmpty()) {
            for (NLSDynamicLead lead : dynamicLead) {
                if ((lead.getPlatform() & platform.getValue()) != 0) {
                    // The result list is created only on the first match, which is why the
                    // no-match result is null.
                    if (leads == null) {
                        leads = new ArrayList<>();
                    }
                    leads.add(lead);
                }
            }
        }

        return leads;
    }

    /**
     * dynamic lead platform
     *
     */
    public enum DynamicLeadPlatform {
        /**
         * Each constant is a single distinct bit (4, 2, 8), so one lead mask can name several
         * platforms at once.
         */
        PHONE(4),
        TABLET(2),
        CONNECTEDDEVICES(8);

        int value;

        DynamicLeadPlatform(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
