/*
 * Converts text to a Character, accepting only text that is exactly one UTF-16 unit long.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * {@link TypeAdapter} for the Character type.<br/>
 */
public class CharacterAdapter extends BaseStringAdapter<Character> {

    public CharacterAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Character parse(String value, Node node) throws ParserException {
        return parseChar(value);
    }

    protected Character parseChar(String value) {
        // "x" gives 'x', while null, "" and "ab" give null; a character outside the Basic
        // Multilingual Plane is two units long, so it also gives null.
        if (null == value || value.length() != 1) {
            return null;
        }

        return value.toCharArray()[0];
    }

}
