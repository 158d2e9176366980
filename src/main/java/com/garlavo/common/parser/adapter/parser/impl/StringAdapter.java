/*
 * Maps text to a String by returning the given value unchanged, with no trimming, conversion or
 * null check.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class StringAdapter extends BaseStringAdapter<String> {

    public StringAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected String parse(String value, Node node) throws ParserException {
        return value;
    }

}
