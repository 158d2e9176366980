package com.garlavo.common.parser;

import com.garlavo.common.parser.exception.ParserException;

/**
 * The interface for parsing operations.
 */
public interface IParse {
    /**
     * Parse the input data to a java object that implement the interface of {@link com.garlavo.common.parser.CommonParser.IParsableObject}.
     *
     * @param data formatted data such as JSON, XML.
     * @param cls The class of the target type.
     * @param <T> The java type of the target object.
     * @return The specified type of java object.
     * @throws ParserException
     */
    <T extends CommonParser.IParsableObject> T parse(String data, Class<T> cls) throws ParserException;

    /**
     * Parse the specified JSON String to a java object of the type that the class cls is.
     * @param json JSON data.
     * @param cls The class of the target type.
     * @param <T> The java type of the target object.
     * @return The specified type of java object.
     * @throws ParserException Occurs when the JSON to type mapping went wrong.
     */
    <T> T parseJson(String json, Class<T> cls) throws ParserException;

    /**
     * Parse the specified XML String to a java object of the type that the class cls is.
     * @param xml XML data.
     * @param cls The class of the target type.
     * @param <T> The java type of the target object.
     * @return The specified type of java object.
     * @throws ParserException Occurs when the XML to type mapping went wrong.
     */
    <T> T parseXML(String xml, Class<T> cls) throws ParserException;
}
