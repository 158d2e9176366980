/*
 * Converts the data behind a reader into the value for one node; this is the single method every
 * adapter implements.
 */
package com.garlavo.common.parser.adapter.parser;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;

/**
 * the node's parser
 */
public interface TypeAdapter<T extends Object> {

    T parse(Reader reader, Node node) throws ParserException;
}
