/*
 * Base for the response beans below. It holds one extra-properties field marked with
 * AdditionalProperties and reads entries from it by key, but only when that field holds a Map.
 */
package com.garlavo.services.bean;

import com.garlavo.common.parser.reflect.AdditionalProperties;

import java.io.Serializable;
import java.util.Map;

public abstract class NLSBaseBean implements Serializable
{
    @AdditionalProperties
    Object additionalProperties;

    public Object getAdditionalProperties()
    {
        return additionalProperties;
    }

    /**
     * A null key, a missing key or a non-Map field value each give null.
     */
    public Object getAdditionalProperty(String key)
    {
        if (key != null && additionalProperties instanceof Map)
        {
            return ((Map)additionalProperties).get(key);
        }

        return null;
    }

    public String getStringAdditionalProperty(String key)
    {
        if (key != null && additionalProperties instanceof Map)
        {
            Object obj = ((Map)additionalProperties).get(key);

            return obj != null ? obj.toString() : null;
        }

        return null;
    }
}
