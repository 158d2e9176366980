package com.garlavo.services.personalize.bean;

import com.garlavo.common.parser.reflect.AutoFill;

/**
 * The <code>NLSPUserPersonalization</code> class maintain all the user's personalization
 * information including the favorite, recommended, rating, playlist, watch position and
 * completed.
 *
 */
public class NLSPUserPersonalization extends NLSPUserRecord {
    private static final long serialVersionUID = -8612382031219577646L;

    /**
     * specify the content is a favorite;
     * if value == {@code true} means the content is a favorite.
     */
    private boolean favorite;

    /**
     * specify the content is a recommended;
     * if value == {@code true} means the content is a recommended.
     */
    private boolean recommended;

    /**
     * specify user rating.
     */
    private String rating;

    /**
     * specify the content is a playlist;
     * if value == {@code true} means the content is a playlist.
     */
    private boolean playlist;

    /**
     * specify user last watch position.
     */
    @AutoFill(path = "watchHistory")
    private String position;

    /**
     * specify user last watch item is completed.
     */
    @AutoFill(path = "watchHistory")
    private int completed;

    /**
     * get the content if the user has been completely watched.
     *
     * @return if the user has been completely watched.
     * @see #completed
     */
    public int getCompleted() {
        return completed;
    }

    /**
     * Overridden so callers using the NLSPUserRecord type get the watchHistory position instead of
     * the parent's field, which this class never fills.
     */
    @Override
    public String getPosition() {
        return position;
    }

    /**
     * get user rating.
     *
     * @return user rating.
     * @see #rating
     */
    public String getRating() {
        return rating;
    }

    /**
     * get if the content is a favorite.
     *
     * @return return true if the content is a favorite; otherwise return false.
     * @see #favorite
     */
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * is a playlist or not.
     *
     * @return return true if the playlist exists; otherwise return false.
     * @see #playlist
     */
    public boolean isPlaylist() {
        return playlist;
    }

    /**
     * get if the content is a recommended.
     *
     * @return return true if the content is a recommended; otherwise return false.
     * @see #recommended
     */
    public boolean isRecommended() {
        return recommended;
    }

    @Override
    public String toString() {
        return "NLSPUserPersonalization{" +
                "favorite=" + favorite +
                ", recommended=" + recommended +
                ", rating='" + rating + '\'' +
                ", playlist=" + playlist +
                ", position='" + position + '\'' +
                ", completed=" + completed +
                '}';
    }
}
