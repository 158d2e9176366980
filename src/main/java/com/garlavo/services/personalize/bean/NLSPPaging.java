package com.garlavo.services.personalize.bean;

import com.garlavo.services.bean.NLSBaseBean;

/**
 * The <code>NLSPPaging</code> class is JavaBean for paging information in the response
 * of list type Personalize requests.
 *
 */
public class NLSPPaging extends NLSBaseBean {
    /**
     * Fixed so serialized instances stay readable after field changes.
     */
    private static final long serialVersionUID = -3549213905130600113L;

    /**
     * the total number of content IDs that are included in the response.
     */
    private int count;

    /**
     * the page number of the response.
     */
    private int pageNumber;

    /**
     *  the total pages of the response.
     */
    private int totalPage;

    /**
     * get the total number of content IDs that are included in the response.
     *
     * @return the total number of content IDs that are included in the response.
     * @see #count
     */
    public int getCount(){
        return count;
    }

    /**
     * get the page number of the response.
     *
     * @return the page number of the response.
     * @see #pageNumber
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * get the total pages of the response.
     *
     * @return the total pages of the response.
     * @see #totalPage
     */
    public int getTotalPage(){
        return totalPage;
    }

    @Override
    public String toString() {
        return "NLSPPaging{" +
                "count=" + count +
                ", pageNumber=" + pageNumber +
                ", totalPage=" + totalPage +
                '}';
    }
}
