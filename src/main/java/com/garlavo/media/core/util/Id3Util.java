/*
 * Builds a VcidTag from timed stream metadata by extracting an ad identifier map, reading only the
 * first metadata entry. An ID3 GEOB frame carries the XML payload directly. A DASH event message
 * carries XML whose first PrivateCommand element holds the payload as hex in its PrivateBytes
 * attribute, and that hex is decoded to bytes first. Both paths end in the same parse, which reads
 * a root dict of key/array pairs and then the dict inside the "ad-list" array as key/string pairs.
 * One DocumentBuilder is created lazily and shared by both paths.
 */
package com.garlavo.media.core.util;

import android.text.TextUtils;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.garlavo.media.core.MediaLog;
import com.garlavo.media.core.model.VcidTag;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Id3Util {

  private static final String TAG = "Id3Util";
  private static final String XML_PROLOG_PREFIX = "<?xml";
  private static final String ID3_DATA_CONTENT_PREFIX = "<?xml";
  private static final String XML_PROLOG_SUFFIX = "?>";

  /**
   * Created on first use by parseId3Data or parseDashStream, then reused for every later parse on
   * either path.
   */
  private static DocumentBuilder mDocumentBuilder;

  private Id3Util() {

  }

  /**
   * Returns null for null or empty metadata, for a first entry of any other type, or when the
   * payload cannot be parsed.
   */
  public static VcidTag parseVcidTagFromMetaData(Metadata metadata) {
    VcidTag vcidTag = null;
    if (metadata != null && metadata.length() > 0) {
      Metadata.Entry entry = metadata.get(0);
      if (entry instanceof GeobFrame) {
        byte[] data = ((GeobFrame) entry).data;
        vcidTag = parseId3Data(data);
      } else if (entry instanceof EventMessage) {
        byte[] data = ((EventMessage) entry).messageData;
        String dataStr = parseDashStream(data);
        // A PrivateCommand without PrivateBytes yields an empty string from getAttribute. That
        // decodes to an empty array, which parseId3Data turns into null.
        if (dataStr != null) {
          byte[] baData = hexToByteArray(dataStr);
          vcidTag = parseId3Data(baData);
        }
      }
    }
    return vcidTag;
  }

  /**
   * A builder configuration failure is logged and returns null, and the builder is stored only
   * once creation succeeds.
   */
  private static VcidTag parseId3Data(byte[] id3Data) {
    if (id3Data != null && id3Data.length > 0) {
      try {
        if (mDocumentBuilder == null) {
          mDocumentBuilder = createDocumentBuilder();
        }
        HashMap<String, String> vcid = parseId3DataMap(mDocumentBuilder, id3Data);
        return VcidTag.fromId3DataMap(vcid);
      } catch (ParserConfigurationException e) {
        MediaLog.e(TAG, "Failed to parse Id3 data: " + e);
      }
    }
    return null;
  }

  /**
   * Each failure returns null rather than throwing. Root keys and arrays are paired by position,
   * so the third key takes the third array. A key with no array at its position maps to null, and
   * a repeated key keeps its last pairing. The ad-list dict pairs its key and string elements the
   * same way.
   */
  private static HashMap<String, String> parseId3DataMap(DocumentBuilder docBuilder, byte[] id3Data) {
    String id3DataContent = getId3String(id3Data);
    if (id3DataContent == null) {
      return null;
    }
    InputSource inputSource = new InputSource(new StringReader(id3DataContent));
    String xmlEncoding = getXmlEncoding(id3DataContent);
    if (xmlEncoding != null) {
      inputSource.setEncoding(xmlEncoding);
    }

    Element root = null;
    try {
      root = docBuilder.parse(inputSource).getDocumentElement();
    } catch (Exception e) {
      MediaLog.e(TAG, "Failed to parse Id3 data: " + e);
    }
    if (root == null) {
      return null;
    }

    Element rootDict = getDict(root);
    if (rootDict == null) {
      return null;
    }

    List<Element> keys = getChildElements(rootDict, "key");
    if (keys.isEmpty()) {
      return null;
    }
    List<Element> arrays = getChildElements(rootDict, "array");
    if (arrays.isEmpty()) {
      return null;
    }

    HashMap<String, Element> tags = new HashMap<>(keys.size());
    for (int i = 0; i < keys.size(); i++) {
      String key = keys.get(i).getTextContent();
      Element array = arrays.size() > i ? arrays.get(i) : null;
      tags.put(key, array);
    }

    Element adList = tags.get("ad-list");
    Element adListDict = adList == null ? null : getDict(adList);
    if (adListDict == null) {
      return null;
    }
    List<Element> adIds = getChildElements(adListDict, "key");
    if (adIds.isEmpty()) {
      return null;
    }
    List<Element> adValues = getChildElements(adListDict, "string");
    if (adValues.isEmpty()) {
      return null;
    }
    HashMap<String, String> adMap = new HashMap<>(adIds.size());
    for (int i = 0; i < adIds.size(); i++) {
      adMap.put(adIds.get(i).getTextContent(),
          adValues.size() > i ? adValues.get(i).getTextContent() : null);
    }
    return adMap;
  }

  private static String getId3String(byte[] rawData) {
    if (rawData.length <= 0) {
      return null;
    }

    // Decodes with the platform default charset and cuts away everything before the first "<?xml",
    // so only the XML reaches the parser.
    String xmlStr = new String(rawData).trim();
    int xmlIndex = xmlStr.indexOf(XML_PROLOG_PREFIX);
    if (xmlIndex < 0) {
      return null;
    }

    return xmlStr.substring(xmlIndex);
  }

  /**
   * Tokenizes only the text before the first "?>", splitting on spaces, equals signs and quotes.
   * For example, encoding="UTF-8" yields the tokens encoding and UTF-8, and the token after
   * encoding is returned. Returns null when the prolog has no end or no value follows encoding.
   */
  private static String getXmlEncoding(String xmlStr) {
    int index = xmlStr.indexOf(XML_PROLOG_SUFFIX);
    if (index < 0) {
      return null;
    }
    xmlStr = xmlStr.substring(0, index);
    StringTokenizer tokens = new StringTokenizer(xmlStr, " =\"'");
    while (tokens.hasMoreTokens()) {
      if (!"encoding".equals(tokens.nextToken())) {
        continue;
      }
      if (!tokens.hasMoreTokens()) {
        break;
      }
      return tokens.nextToken();
    }
    return null;
  }

  /**
   * Searches direct children only and returns the first dict, so a nested dict is reached by
   * calling this again on its parent.
   */
  private static Element getDict(Element root) {
    NodeList nodes = root.getChildNodes();
    if (nodes != null) {
      for (int i = 0; i < nodes.getLength(); i++) {
        Node node = nodes.item(i);
        if (node instanceof Element && TextUtils.equals("dict", node.getNodeName())) {
          return (Element) node;
        }
      }
    }
    return null;
  }

  /**
   * Keeps document order, which the positional key/value pairing in parseId3DataMap depends on.
   */
  private static List<Element> getChildElements(Element root, String nodeName) {
    NodeList nodes = root.getChildNodes();
    List<Element> elements = new ArrayList<>();
    if (nodes != null) {
      for (int i = 0; i < nodes.getLength(); i++) {
        Node node = nodes.item(i);
        if (node instanceof Element && TextUtils.equals(nodeName, node.getNodeName())) {
          elements.add((Element) node);
        }
      }
    }
    return elements;
  }

  private static String parseDashStream(byte[] eventStream) {
    if (eventStream != null && eventStream.length > 0) {
      try {
        if (mDocumentBuilder == null) {
          mDocumentBuilder = createDocumentBuilder();
        }
        return parseDashData(mDocumentBuilder, eventStream);
      } catch (ParserConfigurationException e) {
        MediaLog.e(TAG, "Failed to parse Dash data: " + e);
      }
    }
    return null;
  }

  /**
   * Only direct children of the root named PrivateCommand are considered, and only the first one
   * is read.
   */
  private static String parseDashData(DocumentBuilder docBuilder, byte[] rawData) {
    if (rawData.length <= 0) {
      return null;
    }
    String dataStr = new String(rawData).trim();

    InputSource inputSource = new InputSource(new StringReader(dataStr));
    Element root = null;
    try {
      root = docBuilder.parse(inputSource).getDocumentElement();
    } catch (Exception e) {
      MediaLog.e(TAG, "Failed to parse Dash data: " + e);
    }
    if (root == null) {
      return null;
    }

    List<Element> privateCmds = getChildElements(root, "PrivateCommand");
    return !privateCmds.isEmpty() ? privateCmds.get(0).getAttribute("PrivateBytes") : null;
  }

  /**
   * Drops comments and merges CDATA into text, so getTextContent on keys and strings returns the
   * plain value.
   */
  private static DocumentBuilder createDocumentBuilder() throws ParserConfigurationException {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setIgnoringComments(true);
    dbf.setIgnoringElementContentWhitespace(true);
    dbf.setCoalescing(true);
    DocumentBuilder builder = dbf.newDocumentBuilder();
    // stream data is untrusted, so external entities resolve to nothing
    builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    return builder;
  }

  /**
   * Odd-length input gets a leading zero, so "abc" becomes "0abc" and decodes to 0x0a and 0xbc.
   * The loop still reaches the last pair because the padded string is one character longer than
   * sz. Null or empty input gives an empty array.
   */
  private static byte[] hexToByteArray(String hexStr) {
    if (TextUtils.isEmpty(hexStr)) {
      return new byte[0];
    }

    byte[] bytes;
    int sz = hexStr.length();
    if (sz % 2 == 1) {
      bytes = new byte[(sz + 1) / 2];
      hexStr = "0" + hexStr;
    } else {
      bytes = new byte[sz / 2];
    }

    int j = 0;
    for (int i = 0; i < sz; i += 2) {
      bytes[j++] = hexToByte(hexStr.substring(i, i + 2));
    }

    return bytes;
  }

  /**
   * A pair that is not valid hex prints a stack trace and becomes 0. Values above 127 wrap to
   * negative bytes through the cast.
   */
  private static byte hexToByte(String hexStr) {
    try {
      return (byte) Integer.parseInt(hexStr, 16);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }
}
