/*
 * Converts a node's string value to Boolean for the parser by matching words first and falling
 * back to a numeric test, so a value that fits neither gives null rather than an exception.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * {@link TypeAdapter} for the Boolean type.<br/>
 */
public class BooleanAdapter extends BaseStringAdapter<Boolean> {

    public BooleanAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    /**
     * "true" and "false" in any case, or a number (true when greater than zero); anything else is
     * logged and gives null.
     */
    @Override
    protected Boolean parse(String value, Node node) throws ParserException {
        String trimmed = value.trim();
        if ("true".equalsIgnoreCase(trimmed)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(trimmed)) {
            return Boolean.FALSE;
        }
        try {
            // Worked cases: "1" and "0.5" give true, "0" and "-3" give false; "NaN" parses but is
            // not above zero, so it gives false.
            return Double.parseDouble(trimmed) > 0;
        } catch (NumberFormatException e) {
            Parser.getLogger().warn("Can not parse the data \"{}\" as the type " +
                    "\"{}\" for parameter \"{}\". [Exception:{}]", value, Boolean.class.getSimpleName(), node, e);
            return null;
        }
    }

}
