/*
 * Builds a fresh object of a concrete class through its no-argument constructor, ignoring the
 * value string; a type it cannot handle gives null, and a construction failure becomes a
 * ParserException.
 */
package com.garlavo.common.parser.adapter.instance.impl;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;
import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Type;

/**
 * the default instance creator, use reflect to create new instance
 */
public class ReflectiveInstanceAdapter implements InstanceAdapter<Object> {

    @Override
    public boolean match(Type type) {
        return true;
    }

    @Override
    public Object newInstance(Type type, String value) throws ParserException {
        // Only a plain Class qualifies: Object.class.isAssignableFrom rejects primitives such as
        // int.class, and the other checks reject arrays, enums, interfaces and annotations; a
        // parameterized type such as Foo<Bar> is not a Class and falls through to null.
        if ((type instanceof Class<?>) && Object.class.isAssignableFrom((Class<?>) type) && !((Class<?>) type).isArray()
                && !((Class<?>) type).isEnum() && !((Class<?>) type).isInterface() && !((Class<?>) type).isAnnotation()) {
            try {
                // Class.newInstance needs an accessible no-argument constructor; an abstract class
                // ends in the InstantiationException branch.
                return ((Class<?>) type).newInstance();
            } catch (InstantiationException e) {
                throw new ParserException("there are some errors occurred, while creating the instance of type \"" + type
                        + "\", maybe you should add a InstanceCreator for this type.", e);
            } catch (IllegalAccessException e) {
                throw new ParserException("there are some errors occurred, while creating the instance of type \"" + type
                        + "\", maybe you should add a InstanceCreator for this type.", e);
            }
        }
        return null;
    }
}
