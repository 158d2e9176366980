/*
 * Supplies a new ReflectiveTypeAdapter for any Class that is not an array, and null for every
 * other type.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.ReflectiveTypeAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Type;

/**
 * A adapterFactory that produce {@link ReflectiveTypeAdapter} instances used to parse java bean-like types.
 */

public class ReflectiveAdapterFactory extends BaseAdapterFactory {

    public ReflectiveAdapterFactory(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    public TypeAdapter create(Type type) {
        // This also matches primitives, String, enums and interfaces, so which adapter such a type
        // gets depends on which factory is consulted first.
        if (type instanceof Class && !((Class<?>) type).isArray()) {
            return new ReflectiveTypeAdapter(getParserStrategy());
        }

        return null;
    }

}
