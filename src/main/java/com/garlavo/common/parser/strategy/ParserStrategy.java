/*
 * Parser policy: chooses fields to skip, supplies a TypeAdapter per type and creates target-type
 * instances for a given path.
 */
package com.garlavo.common.parser.strategy;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public interface ParserStrategy {

    boolean skip(Field field);

    TypeAdapter getTypeAdapter(Type type) throws ParserException;

    Object getInstance(Type target, String path) throws ParserException;
}
