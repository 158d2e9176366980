/*
 * Converts a string into an enum constant by passing the node's type and the string to the
 * strategy's instance creation; null strings never reach it, as the base class returns null first.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class EnumAdapter extends BaseStringAdapter<Enum<?>> {

    public EnumAdapter(ParserStrategy parserStrategy) {
        super(parserStrategy);
    }

    @Override
    protected Enum<?> parse(String str, Node node) throws ParserException {
        return (Enum<?>) newInstance(node.type(), str);
    }
}
