/*
 * A team-scoped notification setting. It is a BaseNotification that also carries the code of the
 * team it follows, and it is Serializable so the whole object can be written out.
 */
package com.garlavo.notification.bean.impl;

import com.garlavo.notification.bean.BaseNotification;

import java.io.Serializable;

/**
 * 球队的通知消息
 */
public class TeamNotification extends BaseNotification implements Serializable {

    /**
     * 球队 code
     */
    private String teamCode;

    /**
     * Team Notification
     *
     * @param sectionType 所属于的模块 {@link BaseNotification#sectionType}
     * @param name        球队的通知名
     * @param teamCode    球队 code {@link #teamCode}
     */
    public TeamNotification(final String sectionType, final String name, final String teamCode) {
        super(sectionType);
        setName(name);
        setTeamCode(teamCode);
        // New team notifications always start enabled; the constructor never leaves one disabled.
        setEnabled(true);
    }

    public String getTeamCode() {
        return teamCode;
    }

    public void setTeamCode(final String teamCode) {
        this.teamCode = teamCode;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TeamNotification{");
        // Only teamCode is printed here; the base class fields follow from super.toString().
        sb.append("teamCode='").append(teamCode).append('\'');
        sb.append("} ").append(super.toString());
        return sb.toString();
    }
}
