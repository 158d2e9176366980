/*
 * A bean with no typed fields: all of its keys are held in the base class's additional properties,
 * printed by toString.
 */
package com.garlavo.services.bean;

/**
 * A sport of the team-sports feed (and of the home reply); its keys are kept as additional properties.
 */
public class NLSSport extends NLSBaseBean
{
    private static final long serialVersionUID = 1L;

    @Override
    public String toString()
    {
        return "NLSSport{" + getAdditionalProperties() + '}';
    }
}
