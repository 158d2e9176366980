/*
 * Creates the empty map that map entries are put into, choosing the implementation from the raw
 * type of a parameterized type and ignoring the value string.
 */
package com.garlavo.common.parser.adapter.instance.impl;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;
import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * the instance creator of type : Map
 */
public class MapInstanceAdapter implements InstanceAdapter<Map> {

    @Override
    public boolean match(Type type) {
        // Accepts every type unconditionally, so only newInstance's null result marks a type it
        // cannot build.
        return true;
    }

    @Override
    public Map newInstance(Type type, String value) throws ParserException {
        // Map<String, Integer> gives a HashMap, LinkedHashMap<String, Integer> a LinkedHashMap
        // that keeps insertion order, and a raw Map.class or TreeMap<String, Integer> yields null.
        if (type != null && (type instanceof ParameterizedType)) {
            Type rawType = ((ParameterizedType) type).getRawType();
            if (LinkedHashMap.class == rawType) {
                return new LinkedHashMap<String, Object>();
            } else if (Map.class == rawType || HashMap.class == rawType) {
                return new HashMap<String, Object>();
            }
        }
        return null;
    }
}
