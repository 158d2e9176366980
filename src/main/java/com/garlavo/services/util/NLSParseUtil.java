/*
 * Static helpers for reading service replies: JSON text becomes a bean, and an XML pull parser can
 * be moved past an element it does not need.
 */
package com.garlavo.services.util;

import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Entry point from a service reply to its bean: JSON goes through the common Parser built with the
 * NLS parser config (so a factory set with NLSRequest.setNLSParserConfigFactory applies).
 */
public class NLSParseUtil {

    private NLSParseUtil() {
    }

    /**
     * Parses the JSON text into a new instance of the given class.
     */
    public static <T> T parseData(String json, Class<T> clazz) throws ParserException {
        // A new Parser and config are built on every call, so a changed config factory applies
        // from the next call on.
        return new Parser(NLSRequest.newParserConfig()).parseJson(json, clazz);
    }

    /**
     * Skips the element the parser stands on (a start tag), with all its children, leaving the
     * parser on its end tag.
     */
    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Anywhere but on a start tag there is no element to skip, so it fails at once.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts open elements: for <a><b/></a> with the parser on a, b's start makes 2, b's
        // end 1 and a's end 0, which stops the loop on a's end tag.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                default:
                    break;
            }
        }
    }
}
