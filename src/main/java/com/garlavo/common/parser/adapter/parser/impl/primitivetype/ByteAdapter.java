/*
 * Converts text to a Byte. It parses whatever splitPrefix returns for the radix supplied by the
 * base class. Text that fails to parse, including values outside -128..127, is logged and yields
 * null rather than an exception.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseRadixNumAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * {@link TypeAdapter} for the Byte type.<br/>
 */
public class ByteAdapter extends BaseRadixNumAdapter<Byte> {

    public ByteAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Byte parse(String value, Node node, int radix) throws ParserException {
        try {
            // Example: "7f" with radix 16 gives 127, while "80" with radix 16 is 128, overflows a
            // byte, and takes the catch branch.
            return Byte.parseByte(splitPrefix(value, radix), radix);
        } catch (NumberFormatException e) {
            Parser.getLogger().warn("Can not parse the data \"{}\" as the type " +
                    "\"{}\" for parameter \"{}\". [Exception:{}]", value, Byte.class.getSimpleName(), node, e);
            return null;
        }
    }

}
