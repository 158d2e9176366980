/*
 * Holds one price as strings for a region and currency: a raw amount, a display form, and a
 * per-period amount and display. No getter parses or converts, so callers get the values exactly
 * as stored.
 */
package com.garlavo.services.bean;

@SuppressWarnings("unused")
public class NLSPrice extends NLSBaseBean
{
    private static final long serialVersionUID = -5258324217197611029L;

    private String region;
    private String currency;
    /**
     * Kept as a string, so any arithmetic needs the caller to parse it and to handle null.
     */
    private String amount;
    private String display;
    private String periodAmount;
    private String periodDisplay;

    public String getAmount()
    {
        return amount;
    }

    public String getCurrency()
    {
        return currency;
    }

    public String getDisplay()
    {
        return display;
    }

    public String getPeriodAmount()
    {
        return periodAmount;
    }

    public String getPeriodDisplay()
    {
        return periodDisplay;
    }

    public String getRegion()
    {
        return region;
    }

    @Override
    public String toString()
    {
        return "NLSPrice{" + "region='" + region + '\'' + ", currency='" + currency + '\'' + ", amount='" + amount +
                '\'' + ", display='" + display + '\'' + ", periodAmount='" + periodAmount + '\'' + ", periodDisplay='" +
                periodDisplay + '\'' + '}';
    }
}
