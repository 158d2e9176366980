package com.garlavo.services.personalize.bean;

/**
 * The <code>NLSPUserRating</code> class is JavaBean to maintain the information of the
 * user rating history.
 *
 */
public class NLSPUserRating extends NLSPUserRecord {
    private static final long serialVersionUID = -7722981827539774184L;

    /**
     * specify user rating.
     */
    private String rating;

    /**
     * get specify user rating.
     *
     * @return specify user rating.
     * @see #rating
     */
    public String getRating() {
        return rating;
    }

    @Override
    public String toString() {
        return "NLSPUserRating{" +
                "rating='" + rating + '\'' +
                '}';
    }
}
