/*
 * Gives each of the two network kinds a fixed string code, which is read through getValue.
 */
package com.garlavo.android.download.nl_download.nlservice;

/**
 * Network kind sent to the publish point as "nt".
 */
public enum NetworkType {
    WIFI("1"),
    CARRIER("2");

    private String value;

    NetworkType(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
