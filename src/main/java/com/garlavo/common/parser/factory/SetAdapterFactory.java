/*
 * Supplies a new SetAdapter only for parameterized types whose raw type is exactly Set, HashSet or
 * LinkedHashSet. Everything else gets null.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.SetAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A adapterFactory that produce {@link SetAdapter} instances used to parse Set<T>, HashSet<T>, LinkedHashSet<T> type.
 */
public class SetAdapterFactory extends BaseAdapterFactory {

    public SetAdapterFactory(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    public TypeAdapter create(Type type) throws ParserException {
        // A raw Set.class has no element type argument and is rejected here.
        if (type == null || !(type instanceof ParameterizedType)) {
            return null;
        }

        Type rawType = ((ParameterizedType) type).getRawType();
        // Identity comparison means TreeSet and other Set implementations are not matched, even
        // though they implement Set.
        if (Set.class == rawType || HashSet.class == rawType || LinkedHashSet.class == rawType) {
            return new SetAdapter(getParserStrategy());
        }

        return null;
    }

}
