package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Type;

/**
 * The factory interface used to create {@link TypeAdapter} instances.<br/>
 */
public interface TypeAdapterFactory {

    /**
     * Creates an instance for the given type.
     *
     * @param type The type used to create the target {@link TypeAdapter} instance.
     * @return The {@link TypeAdapter} instance created for the given type, or null if current factory can not
     * create an adapter for the given type.
     */
    TypeAdapter create(Type type) throws ParserException;

}
