/*
 * A bean with no typed fields: all of its data is held in the base class's additional properties,
 * shown by toString.
 */
package com.garlavo.services.bean;

/**
 * Pay-per-view data of a program purchase; its keys are kept as additional properties.
 */
public class NLSPPV extends NLSBaseBean
{
    private static final long serialVersionUID = 1L;

    @Override
    public String toString()
    {
        return "NLSPPV{" + getAdditionalProperties() + '}';
    }
}
