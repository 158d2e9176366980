/*
 * Small serializable record of one download option: a type string and whether it is available,
 * both read-only. An unfilled bean gives null and false.
 */
package com.garlavo.services.bean;

public class NLSDownload extends NLSBaseBean
{
    private static final long serialVersionUID = -2567219121536639227L;

    private String type;

    private boolean available;

    public String getType()
    {
        return type;
    }

    public boolean isAvailable()
    {
        return available;
    }

    @Override
    public String toString()
    {
        return "NLSDownload{" +
                "type='" + type + '\'' +
                ", available=" + available +
                '}';
    }
}
