/*
 * Turns JSON or XML input into NLData trees. Each static factory method picks a nested parser
 * subclass, and both subclasses build every node through the base class's single NLDataFactory, so
 * a wrapping factory can observe each created node. The JSON parser reads the whole stream into
 * one string, strips a leading "name =" assignment and a trailing semicolon, tokenizes the first
 * value, then walks JSONObject and JSONArray recursively into dictionaries, arrays and primitives.
 * The XML parser builds a DOM and maps each element to a dynamic node holding its attributes,
 * child elements and trimmed text. Calling parseData with null, or with empty JSON text, returns
 * NLData.UNDEFINED rather than null.
 */
package com.garlavo.engine.application.collection;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parser for {@link NLData}, with JSON and XML implementations.
 */
public abstract class NLDataParser {

    //region Static Instance
    public static NLDataParser newJSONInstance() {
        return new NLJSONDataParser();
    }

    /**
     * Passing null here is allowed; the base constructor substitutes NLDataFactory.DEFAULT.
     */
    public static NLDataParser newJSONInstance(NLDataFactory dataFactory) {
        return new NLJSONDataParser(dataFactory);
    }

    public static NLDataParser newXMLInstance() {
        return new NLXMLDataParser();
    }

    public static NLDataParser newXMLInstance(NLDataFactory dataFactory) {
        return new NLXMLDataParser(dataFactory);
    }
    //endregion Static Instance

    //region Initialize
    private final NLDataFactory mFactory;

    /**
     * Delegates with null so the default factory is chosen in one place only.
     */
    protected NLDataParser() {
        this(null);
    }

    protected NLDataParser(NLDataFactory factory) {
        // After this line mFactory is never null, so the creation helpers below call it without
        // checks.
        mFactory = factory != null ? factory : NLDataFactory.DEFAULT;
    }

    public NLDataFactory getFactory() {
        return mFactory;
    }

    /**
     * Subclasses create every node through these four helpers, which is what routes all parsed
     * nodes through the configured factory.
     */
    protected NLMutablePrimitive newPrimitive(Object value) {
        return mFactory.newPrimitive(value);
    }

    protected NLMutableArray newArray() {
        return mFactory.newArray();
    }

    protected NLMutableDictionary newDictionary() {
        return mFactory.newDictionary();
    }

    protected NLMutableDynamic newDynamic() {
        return mFactory.newDynamic();
    }
    //endregion Initialize

    //region Parser Implementation

    //region JSON
    static final class NLJSONDataParser extends NLDataParser {

        NLJSONDataParser() {
        }

        NLJSONDataParser(NLDataFactory factory) {
            super(factory);
        }

        //region Override
        @Override
        public NLData parseStream(InputStream in) throws NLParseException {
            // The stream is read fully and closed before parsing starts; line breaks are dropped
            // while reading.
            return parseData(toString(in));
        }

        @Override
        public NLData parseData(Object data) throws NLParseException {
            // Stays null, and so becomes UNDEFINED, when data is null or the trimmed text is
            // empty.
            NLData resultData = null;
            if (data != null) {
                if (data instanceof JSONArray || data instanceof JSONObject) {
                    try {
                        resultData = allocate(data);
                    } catch (JSONException e) {
                        throw new NLParseException(e);
                    }
                } else if (data instanceof CharSequence) {
                    // For example "var cfg = {\"a\":1};" becomes "{\"a\":1}" before tokenizing.
                    final String json = trimJSON(data.toString());
                    if (json.length() != 0) {
                        // nextValue reads only the first JSON value, so text after it is not
                        // examined.
                        final JSONTokener tokener = new JSONTokener(json);
                        try {
                            resultData = allocate(tokener.nextValue());
                        } catch (JSONException e) {
                            throw new NLParseException(e);
                        }
                    }
                } else {
                    // Any source that is neither an org.json container nor text is rejected rather
                    // than converted.
                    throw new NLParseException("Unsupported data source.");
                }
            }
            return NLData.Assistant.avoidNull(resultData);
        }
        //endregion Override

        //region Methods
        private static String trimJSON(String content) {
            // Only the outer text is trimmed here; a second trim runs later only if something was
            // cut off.
            content = content.trim();//We assume header white space is legal

            //Checking head lead assignment
            boolean leading = false;
            final int length = content.length();
            if (length != 0) {
                char c;
                int assignPosition = -1;
                // The scan stops at the first '=' or at the first '{', '[', or quote, so an '='
                // inside a value such as {"k":"a=b"} is never taken as an assignment.
                for (int i = 0; i < length; i++) {
                    c = content.charAt(i);
                    if (c == '=') {
                        assignPosition = i;
                        break;
                    }
                    if (c == '{' || c == '[' || c == '\'' || c == '"') {
                        break;
                    }
                }
                //Checking
                if (leading = (assignPosition >= 0)) {
                    content = content.substring(assignPosition + 1);
                }
                //Checking tail
                if (content.endsWith(";")) {
                    content = content.substring(0, content.length() - 1);
                    leading = true;
                }
                //Rebuild context
                if (leading) {
                    content = content.trim();
                }
            }
            return content;
        }

        /**
         * Recursive dispatch shared by the dictionary and array builders; anything that is not a
         * JSONObject or JSONArray, such as a String, Number or Boolean, becomes a primitive.
         */
        private NLData allocate(Object data) throws JSONException {
            final NLData result;
            if (data instanceof JSONObject) {
                result = newDictionary((JSONObject) data);
            } else if (data instanceof JSONArray) {
                result = newArray((JSONArray) data);
            } else {
                result = newPrimitive(data);
            }
            return result;
        }

        private NLData newDictionary(JSONObject data) throws JSONException {
            final NLMutableDictionary ml = newDictionary();
            // Entries are added in whatever order keys() yields, which need not match the source
            // text.
            final Iterator<?> iterator = data.keys();
            String key;
            for (; iterator.hasNext(); ) {
                key = iterator.next().toString();
                // Recursion depth equals the JSON nesting depth.
                ml.put(key, allocate(data.get(key)));
            }
            return ml;
        }

        private NLData newArray(JSONArray data) throws JSONException {
            final NLMutableArray ml = newArray();
            final int length = data.length();
            // Adding in ascending index order keeps elements in source array order.
            for (int i = 0; i < length; i++) {
                ml.add(allocate(data.get(i)));
            }
            return ml;
        }
        //endregion Methods
    }
    //endregion JSON

    //region XML
    static final class NLXMLDataParser extends NLDataParser {
        /**
         * Configured once in the static block; each parse builds a new DocumentBuilder from it.
         */
        private static final DocumentBuilderFactory FACTORY = DocumentBuilderFactory.newInstance();

        static {
            FACTORY.setIgnoringComments(true);
            FACTORY.setIgnoringElementContentWhitespace(true);
            // Coalescing merges CDATA into adjacent text, so fill sees such runs as text nodes.
            FACTORY.setCoalescing(true);
            // Keep external entities and DTDs out of parsing where the parser supports it
            disableFeature("http://xml.org/sax/features/external-general-entities");
            disableFeature("http://xml.org/sax/features/external-parameter-entities");
            disableFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd");
        }

        NLXMLDataParser() {
        }

        NLXMLDataParser(NLDataFactory factory) {
            super(factory);
        }

        //region Override
        @Override
        public NLData parseStream(InputStream in) throws NLParseException {
            // A null stream yields UNDEFINED without creating a builder.
            NLData resultData = null;
            try {
                if (in != null) {
                    // newDocument closes the stream whether or not parsing succeeds.
                    resultData = parseDocument(newDocument(in));
                }
            } catch (SAXException | IOException e) {
                throw new NLParseException(e);
            }
            return NLData.Assistant.avoidNull(resultData);
        }

        @Override
        public NLData parseData(Object source) throws NLParseException {
            NLData resultData = null;
            if (source != null) {
                if (source instanceof CharSequence) {
                    try {
                        resultData = parseDocument(newDocument(source.toString()));
                    } catch (SAXException | IOException e) {
                        throw new NLParseException(e);
                    }
                } else if (source instanceof Document) {
                    // A Document is converted from its root element; an Element is converted
                    // directly with its subtree.
                    resultData = parseDocument((Document) source);
                } else if (source instanceof Element) {
                    resultData = parseElement((Element) source);
                } else {
                    throw new NLParseException("Unsupported data source.");
                }
            }
            return NLData.Assistant.avoidNull(resultData);
        }
        //endregion Override

        //region Methods
        private NLData parseDocument(Document doc) {
            // Both a null document and a document without a root element end as UNDEFINED.
            return NLData.Assistant.avoidNull(doc != null ? parseElement(doc.getDocumentElement()) : null);
        }

        private NLData parseElement(Element node) {
            NLMutableDynamic dynamic = null;
            if (node != null) {
                dynamic = newDynamic();
                fill(dynamic, node);
            }
            return NLData.Assistant.avoidNull(dynamic);
        }

        /**
         * Attributes are put before child elements, so an attribute and a child element with the
         * same name are both put, the child's put coming later. Repeated child elements are each
         * put under the same name in document order.
         */
        private void fill(NLMutableDynamic list, Element node) {
            Node temp;
            String name;
            NLMutableData item;
            int id;
            //Attachment
            final NamedNodeMap attachment = node.getAttributes();
            if (attachment != null) {
                final int length = attachment.getLength();
                for (id = 0; id < length; id++) {
                    temp = attachment.item(id);
                    if (temp != null) {
                        // Attribute values stay strings; for example, <item id="7"> produces
                        // put("id", primitive "7").
                        item = newPrimitive(temp.getNodeValue());
                        list.put(temp.getNodeName(), item);
                    }
                }
            }
            //Content
            final NodeList children = node.getChildNodes();
            if (children != null) {
                int length = children.getLength();
                for (id = 0; id < length; id++) {
                    temp = children.item(id);
                    if (temp instanceof Element) {
                        name = temp.getNodeName();
                        final NLMutableDynamic rl = newDynamic();
                        // Each child element gets its own dynamic node, filled recursively before
                        // it is attached.
                        fill(rl, (Element) temp);
                        list.put(name, rl);
                    } else if (temp instanceof Text) {
                        // Each text segment is trimmed, and whitespace-only segments are skipped.
                        // For example, <a>x<b/>y</a> calls set("x") and then set("y").
                        name = temp.getNodeValue();
                        if (name != null) {
                            name = name.trim();
                            if (name.length() != 0) {
                                list.set(name);
                            }
                        }
                    }
                }
            }
        }
        //endregion Methods

        //region Utilities
        private static void disableFeature(String feature) {
            // A parser that does not support a feature is left as configured, so class
            // initialization does not fail.
            try {
                FACTORY.setFeature(feature, false);
            } catch (ParserConfigurationException e) {
                // Not supported by this parser
            }
        }

        private static DocumentBuilder newDocumentBuilder() {
            try {
                return FACTORY.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                // The factory settings are fixed, so a configuration failure here is rethrown
                // unchecked instead of being declared by every caller.
                throw new IllegalStateException(e);
            }
        }

        private static Document newDocument(String data) throws SAXException, IOException {
            Document result;
            Reader reader = null;
            try {
                // Trimming removes whitespace before an XML declaration, which XML parsers reject
                // unless the declaration comes first.
                reader = new StringReader(data.trim());
                result = newDocumentBuilder().parse(new InputSource(reader));
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        private static Document newDocument(InputStream in) throws SAXException, IOException {
            try {
                // The stream is closed in finally, so the caller's stream is always consumed and
                // closed by this call.
                return newDocumentBuilder().parse(in);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //endregion Utilities
    }
    //endregion XML

    //endregion Parser Implementation

    //region Base API
    public abstract NLData parseStream(InputStream in) throws NLParseException;

    /**
     * Implementations accept their own set of source types and throw NLParseException for any
     * other type.
     */
    public abstract NLData parseData(Object data) throws NLParseException;
    //endregion Base API

    //region Utilities
    protected static String toString(InputStream in) throws NLParseException {
        final StringBuilder content = new StringBuilder();
        BufferedReader reader = null;
        try {
            // InputStreamReader without a charset decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so "1\n2" becomes "12".
                content.append(line);
            }
        } catch (IOException e) {
            throw new NLParseException(e);
        } finally {
            closeQuietly(reader);
        }
        return content.toString();
    }

    /**
     * Close failures are printed rather than thrown, so they cannot replace the result or an
     * exception already in flight.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    //endregion Utilities

    //region Exceptions
    public static class NLParseException extends Exception {
        private static final long serialVersionUID = -6640651231994516728L;

        /**
         * Used for rejected source types, where there is no underlying cause.
         */
        public NLParseException(String message) {
            super(message);
        }

        /**
         * Wraps JSON, SAX and I/O failures so callers handle a single checked type.
         */
        public NLParseException(Throwable e) {
            super(e);
        }
    }
    //endregion Exceptions
}
