/*
 * Supplies a new ArrayAdapter for any array type, and null for every other type or for null.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.ArrayAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

/**
 * A adapterFactory that produce {@link ArrayAdapter} instances used to parse T[] Type.
 */
public class ArrayAdapterFactory extends BaseAdapterFactory {

    public ArrayAdapterFactory(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    public TypeAdapter create(Type type) throws ParserException {
        if (null == type) {
            return null;
        }

        // Both plain array classes such as int[].class and generic array types such as
        // List<String>[] are accepted.
        if ((type instanceof Class<?> && ((Class<?>) type).isArray())
                || type instanceof GenericArrayType) {
            return new ArrayAdapter(getParserStrategy());
        }

        return null;
    }

}
