/*
 * Parses an object under the node's key into a map with String keys, building each value with the
 * adapter for the map's value type and the map itself through the strategy.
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
import java.util.Map;

public class MapAdapter extends BaseTypeAdapter<Map<String, ?>> {

    public MapAdapter(ParserStrategy parserStrategy) {
        super(parserStrategy);
    }

    @Override
    protected Map<String, ?> parse(Reader reader, Node node, String key) throws ParserException {
        Type keyComponentType = ParserUtil.getMapKeyType(node.type());
        // Any other key type, such as Map<Integer, X>, gives null before anything is read.
        if (String.class != keyComponentType) {
            return null;
        }
        Type componentType = ParserUtil.getMapValueType(node.type());
        TypeAdapter typeAdapter = getTypeAdapter(componentType);
        if (typeAdapter == null) {
            return null;
        }
        Map<String, Reader> readers = reader.getReadersMap(key);
        if (readers == null) {
            return null;
        }
        Map<String, Object> map = (Map<String, Object>) newInstance(node.type(), null);
        if (map == null) {
            return null;
        }
        // Entries are put in the reader map's key order; whether that order survives depends on
        // the map instance, e.g. a LinkedHashMap keeps it.
        for (String itemKey : readers.keySet()) {
            Reader itemReader;
            Node itemNode = null;
            try {
                itemReader = readers.get(itemKey);
                itemNode = new Node(componentType, node.getTransmittableAnnotations());
                Object item = typeAdapter.parse(itemReader, itemNode);
                // A null item is still stored under its key.
                map.put(itemKey, item);
            } catch (ParserException e) {
                Parser.getLogger().warn("Failed to parse map item \"{}\" from node \"{}\". exception: {}", itemKey, itemNode, e);
            }
        }
        return map;
    }
}
