/*
 * Parses a repeated value under the node's key into a Java array: it resolves the component type,
 * gets that type's adapter from the strategy, sizes the array by the number of item readers and
 * parses each item with a node carrying the parent's transmittable annotations.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseTypeAdapter;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.strategy.ParserStrategy;
import com.garlavo.common.parser.util.ParserUtil;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ArrayAdapter extends BaseTypeAdapter<Object> {

    public ArrayAdapter(ParserStrategy parserStrategy) {
        super(parserStrategy);
    }

    @Override
    protected Object parse(Reader reader, Node node, String key) throws ParserException {
        Type componentType = ParserUtil.getArrayComponentType(node.type());
        TypeAdapter typeAdapter = getTypeAdapter(componentType);
        // Without an adapter for the component type nothing is read and null is returned.
        if (typeAdapter == null) {
            return null;
        }
        List<Reader> readers = reader.getReaders(key);
        if (readers == null) {
            return null;
        }
        Object array = null;
        if (componentType instanceof Class<?>) {
            array = Array.newInstance((Class<?>) componentType, readers.size());
        } else if (componentType instanceof ParameterizedType) {
            // For a parameterized component such as List<String>, the array is built from the raw
            // class, here a List[] with one slot per reader.
            Type rawType = ((ParameterizedType) componentType).getRawType();
            if (rawType != null && (rawType instanceof Class<?>)) {
                array = Array.newInstance((Class<?>) rawType, readers.size());
            }
        }
        if (array == null) {
            throw new ParserException("Create instance error!!! Can NOT create the instance of node \"" + node + "\"");
        }
        for (int i = 0; i < readers.size(); i++) {
            Reader itemReader;
            Object item;
            Node itemNode = null;
            try {
                itemReader = readers.get(i);
                itemNode = new Node(componentType, node.getTransmittableAnnotations());
                item = typeAdapter.parse(itemReader, itemNode);
                // A null item is not stored, so its slot keeps the default: null for objects, zero
                // or false for primitives.
                if (item != null) {
                    Array.set(array, i, item);
                }
            } catch (ParserException | ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
                Parser.getLogger().warn("Failed to parse array item(index) \"{}\" from node \"{}\". exception: {}", i, itemNode, e);
            }
        }
        return array;
    }
}
