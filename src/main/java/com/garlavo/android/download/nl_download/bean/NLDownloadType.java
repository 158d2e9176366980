/*
 * Lists the download kinds, each with the lowercase string value that download items report as
 * their type.
 */
package com.garlavo.android.download.nl_download.bean;

public enum NLDownloadType {
    Game("game"),
    ProGram("program"),
    GameDRM("game_drm"),
    Other("other");

    private String value;

    NLDownloadType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }


}
