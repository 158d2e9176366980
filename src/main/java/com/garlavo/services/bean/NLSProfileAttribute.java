/*
 * Pairs a string id with a boolean flag. The flag defaults to false when unset, and isValue()
 * returns it unchanged.
 */
package com.garlavo.services.bean;

@SuppressWarnings("unused")
public class NLSProfileAttribute extends NLSBaseBean
{

    private static final long serialVersionUID = 286476662837335562L;

    private String id;

    private boolean value;

    public String getId()
    {
        return id;
    }

    public boolean isValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return "NLSProfileAttribute{" + "id='" + id + '\'' + ", value=" + value + '}';
    }
}
