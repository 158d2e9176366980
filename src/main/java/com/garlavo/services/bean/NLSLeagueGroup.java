/*
 * A bean with no typed fields: every key lives in the base class's additional properties, printed
 * by toString.
 */
package com.garlavo.services.bean;

/**
 * A league group of a schedule reply; its keys are kept as additional properties.
 */
public class NLSLeagueGroup extends NLSBaseBean
{
    private static final long serialVersionUID = 1L;

    @Override
    public String toString()
    {
        return "NLSLeagueGroup{" + getAdditionalProperties() + '}';
    }
}
