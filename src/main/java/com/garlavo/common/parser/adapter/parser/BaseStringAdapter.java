/*
 * Reads one string from the reader and hands it to the subclass for conversion, so subclasses deal
 * only with text.
 */
package com.garlavo.common.parser.adapter.parser;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.reflect.ElementValue;
import com.garlavo.common.parser.strategy.ParserStrategy;

public abstract class BaseStringAdapter<T extends Object> extends BaseTypeAdapter<T> {

    public BaseStringAdapter(ParserStrategy parserStrategy) {
        super(parserStrategy);
    }

    @Override
    protected final T parse(Reader reader, Node node, String key) throws ParserException {
        // With ElementValue the node's key is dropped, and getString is called with null instead.
        if (node.getAnnotation(ElementValue.class) != null) {
            key = null;
        }
        String str = reader.getString(key);
        // A missing string yields null without calling the subclass.
        if (str == null) {
            return null;
        }
        return parse(str, node);
    }

    protected abstract T parse(String str, Node node) throws ParserException;
}
