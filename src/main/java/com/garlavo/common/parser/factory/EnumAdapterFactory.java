/*
 * Supplies a new EnumAdapter for a Class assignable to Enum, and null for all other types,
 * including parameterized types.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.EnumAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Type;

/**
 * A adapterFactory that produce {@link EnumAdapter} instances used to parse Enum types.
 */
public class EnumAdapterFactory extends BaseAdapterFactory {

    public EnumAdapterFactory(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    public TypeAdapter create(Type type) {
        // Enum.class itself and the anonymous classes of constants with bodies also pass this
        // check.
        if ( type != null && type instanceof Class && Enum.class.isAssignableFrom(( Class<?> ) type ) ) {
            return new EnumAdapter(getParserStrategy());
        }

        return null;
    }
}
