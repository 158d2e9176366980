package com.garlavo.services.personalize.bean;

import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.services.bean.NLSBaseBean;

/**
 * The <code>NLSPRecommendation</code> class is JavaBean for the recommendation analysis
 * system contains the basic attributes of the indicators and the particular information of mahout,
 * related to a key.
 *
 */
public class NLSPRecommendation extends NLSBaseBean {
    private static final long serialVersionUID = -4342469617784504665L;

    /**
     * the key string for the indicator.
     */
    private String key;

    /**
     * the value string corresponding to the key.
     */
    private String value;

    /**
     * the mahout user, filled from the "detail" node.
     */
    @AutoFill(path = "detail")
    private String mahoutUser;

    /**
     * the view history, filled from the "detail" node.
     */
    @AutoFill(path = "detail")
    private String viewhistory;

    /**
     * get the key string for the indicator.
     *
     * @return the key string for the indicator.
     * @see #key
     */
    public String getKey() {
        return key;
    }

    /**
     * get the mahout user.
     *
     * @return the mahout user.
     * @see #mahoutUser
     */
    public String getMahoutUser() {
        return mahoutUser;
    }

    /**
     * get the value string corresponding to the key.
     *
     * @return the value string corresponding to the key.
     * @see #value
     */
    public String getValue() {
        return value;
    }

    /**
     * get the view history.
     *
     * @return the view history.
     * @see #viewhistory
     */
    public String getViewHistory() {
        return viewhistory;
    }

    /**
     * get the view history.
     *
     * @return the view history.
     * @see #getViewHistory()
     */
    @Deprecated
    public String getViewhistory() {
        return getViewHistory();
    }

    @Override
    public String toString() {
        return "NLSPRecommendation{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", mahoutUser='" + mahoutUser + '\'' +
                ", viewhistory='" + viewhistory + '\'' +
                '}';
    }
}
