/*
 * Stream variants, each paired with a decimal string that is a distinct power of two from 1 to
 * 1024, so every variant has its own code.
 */
package com.garlavo.android.download.nl_download.nlservice;

public enum GameStreamType {
    BROADCAST("1"),
    HOME("2"),
    AWAY("4"),
    CONDENSED("8"),
    CONDENSED_HOME("16"),
    CONDENSED_AWAY("32"),
    CONTINUOUS_HIGHLIGHT("64"),
    HALFTIME_HIGHLIGHT("128"),
    AUDIO("256"),
    AUDIO_HOME("512"),
    AUDIO_AWAY("1024");

    private String value;

    GameStreamType(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
