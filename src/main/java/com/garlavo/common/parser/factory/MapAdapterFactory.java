/*
 * Supplies a new MapAdapter only for parameterized types whose raw type is exactly Map, HashMap or
 * LinkedHashMap. Everything else gets null.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.MapAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A adapterFactory that produce {@link MapAdapter} instances used to parse Map<K,V>, HashMap<K,V> and LinkedHashMap<K,V> type.
 */
public class MapAdapterFactory extends BaseAdapterFactory {

    public MapAdapterFactory(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    public TypeAdapter create(Type type) throws ParserException {
        // A raw Map.class carries no key or value type arguments and is rejected here.
        if ( type == null || !( type instanceof ParameterizedType ) ) {
            return null;
        }

        Type rawType = ( (ParameterizedType) type ).getRawType();
        // Identity comparison means TreeMap, ConcurrentHashMap and other Map types are not
        // matched, even though they implement Map.
        if ( Map.class == rawType || HashMap.class == rawType
                || LinkedHashMap.class == rawType) {
            return new MapAdapter(getParserStrategy());
        }

        return null;
    }
}
