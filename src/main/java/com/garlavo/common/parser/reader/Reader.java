/*
 * Declares key-based navigation over a parsed document tree in which each node is itself a reader
 * and can be turned into plain Java values.
 */
package com.garlavo.common.parser.reader;

import java.util.List;
import java.util.Map;

public interface Reader {
    Reader getReader(final String key);

    List<Reader> getReaders(final String key);

    String getString(final String key);

    Reader getReader(final Reader root, final String[] paths);

    Map<String, Reader> getReadersMap(final String key);

    List<String> getKeys();

    Object toObject();
}
