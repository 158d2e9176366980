/*
 * Converts text to a Double using Double.parseDouble, so scientific notation and forms such as
 * "NaN" and "Infinity" are accepted. Malformed text is logged as a warning and yields null instead
 * of raising a ParserException.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * {@link TypeAdapter} for the Double type.<br/>
 */
public class DoubleAdapter extends BaseStringAdapter<Double> {

    public DoubleAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Double parse(String value, Node node) throws ParserException {
        try {
            // Example: "1e3" gives 1000.0, while "abc" throws NumberFormatException and ends in
            // the catch branch.
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            Parser.getLogger().warn("Can not parse the data \"{}\" as the type " +
                    "\"{}\" for parameter \"{}\". [Exception:{}]", value, Double.class.getSimpleName(), node, e);
            return null;
        }
    }

}
