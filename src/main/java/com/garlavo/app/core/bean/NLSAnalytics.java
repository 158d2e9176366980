/*
 * Read-only serializable holder for the qos and two analytics strings; the class exposes getters
 * only.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;

public class NLSAnalytics implements Serializable {
    private String qos;
    private String analytics1;
    private String analytics2;

    public String getQos() {
        return qos;
    }

    public String getAnalytics1() {
        return analytics1;
    }

    public String getAnalytics2() {
        return analytics2;
    }
}
