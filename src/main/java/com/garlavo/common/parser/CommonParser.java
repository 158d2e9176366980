/*
 * Static facade that turns JSON or XML text into Java objects by delegating to the default Parser,
 * and turns maps, collections, arrays and plain objects into JSON through JsonUtil. The
 * serializing methods come in pairs, where the string form simply calls toString on the built
 * JSONObject or JSONArray. A checked JSONException from the map and collection paths is rewrapped
 * as ParserException, so callers handle one exception type.
 */
package com.garlavo.common.parser;

import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonParser {

    public static <T extends IParsableObject> T parse(String data, Class<T> classOfT) throws ParserException {
        return Parser.getDefault().parse(data, classOfT);
    }

    public static <T> T parseJson(String json, Class<T> cls) throws ParserException {

        return Parser.getDefault().parseJson(json, cls);
    }
    
    public static <T> T parseXml(String xml, Class<T> cls) throws ParserException {

        return Parser.getDefault().parseXML(xml, cls);
    }


    /**
     * Parse the JSON Array to a java object Collection
     * @param json JSON Array
     * @param listCls the class of the List type
     * @param <T> The type of the collection
     * @return The collection in type T
     * @throws ParserException
     */
    public static <T> ArrayList<T> parseJsonList(String json, Class<T> listCls) throws ParserException {

        return Parser.getDefault().parseJsonList(json, listCls);
    }

    /**
     * Overloads are chosen by the argument's declared type: a Map typed as Object goes to the
     * Object overload and is serialized by its getters rather than by its entries.
     */
    public static String toJsonString(Map<?, ?> map, boolean includeNull, boolean useAccessor) throws ParserException {
        return toJsonObject(map, includeNull, useAccessor).toString();
    }

    public static JSONObject toJsonObject(Map<?, ?> map, boolean includeNull, boolean useAccessor) throws ParserException {
        try {
            return JsonUtil.mapToJsonObject(map, includeNull, useAccessor);
        } catch (JSONException e) {
            throw new ParserException(e);
        }
    }

    public static String toJsonString(Object obj, boolean includeNull, boolean useAccessor) throws ParserException {
        return toJsonObject(obj, includeNull, useAccessor).toString();
    }

    /**
     * No try block is needed here, because objToJsonObject already wraps failures from reading
     * getters in ParserException.
     */
    public static JSONObject toJsonObject(Object obj, boolean includeNull, boolean useAccessor) throws ParserException {
        return JsonUtil.objToJsonObject(obj, includeNull, useAccessor);
    }

    public static String toJsonArrayString(Collection<?> collection, boolean includeNull, boolean useAccessor) throws ParserException {
        return toJsonArray(collection, includeNull, useAccessor).toString();
    }

    public static JSONArray toJsonArray(Collection<?> collection, boolean includeNull, boolean useAccessor) throws ParserException {
        try {
            return JsonUtil.collectionToJsonArray(collection, includeNull, useAccessor);
        } catch (JSONException e) {
            throw new ParserException(e);
        }
    }

    public static String toJsonArrayString(Object array, boolean includeNull, boolean useAccessor) throws ParserException {
        return toJsonArray(array, includeNull, useAccessor).toString();
    }

    /**
     * The argument must be a real array; anything else makes Array.getLength throw
     * IllegalArgumentException.
     */
    public static JSONArray toJsonArray(Object array, boolean includeNull, boolean useAccessor) throws ParserException {
        return JsonUtil.arrayToJsonArray(array, includeNull, useAccessor);
    }

    /**
     * Takes a reflective Type instead of a Class, so generic targets such as a parameterized list
     * can be described; the result is unchecked and cast to whatever T the caller expects.
     */
    @Deprecated
    public static <T> T parseJsonWithType(String data, Type type) throws ParserException {
        return Parser.getDefault().parseJson(data, type);
    }

    @Deprecated
    public static <T> T parseXmlWithType(String xml, Type type) throws ParserException{
        return Parser.getDefault().parseXML(xml, type);
    }


    /**
     * Marker with no members; here it bounds the type accepted by parse, and the XML and JSON
     * sub-markers add nothing beyond the type tag.
     */
    public interface IParsableObject {
    }

    public interface IXMLObject extends IParsableObject {
    }

    public interface IJSONObject extends IParsableObject {
    }

}
