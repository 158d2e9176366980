package com.garlavo.services.personalize.bean;

import com.garlavo.services.bean.NLSBaseBean;

/**
 * The <code>NLSPUserRecord</code> class is JavaBean to maintain all the user activity information.
 * This class used to be the parent class of {@link NLSPUserHistory}, {@link NLSPUserRating}
 * {@link NLSPUserPersonalization}.
 *
 */
public class NLSPUserRecord extends NLSBaseBean {
    //Aggregated favorite, watch history, rating, recommended, and playlist.
    public static final String NLS_PERSONALIZE_TYPE_CHANNEL = "channel";
    //Aggregated watch history for PVR, Replay and VOD.
    public static final String NLS_PERSONALIZE_TYPE_PROGRAM = "program";
    //Aggregated LMS event watch history.
    public static final String NLS_PERSONALIZE_TYPE_GAME = "game";

    private static final long serialVersionUID = 1561163028072496480L;

    /**
     * specify the content ID.
     */
    private String id;

    /**
     *  last updated time.
     */
    private long lastUpdated;

    /**
     * specify user last watch position.
     */
    private String position;

    /**
     * taxonomy type; the following types are supported:
     * 1) channel: Aggregated favorite, watch history, rating, recommended, and playlist.
     * 2) program: Aggregated watch history for PVR, Replay and VOD.
     * 3) game: Aggregated LMS event watch history.
     */
    private String type;

    /**
     * get the content ID.
     *
     * @return the content ID.
     * @see #id
     */
    public String getId() {
        return id;
    }

    /**
     * get the last updated time.
     *
     * @return the last updated time.
     * @see #lastUpdated
     */
    public long getLastUpdated() {
        return lastUpdated;
    }

    /**
     * get the last watch position.
     *
     * @return the last watch position.
     * @see #position
     */
    public String getPosition() {
        return position;
    }

    /**
     * get the taxonomy type.
     *
     * @return "channel": Aggregated favorite, watch history, rating, recommended,
     * and playlist., "program": Aggregated watch history for PVR, Replay and VOD.,or "game":
     * Aggregated LMS event watch history.
     */
    public String getType() {
        return type;
    }

    /**
     * Subclasses override toString without calling this one, so their output omits these shared
     * fields.
     */
    @Override
    public String toString() {
        return "NLSPUserRecord{" +
                "id='" + id + '\'' +
                ", lastUpdated=" + lastUpdated +
                ", type='" + type + '\'' +
                ", position='" + position + '\'' +
                '}';
    }
}
