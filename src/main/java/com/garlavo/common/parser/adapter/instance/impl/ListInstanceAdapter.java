/*
 * Creates the empty list that list items are added to, choosing the implementation from the raw
 * type of a parameterized type and ignoring the value string.
 */
package com.garlavo.common.parser.adapter.instance.impl;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;
import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * the instance creator of type : List<?>
 */
public class ListInstanceAdapter implements InstanceAdapter<List<?>> {

    @Override
    public boolean match(Type type) {
        // Accepts every type unconditionally, so only newInstance's null result marks a type it
        // cannot build.
        return true;
    }

    @Override
    public List<?> newInstance(Type type, String value) throws ParserException {
        // A raw List.class is a Class, not a ParameterizedType, so it gets null; e.g.
        // List<Integer> gives an ArrayList, LinkedList<Integer> a LinkedList, and Vector<Integer>
        // null.
        if (type != null && (type instanceof ParameterizedType)) {
            Type rawType = ((ParameterizedType) type).getRawType();
            if (LinkedList.class == rawType) {
                return new LinkedList<String>();
            } else if (List.class == rawType || ArrayList.class == rawType) {
                return new ArrayList<String>();
            }
        }
        return null;
    }
}
