/*
 * A read-only bean, since date and count have getters but no setters in this class. Both values
 * are kept as strings, so count is never parsed into a number.
 */
package com.garlavo.services.bean;

/**
 * One day of a monthly schedule reply ("gamedates"): the date and how many games it has.
 */
public class NLSGameDate extends NLSBaseBean
{
    private static final long serialVersionUID = 1L;

    private String date;
    private String count;

    public String getDate()
    {
        return date;
    }

    public String getCount()
    {
        return count;
    }

    @Override
    public String toString()
    {
        return "NLSGameDate{" + "date='" + date + '\'' + ", count='" + count + '\'' + '}';
    }
}
