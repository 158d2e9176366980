/*
 * Stream availability states, each paired with a string code from "1" to "3".
 */
package com.garlavo.android.download.nl_download.nlservice;

public enum GameStreamStatus {
    LIVE("1"),
    DVR_LIVE("2"),
    ARCHIVE("3");

    private String value;

    GameStreamStatus(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
