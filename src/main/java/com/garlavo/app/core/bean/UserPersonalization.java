/*
 * Plain serializable bean for one content id's per-user flags and watch position: setters store
 * values unchecked and getters return them, so a null or empty id or position passes through as
 * given. The three booleans start false and position starts null until set.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;

/**
 * The signed-in user's state for one content id, kept by PersonalManager: in the play list, a
 * favorite, in the watch history, and the last watch position.
 */
public class UserPersonalization implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private boolean playList;
    private boolean favorite;
    private boolean watchHistory;
    /**
     * Held as text, not a number; nothing here parses or checks it.
     */
    private String position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPlayList() {
        return playList;
    }

    public void setPlayList(boolean playList) {
        this.playList = playList;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isWatchHistory() {
        return watchHistory;
    }

    public void setWatchHistory(boolean watchHistory) {
        this.watchHistory = watchHistory;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
