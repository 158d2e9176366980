/*
 * Converts text to a Long in the radix supplied by the base class, parsing the text that
 * splitPrefix returns. Malformed or overflowing input is logged and becomes null.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseRadixNumAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * {@link TypeAdapter} for the Long type.<br/>
 */
public class LongAdapter extends BaseRadixNumAdapter<Long> {

    public LongAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Long parse(String value, Node node, int radix) throws ParserException {
        try {
            // Example: "-10" with radix 2 gives -2; a leading sign is allowed, but digits invalid
            // for the radix throw NumberFormatException.
            return Long.parseLong(splitPrefix(value, radix), radix);
        } catch (NumberFormatException e) {
            Parser.getLogger().warn("Can not parse the data \"{}\" as the type " +
                    "\"{}\" for parameter \"{}\". [Exception:{}]", value, Long.class.getSimpleName(), node, e);
            return null;
        }
    }

}
