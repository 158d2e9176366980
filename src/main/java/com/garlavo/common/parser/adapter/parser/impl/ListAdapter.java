/*
 * Parses a repeated value under the node's key into a list: the list instance comes from the
 * strategy for the node's type, and each item reader is parsed with the component type's adapter.
 * The four-argument parse lets callers give the component type directly.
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

import java.lang.reflect.Type;
import java.util.List;

public class ListAdapter extends BaseTypeAdapter<List<Object>> {

    public ListAdapter(ParserStrategy parserStrategy) {
        super(parserStrategy);
    }

    @Override
    protected List<Object> parse(Reader reader, Node node, String key) throws ParserException {
        return parse(reader, node, key, ParserUtil.getListComponentType(node.type()));
    }

    public List<Object> parse(Reader reader, Node node, String key, Type componentType) throws ParserException {
        TypeAdapter typeAdapter = getTypeAdapter(componentType);
        if (typeAdapter == null) {
            return null;
        }
        List<Reader> readers = reader.getReaders(key);
        if (readers == null) {
            return null;
        }
        List<Object> list = (List<Object>) newInstance(node.type(), null);
        // If the strategy gives no list instance, null is returned and no item is parsed.
        if (list == null) {
            return null;
        }
        for (int i = 0; i < readers.size(); i++) {
            Reader itemReader;
            Node itemNode = null;
            try {
                itemReader = readers.get(i);
                itemNode = new Node(componentType, node.getTransmittableAnnotations());
                Object item = typeAdapter.parse(itemReader, itemNode);
                // Null items are added too, so they still take a position in the list.
                list.add(item);
            } catch (ParserException e) {
                Parser.getLogger().warn("Failed to parse list item(index) \"{}\" from node \"{}\". exception: {}", i, itemNode, e);
            }
        }
        return list;
    }
}
