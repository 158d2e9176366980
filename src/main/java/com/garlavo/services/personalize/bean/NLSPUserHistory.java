package com.garlavo.services.personalize.bean;

/**
 * The <code>NLSPUserHistory</code> class is JavaBean to maintain the information of the
 * user watch history.
 *
 */
public class NLSPUserHistory extends NLSPUserRecord {
    private static final long serialVersionUID = -2936341272297311499L;

    /**
     * specify if the content has been completely watched.
     */
    private int completed;

    /**
     * get if the content has been completely watched.
     *
     * @return if the content has been completely watched.
     * @see #completed
     */
    public int getCompleted() {
        return completed;
    }

    @Override
    public String toString() {
        return "NLSPUserHistory{" +
                "completed=" + completed +
                '}';
    }
}
