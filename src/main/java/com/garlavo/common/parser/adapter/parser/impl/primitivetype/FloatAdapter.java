/*
 * Converts text to a Float with Float.parseFloat. Malformed text is logged as a warning and
 * becomes null, so a bad value never aborts the surrounding parse.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * {@link TypeAdapter} for the Float type.<br/>
 */
public class FloatAdapter extends BaseStringAdapter<Float> {

    public FloatAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Float parse(String value, Node node) throws ParserException {
        try {
            // Float.parseFloat also accepts a trailing type suffix, so "2f" gives 2.0f; values
            // beyond float range become infinity rather than failing.
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            Parser.getLogger().warn("Can not parse the data \"{}\" as the type " +
                    "\"{}\" for parameter \"{}\". [Exception:{}]", value, Float.class.getSimpleName(), node, e);
            return null;
        }
    }

}
