/*
 * Common entry point for node parsers: parse applies the AutoFill annotation to pick the reader
 * and key, then defers to the subclass's three-argument parse. The shared ParserStrategy supplies
 * instances, nested adapters and field skipping, and each helper returns null or false when no
 * strategy is set.
 */
package com.garlavo.common.parser.adapter.parser;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public abstract class BaseTypeAdapter<T extends Object> implements TypeAdapter<T> {

    protected final ParserStrategy mParserStrategy;

    public BaseTypeAdapter(ParserStrategy parserStrategy) {
        mParserStrategy = parserStrategy;
    }

    @Deprecated
    public Object newInstance(Type type, String value) throws ParserException {
        return getInstance(type, value);
    }

    public Object getInstance(Type type, String value) throws ParserException {
        return mParserStrategy == null ? null : mParserStrategy.getInstance(type, value);
    }

    public TypeAdapter getTypeAdapter(Type type) throws ParserException {
        return mParserStrategy == null ? null : mParserStrategy.getTypeAdapter(type);
    }

    public boolean skip(Field field) {
        return mParserStrategy != null && mParserStrategy.skip(field);
    }

    @Override
    public final T parse(Reader reader, Node node) throws ParserException {
        // A null reader ends parsing with null before the node is inspected.
        if (reader == null) {
            return null;
        }
        String key = node.key();
        AutoFill autoFillAnnotation = node.getAnnotation(AutoFill.class);
        if (autoFillAnnotation != null) {
            String[] path = autoFillAnnotation.path();
            // An empty path array is passed on as null.
            if (path.length <= 0) {
                path = null;
            }
            String keyTmp = autoFillAnnotation.key();
            // An empty AutoFill key keeps the node's own key.
            if (!keyTmp.isEmpty()) {
                key = keyTmp;
            }
            reader = reader.getReader(reader, path);
            // If the path leads to no reader, the node is left unparsed and null is returned.
            if (reader == null) {
                return null;
            }
        }
        return parse(reader, node, key);
    }

    protected abstract T parse(Reader reader, Node node, String key) throws ParserException;
}
