/*
 * Supplies a new ListAdapter only for parameterized types whose raw type is exactly List,
 * ArrayList or LinkedList. Everything else gets null.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.ListAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A adapterFactory that produce {@link ListAdapter} instances used to parse List<T>, ArrayList<T> and LinkedList<T> type.
 */

public class ListAdapterFactory extends BaseAdapterFactory {

    public ListAdapterFactory(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    public TypeAdapter create(Type type) throws ParserException {
        // A raw List.class is not a ParameterizedType, so a list declared without type arguments
        // gets no adapter here.
        if ( type == null || !( type instanceof ParameterizedType ) ) {
            return null;
        }

        Type rawType = ( (ParameterizedType) type ).getRawType();
        // Identity comparison means other List implementations, such as LinkedList subclasses, and
        // supertypes such as Collection are rejected.
        if ( List.class == rawType || ArrayList.class == rawType
                || LinkedList.class == rawType) {
            return new ListAdapter(getParserStrategy());
        }

        return null;
    }
}
