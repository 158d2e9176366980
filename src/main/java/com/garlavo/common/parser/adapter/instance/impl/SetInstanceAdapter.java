/*
 * Creates the empty set that set items are added to, choosing the implementation from the raw type
 * of a parameterized type and ignoring the value string.
 */
package com.garlavo.common.parser.adapter.instance.impl;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;
import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * the instance creator of type : Set<?>
 */
public class SetInstanceAdapter implements InstanceAdapter<Set<?>> {

    @Override
    public boolean match(Type type) {
        // Accepts every type unconditionally, so only newInstance's null result marks a type it
        // cannot build.
        return true;
    }

    @Override
    public Set<?> newInstance(Type type, String value) throws ParserException {
        // Set<Integer> gives a HashSet, LinkedHashSet<Integer> a LinkedHashSet that keeps
        // insertion order, and a raw Set.class or TreeSet<Integer> yields null.
        if (type != null && (type instanceof ParameterizedType)) {
            Type rawType = ((ParameterizedType) type).getRawType();
            if (LinkedHashSet.class == rawType) {
                return new LinkedHashSet<String>();
            } else if (Set.class == rawType || HashSet.class == rawType) {
                return new HashSet<String>();
            }
        }
        return null;
    }
}
