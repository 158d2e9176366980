/*
 * Converts text to a Short in the radix supplied by the base class, parsing the text that
 * splitPrefix returns. Values outside -32768..32767 or malformed text are logged and yield null.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseRadixNumAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * {@link TypeAdapter} for the Short type.<br/>
 */
public class ShortAdapter extends BaseRadixNumAdapter<Short> {

    public ShortAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Short parse(String value, Node node, int radix) throws ParserException {
        try {
            // Example: "7fff" with radix 16 gives 32767, while "40000" with radix 10 overflows a
            // short and ends in the catch branch.
            return Short.parseShort(splitPrefix(value, radix), radix);
        } catch (NumberFormatException e) {
            Parser.getLogger().warn("Can not parse the data \"{}\" as the type " +
                    "\"{}\" for parameter \"{}\". [Exception:{}]", value, Short.class.getSimpleName(), node, e);
            return null;
        }
    }

}
