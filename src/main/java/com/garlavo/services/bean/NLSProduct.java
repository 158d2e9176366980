/*
 * A bean with no typed fields; all of its content sits in the base class's additional properties,
 * which toString prints.
 */
package com.garlavo.services.bean;

/**
 * A product of the products reply; its keys are kept as additional properties.
 */
public class NLSProduct extends NLSBaseBean
{
    private static final long serialVersionUID = 1L;

    @Override
    public String toString()
    {
        return "NLSProduct{" + getAdditionalProperties() + '}';
    }
}
