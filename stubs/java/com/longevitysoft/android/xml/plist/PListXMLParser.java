/*
 * Stand-in for android-plist-parser's PListXMLParser (library not served by any registry): parses
 * an XML plist (dict, array, string, integer, real, true, false; date and data kept as strings)
 * into the domain objects and hands the result to the handler. It also backs the ExoPlayer fork's
 * com.google.android.exoplayer2.endeavor.plist stand-in.
 */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.Integer;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Real;
import com.longevitysoft.android.xml.plist.domain.True;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

public class PListXMLParser {

    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    /**
     * Parses the document and stores it in the handler.
     *
     * @throws IllegalStateException when no handler is set
     * @throws IllegalArgumentException when the text is not a well-formed plist
     */
    public void parse(java.lang.String xml) {
        if (handler == null) {
            throw new IllegalStateException("handler is null");
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            PList plist = new PList();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && !"plist".equals(parser.getName())) {
                    plist.setRootElement(readValue(parser));
                    break;
                }
                event = parser.next();
            }
            handler.setPlist(plist);
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            throw new IllegalArgumentException("invalid plist: " + e.getMessage(), e);
        }
    }

    /** Reads the value whose start tag the parser is on, leaving it on the matching end tag. */
    private static PListObject readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        java.lang.String name = parser.getName();
        switch (name) {
            case "dict": {
                Dict dict = new Dict();
                java.lang.String key = null;
                while (next(parser) == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = parser.nextText();
                    } else {
                        PListObject value = readValue(parser);
                        if (key != null) {
                            dict.getConfigMap().put(key, value);
                        }
                        key = null;
                    }
                }
                return dict;
            }
            case "array": {
                Array array = new Array();
                while (next(parser) == XmlPullParser.START_TAG) {
                    array.add(readValue(parser));
                }
                return array;
            }
            case "integer":
                return new Integer(java.lang.Integer.valueOf(parser.nextText().trim()));
            case "real":
                return new Real(java.lang.Float.valueOf(parser.nextText().trim()));
            case "true":
                parser.nextText();
                return new True();
            case "false":
                parser.nextText();
                return new False();
            default:
                return new com.longevitysoft.android.xml.plist.domain.String(parser.nextText());
        }
    }

    /** Moves to the next start or end tag, skipping text. */
    private static int next(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event;
        do {
            event = parser.next();
        } while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG
                && event != XmlPullParser.END_DOCUMENT);
        return event;
    }
}
