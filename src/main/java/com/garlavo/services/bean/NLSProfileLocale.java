/*
 * A bean with no typed fields: all of its data lives in the base class's additional properties,
 * printed by toString.
 */
package com.garlavo.services.bean;

/**
 * A locale of the account profile reply; its keys are kept as additional properties.
 */
public class NLSProfileLocale extends NLSBaseBean
{
    private static final long serialVersionUID = 1L;

    @Override
    public String toString()
    {
        return "NLSProfileLocale{" + getAdditionalProperties() + '}';
    }
}
