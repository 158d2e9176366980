/*
 * CustomAlert is an Alert that also serves as an IReminder: it adds a start time, a notification
 * name and a deep link, and uses the alert type as the reminder id. The time-based constructors
 * chain down to the six-argument one, passing empty strings for a missing notification name or
 * deep link and null tags, with isDefaultOn true.
 */
package com.garlavo.notification.bean.impl;

import com.garlavo.notification.bean.IReminder;

import java.io.Serializable;

/**
 * Custom Alert
 */
public class CustomAlert extends Alert implements IReminder, Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -5259876687637120466L;

    protected long startTime;
    private String notificationName;
    private String mDeeplink;

    /**
     * Keeps the given tags, while startTime stays 0 and notificationName and mDeeplink stay null.
     */
    public CustomAlert(final String sectionType, final String type, final String name, final String[] tags) {
        super(sectionType, type, name, true, tags);
    }

    public CustomAlert(final String sectionType, final String type, final String name, final long startTime) {
        this(sectionType, type, name, "", startTime);
    }

    public CustomAlert(final String sectionType, final String type, final String name, final String notificationName,
                       final long startTime) {
        this(sectionType, type, name, notificationName, startTime, "");
    }

    public CustomAlert(final String sectionType, final String type, final String name, final String notificationName,
                       final long startTime, final String deeplink) {
        super(sectionType, type, name, true, null);
        this.startTime = startTime;
        this.notificationName = notificationName;
        this.mDeeplink = deeplink;
    }

    @Override
    public CustomAlert clone() throws CloneNotSupportedException {
        // Alert.clone already copies every field, including notificationName and mDeeplink, and
        // gives tags a new array, so repeating startTime changes nothing.
        CustomAlert alert = (CustomAlert) super.clone();
        alert.startTime = this.startTime;
        return alert;
    }

    @Override
    public String getNotificationName() {
        return notificationName;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String getReminderId() {
        // Two custom alerts with the same type therefore share one reminder id.
        return getType();
    }

    public void setDeepLink(String mDeeplink) {
        this.mDeeplink = mDeeplink;
    }

    @Override
    public String getDeeplinkUrl() {
        // Returns the value from the constructor or setDeepLink, an empty string when none was
        // given.
        return mDeeplink;
    }

    @Override
    public String toString() {
        // Adds only startTime in front of Alert's string; the notification name and deep link are
        // not printed.
        return "CustomAlert{" +
                "startTime=" + startTime +
                "} " + super.toString();
    }
}
