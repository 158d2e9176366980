/*
 * Wraps a DOM node from a parsed XML string and answers key lookups, treating child element tag
 * names and attribute names as keys. getRootReader parses with the platform DocumentBuilder,
 * taking the encoding from the XML prolog, and wraps the document element. Navigation returns new
 * readers over child elements, but attribute values are wrapped as plain strings, so besides an
 * Element the content can be a String or, for getReaders, a List. The private helpers scan only
 * direct children, and toObject turns an element subtree into nested maps, lists and text.
 */
package com.garlavo.common.parser.reader.impl;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.BaseReader;
import com.garlavo.common.parser.reader.Reader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlReader extends BaseReader {
    /**
     * getString reads this reserved key as the element's own text, so a child or attribute with
     * exactly this name cannot be read through getString.
     */
    public static final String S_XML_KEY_ELEMENT_TEXT = "elementText";

    private final Object content;

    public XmlReader(Object object) {
        content = object;
    }

    /**
     * Parser configuration, SAX and I/O failures all become the same ParserException, with the
     * original kept as cause.
     */
    public static XmlReader getRootReader(String xml) throws ParserException {
        try {
            return new XmlReader(getDocument(xml).getDocumentElement());
        } catch (ParserConfigurationException e) {
            throw new ParserException("An error occurs during parsing the string data to XML Document", e);
        } catch (SAXException e) {
            throw new ParserException("An error occurs during parsing the string data to XML Document", e);
        } catch (IOException e) {
            throw new ParserException("An error occurs during parsing the string data to XML Document", e);
        }
    }

    protected static Document getDocument(final String xml) throws ParserConfigurationException, SAXException, IOException {
        String encoding = getEncoding(xml);

        InputSource inputSource = new InputSource(new StringReader(xml));
        inputSource.setEncoding(encoding);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Comments are dropped and CDATA sections are merged into the neighbouring text, so
        // element text reads back as one value.
        dbf.setIgnoringComments(true);
        dbf.setIgnoringElementContentWhitespace(true);
        dbf.setCoalescing(true);

        DocumentBuilder db = dbf.newDocumentBuilder();
        // External entities resolve to nothing, so no outside resources are read
        db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        return db.parse(inputSource);
    }

    /**
     * Pulls the encoding out of the XML declaration by tokenising it on spaces, equals signs and
     * quotes, and returns null when there is no declaration or no encoding attribute. For <?xml
     * version="1.0" encoding="UTF-8"?> the tokens are <?xml, version, 1.0, encoding and UTF-8, so
     * UTF-8 is returned.
     */
    protected static String getEncoding(final String xml) {
        if (xml == null) {
            return null;
        }
        String trimmed = xml.trim();
        String encoding = null;
        if (trimmed.startsWith("<?xml")) {
            String encodingTokens = trimmed.substring(0, trimmed.indexOf("?>"));
            StringTokenizer tokens = new StringTokenizer(encodingTokens, " =\"\'");
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                if ("encoding".equals(token)) {
                    if (tokens.hasMoreTokens()) {
                        encoding = tokens.nextToken();
                        break;
                    }
                }
            }
        }
        return encoding;
    }

    /**
     * Only direct child elements are searched and the first matching tag wins, so repeated tags
     * need getReaders.
     */
    @Override
    public Reader getReader(final String key) {
        if (content == null) {
            return null;
        }

        if (key == null) {
            return this;
        }

        if (content instanceof Element) {
            final Element element = getChildElement((Element) content, key);
            if (element == null) {
                return null;
            } else {
                return new XmlReader(element);
            }
        }

        return null;
    }

    /**
     * With a key, every direct child with that tag is wrapped in document order, and no match
     * gives null rather than an empty list. A null key only expands content that is itself a List.
     */
    @Override
    public List<Reader> getReaders(final String key) {
        if (content == null) {
            return null;
        }

        List<?> rawList = null;
        if (key == null) {
            if (content instanceof List<?>) {
                rawList = (List<?>) content;
            }
        } else if (content instanceof Element) {
            rawList = getChildElements((Element) content, key);
        }

        if (rawList != null) {
            final List<Reader> readers = new ArrayList<>(rawList.size());
            for (int i = 0; i < rawList.size(); i++) {
                readers.add(new XmlReader(rawList.get(i)));
            }
            return readers;
        }

        return null;
    }

    /**
     * With a null key, an element yields its text content, which joins all descendant text, and an
     * attribute String comes back unchanged.
     */
    @Override
    public String getString(final String key) {
        if (content == null) {
            return null;
        }

        if (key == null) {
            if (content instanceof Element) {
                return ((Element) content).getTextContent();
            }
            if (content instanceof List<?>) {
                return null;
            } else {
                return String.valueOf(content);
            }
        } else if (content instanceof Element) {
            final Element current = (Element) content;
            if (S_XML_KEY_ELEMENT_TEXT.equals(key)) {
                return current.getTextContent();
            } else {
                // A child element wins over an attribute of the same name, so for <a
                // id="1"><id>2</id></a>, getString("id") returns 2.
                final Element element = getChildElement(current, key);
                if (element != null) {
                    return element.getTextContent();
                } else {
                    final Attr attr = current.getAttributeNode(key);
                    if (attr != null) {
                        return attr.getValue();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Children are added before attributes, so an attribute replaces a child entry with the same
     * name. Among repeated tags, the last sibling's reader is kept.
     */
    @Override
    public Map<String, Reader> getReadersMap(final String key) {
        if (content == null) {
            return null;
        }

        if (!(content instanceof Element)) {
            return null;
        }

        final Element element = key == null ? (Element) content : getChildElement((Element) content, key);
        if (element == null) {
            return null;
        }

        final NodeList nodeListInner = element.getChildNodes();
        final NamedNodeMap attributes = element.getAttributes();
        if (nodeListInner == null && attributes == null) {
            return null;
        }

        final Map<String, Reader> map = new LinkedHashMap<>();
        Node node;
        Element element1;

        for (int i = 0; i < nodeListInner.getLength(); i++) {
            node = nodeListInner.item(i);
            if (node instanceof Element) {
                element1 = (Element) node;
                map.put(element1.getTagName(), new XmlReader(element1));
            }
        }

        for (int i = 0; i < attributes.getLength(); i++) {
            node = attributes.item(i);
            // Attribute readers wrap the value string, so getString(null) returns it and every key
            // lookup on them returns null.
            map.put(node.getNodeName(), new XmlReader(node.getNodeValue()));
        }

        return map;
    }

    /**
     * Unlike getReadersMap, a tag repeated among the children is listed once per occurrence,
     * followed by attribute names. Non-element content gives an empty list.
     */
    @Override
    public List<String> getKeys() {
        final List<String> keys = new ArrayList<>();

        if (content == null || !(content instanceof Element)) {
            return keys;
        }

        final Element element = (Element) content;
        final NodeList nodeListInner = element.getChildNodes();
        final NamedNodeMap attributes = element.getAttributes();

        Node node;
        if (nodeListInner != null) {
            for (int i = 0; i < nodeListInner.getLength(); i++) {
                node = nodeListInner.item(i);
                if (node instanceof Element) {
                    keys.add(((Element) node).getTagName());
                }
            }
        }

        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                keys.add(attributes.item(i).getNodeName());
            }
        }

        return keys;
    }

    /**
     * Non-element content, such as an attribute string, converts to null.
     */
    @Override
    public Object toObject() {
        Object object = null;
        if (content != null && content instanceof Element) {
            object = covertToObject((Element)content);
        }
        return object;
    }

    /**
     * An element without child elements becomes its text content, and its attributes are dropped.
     * Otherwise a HashMap receives attribute values, then each child tag maps to one converted
     * value or, when repeated, a list in document order, and a child overwrites an attribute of
     * the same name. For <a x="1"><b>2</b><b>3</b></a> the result is {x=1, b=[2, 3]}.
     */
    private Object covertToObject(Element element) {
        List<Node> attrs = getAttributes(element);
        Map<String, List<Element>> childs = getChildElementsMap(element);
        if (childs.isEmpty()) {
            return element.getTextContent();
        } else {
            Map<String, Object> map = new HashMap<>();
            for (Node node : attrs) {
                String key = node.getNodeName();
                map.put(key, node.getNodeValue());
            }
            Iterator<Map.Entry<String, List<Element>>> itr = childs.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, List<Element>> entry = itr.next();
                String key = entry.getKey();
                List<Element> values = entry.getValue();
                if (values.size() == 1) {
                    map.put(key, covertToObject(values.get(0)));
                } else if (values.size() > 1){
                    ArrayList<Object> valueList = new ArrayList<>();
                    for (Element element1 : values) {
                        valueList.add(covertToObject(element1));
                    }
                    map.put(key, valueList);
                }
            }
            return map;
        }
    }

    private List<Node> getAttributes(final Element element) {
        ArrayList<Node> list = new ArrayList<>();

        final NamedNodeMap attributes = element.getAttributes();

        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                list.add(attributes.item(i));
            }
        }

        return list;
    }

    /**
     * Groups direct child elements by tag name, keeping document order inside each group and
     * skipping text and other nodes.
     */
    private Map<String, List<Element>> getChildElementsMap(final Element element) {
        final Map<String, List<Element>> childElementsMap = new HashMap<>();

        final NodeList nodeListInner = element.getChildNodes();
        Node node;
        Element element1;
        String tagName;
        List<Element> elementsList;

        for (int i = 0; i < nodeListInner.getLength(); i++) {
            node = nodeListInner.item(i);
            if (node instanceof Element) {
                element1 = (Element) node;
                tagName = element1.getTagName();

                elementsList = childElementsMap.get(tagName);
                if (elementsList == null){
                    elementsList = new ArrayList<>();
                    childElementsMap.put(tagName, elementsList);
                }
                elementsList.add(element1);
                childElementsMap.put(tagName, elementsList);
            }
        }

        return childElementsMap;
    }

    /**
     * Matches on the node name, which for elements is the qualified tag name including any prefix.
     * TextUtils.equals lets a null key compare without throwing, and then no element matches.
     */
    private Element getChildElement(final Element parent, final String key) {
        Node node;
        final NodeList nodeListInner = parent == null ? null : parent.getChildNodes();
        if (nodeListInner != null && nodeListInner.getLength() > 0) {
            for (int i = 0; i < nodeListInner.getLength(); i++) {
                node = nodeListInner.item(i);
                if (node instanceof Element && TextUtils.equals(key, node.getNodeName())) {
                    return (Element) nodeListInner.item(i);
                }
            }
        }

        return null;
    }

    /**
     * Uses the same matching as getChildElement but collects every match, returning null instead
     * of an empty list when none is found.
     */
    private List<Element> getChildElements(final Element parent, final String key) {
        Node node;
        List<Element> elements = null;
        final NodeList nodeListInner = parent == null ? null : parent.getChildNodes();
        if (nodeListInner != null && nodeListInner.getLength() > 0) {
            for (int i = 0; i < nodeListInner.getLength(); i++) {
                node = nodeListInner.item(i);
                if (node instanceof Element && TextUtils.equals(key, node.getNodeName())) {
                    if (elements == null) {
                        elements = new ArrayList<>();
                    }
                    elements.add((Element) node);
                }
            }
        }

        return elements;
    }

    @Override
    public String toString() {
        // super.toString() adds Object's default class name and hash code.
        return "XmlReader{"
                + "content=" + content
                + "} "
                + super.toString();
    }
}
