/*
 * Converts text to an Integer in the radix supplied by the base class, parsing the text that
 * splitPrefix returns. Out-of-range or malformed input is logged and yields null.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseRadixNumAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * {@link TypeAdapter} for the Integer type.<br/>
 */
public class IntegerAdapter extends BaseRadixNumAdapter<Integer> {

    public IntegerAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Integer parse(String value, Node node, int radix) throws ParserException {
        try {
            // Example: "ff" with radix 16 gives 255, while "2147483648" with radix 10 exceeds
            // Integer.MAX_VALUE and takes the catch branch.
            return Integer.parseInt(splitPrefix(value, radix), radix);
        } catch (NumberFormatException e) {
            Parser.getLogger().warn("Can not parse the data \"{}\" as the type " +
                    "\"{}\" for parameter \"{}\". [Exception:{}]", value, Integer.class.getSimpleName(), node, e);
            return null;
        }
    }

}
