/*
 * A bean with no typed fields; all data sits in the base class's additional properties, which
 * toString prints.
 */
package com.garlavo.services.bean;

/**
 * SEO data of a program; its keys are kept as additional properties.
 */
public class NLSSeo extends NLSBaseBean
{
    private static final long serialVersionUID = 1L;

    @Override
    public String toString()
    {
        return "NLSSeo{" + getAdditionalProperties() + '}';
    }
}
