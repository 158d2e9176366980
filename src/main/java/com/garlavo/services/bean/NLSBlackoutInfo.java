/*
 * Serializable read-only bean for blackout data: a deny flag, a description and a station string.
 * It has no setters and nothing in the class assigns the fields, so an unfilled bean gives false
 * and nulls.
 */
package com.garlavo.services.bean;

public class NLSBlackoutInfo extends NLSBaseBean {
    private static final long serialVersionUID = -6997050355435831133L;

    private boolean isDeny;
    private String description;
    private String boStation;

    public String getBoStation() {
        return boStation;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDeny() {
        return isDeny;
    }

    @Override
    public String toString() {
        return "NLSBlackoutInfo{" +
                "isDeny=" + isDeny +
                ", description='" + description + '\'' +
                ", boStation='" + boStation + '\'' +
                '}';
    }
}
