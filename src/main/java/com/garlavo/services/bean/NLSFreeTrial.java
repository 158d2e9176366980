/*
 * Describes a free trial: a type string, a bill date and a thru date kept as strings, and a day
 * count. TYPE_FIXED and TYPE_DELAYED are the two type strings declared here for comparison with
 * getType.
 */
package com.garlavo.services.bean;

public class NLSFreeTrial extends NLSBaseBean
{
    private static final long serialVersionUID = 3952430993840026018L;

    public static final String TYPE_FIXED = "FIXED";

    public static final String TYPE_DELAYED = "DELAYED";

    private String type;

    private String billDate;

    private String thruDate;

    /**
     * Zero when not supplied.
     */
    private int days;

    public String getBillDate()
    {
        return billDate;
    }

    public int getDays()
    {
        return days;
    }

    public String getThruDate()
    {
        return thruDate;
    }

    public String getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        return "NLSFreeTrial{" +
                "type='" + type + '\'' +
                ", billDate='" + billDate + '\'' +
                ", thruDate='" + thruDate + '\'' +
                ", days=" + days +
                '}';
    }
}
