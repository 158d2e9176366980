package com.garlavo.services.bean;

/**
 * Paging block of a result list; all counts default to 0 when the response leaves them out.
 */
@SuppressWarnings("unused")
public class NLSPaging extends NLSBaseBean
{
    private static final long serialVersionUID = -8632580471077501889L;

    /**
     * Total number of programs in result.
     */
    private int recordCount;

    /**
     * The current page number.
     */
    private int pageNumber;

    /**
     * Number of items in a page.
     */
    private int pageSize;

    /**
     * Number of pages included in this result set.
     */
    private int pageCount;

    /**
     * Total number of pages.
     */
    private int totalPages;

    /**
     * Number of programs returned in program list.
     */
    private int count;

    /**
     * First page in navigation.
     */
    private int navStart;

    /**
     * Last page in navigation.
     */
    private int navEnd;

    public int getCount()
    {
        return count;
    }

    public int getNavEnd()
    {
        return navEnd;
    }

    public int getNavStart()
    {
        return navStart;
    }

    public int getPageCount()
    {
        return pageCount;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public int getRecordCount()
    {
        return recordCount;
    }

    public int getTotalPages()
    {
        return totalPages;
    }

    @Override
    public String toString()
    {
        // Lists every field so a log line shows the whole paging state.
        return "NLSPaging{" + "recordCount=" + recordCount + ", pageNumber=" + pageNumber + ", pageSize=" + pageSize +
                ", pageCount=" + pageCount + ", totalPages=" + totalPages + ", count=" + count + ", navStart=" +
                navStart + ", navEnd=" + navEnd + '}';
    }
}
