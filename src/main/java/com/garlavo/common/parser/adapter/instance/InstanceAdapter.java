/*
 * Contract for objects that build an instance of a reflected type, optionally from a value string.
 */
package com.garlavo.common.parser.adapter.instance;

import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Type;

public interface InstanceAdapter<T extends Object> {

    @Deprecated
    boolean match(Type type);

    T newInstance(Type type, String value) throws ParserException;
}
