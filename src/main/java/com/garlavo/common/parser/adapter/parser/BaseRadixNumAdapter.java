/*
 * Base for number adapters: it picks the radix from an optional Format annotation and hands the
 * string and radix to the subclass, and it offers a helper that drops a hexadecimal prefix.
 */
package com.garlavo.common.parser.adapter.parser;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reflect.Format;
import com.garlavo.common.parser.strategy.ParserStrategy;

public abstract class BaseRadixNumAdapter<T extends Object> extends BaseStringAdapter<T> {

    public BaseRadixNumAdapter(ParserStrategy parserStrategy) {
        super(parserStrategy);
    }

    @Override
    protected final T parse(String str, Node node) throws ParserException {
        int radix = 10;
        Format format = node.getAnnotation(Format.class);
        if (format != null) {
            int tmpRadix = format.radix();
            // A radix of zero or below keeps the default of 10.
            if (tmpRadix > 0) {
                radix = tmpRadix;
            }
        }
        return parse(str, node, radix);
    }

    protected String splitPrefix(String str, int radix) {
        if (str == null) {
            return null;
        }
        // Only radix 16 strips a prefix: "0x1F" becomes "1F", while with radix 10 the same string
        // is returned unchanged.
        if (radix == 16 && (str.startsWith("0x") || str.startsWith("0X"))) {
            return str.substring(2);
        }
        return str;
    }

    protected abstract T parse(String str, Node node, int radix) throws ParserException;
}
