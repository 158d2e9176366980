/*
 * Wraps one value from an org.json tree (an object, an array or a scalar) and answers key lookups
 * by wrapping each child in a new reader, so callers walk the tree one level per call.
 * getRootReader strips a script assignment prefix, then chooses array or object parsing. Lookups
 * that do not fit the wrapped type return null instead of throwing, while toObject and the static
 * helpers turn a subtree into plain maps and lists.
 */
package com.garlavo.common.parser.reader.impl;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.BaseReader;
import com.garlavo.common.parser.reader.Reader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReader extends BaseReader {
    private final Object content;

    public JsonReader(Object object) {
        content = object;
    }

    /**
     * Null input returns null, and parse failures surface as ParserException with the
     * JSONException as cause.
     */
    public static JsonReader getRootReader(String jsData) throws ParserException {
        if (jsData == null) {
            return null;
        }

        jsData = formatJSJSON(jsData);

        // Only a leading '[' after trimming selects array parsing, and anything else goes to the
        // object parser.
        if (jsData.trim().startsWith("[")) {
            try {
                return new JsonReader(new JSONArray(jsData));
            } catch (JSONException e) {
                throw new ParserException("An error occurs during parsing the string data to a JSONArray", e);
            }
        } else {
            try {
                return new JsonReader(new JSONObject(jsData));
            } catch (JSONException e) {
                throw new ParserException("An error occurs during parsing the string data to a JSONObject", e);
            }
        }
    }

    /**
     * The scan stops at the first '=', '{' or quote. Only an '=' found first keeps the text after
     * it, trimmed and stripped of one trailing semicolon. For example, var data = {"a":1}; becomes
     * {"a":1}, while {"k":"x=y"} stays unchanged because '{' comes before the '='.
     */
    private static String formatJSJSON(String jsData) {
        String destJson = jsData;
        if (destJson != null && !destJson.isEmpty()) {
            int destSplitIndex = -1;
            char ch;
            for (int i = 0; i < destJson.length(); i++) {
                ch = destJson.charAt(i);
                if (ch == '=') {
                    destSplitIndex = i;
                    break;
                } else if (ch == '{' || ch == '\'' || ch == '"') {
                    break;
                }
            }

            if (destSplitIndex >= 0) {
                destJson = destJson.substring(destSplitIndex + 1).trim();
                if (destJson.endsWith(";")) {
                    destJson = destJson.substring(0, destJson.length() - 1).trim();
                }
                if (destJson.length() < 0) {
                    destJson = jsData;
                }
            }
        }
        return destJson;
    }

    /**
     * Only object content has children. A missing key gives null, while a JSON null value gives a
     * reader over JSONObject.NULL.
     */
    @Override
    public Reader getReader(final String key) {
        if (content == null) {
            return null;
        }

        if (key == null) {
            return this;
        }

        if (content instanceof JSONObject) {
            final Object object = ((JSONObject) content).opt(key);
            if (object == null) {
                return null;
            } else {
                return new JsonReader(object);
            }
        }

        return null;
    }

    /**
     * A null key expands the wrapped array itself, and a key requires the member to be an array.
     * Each element, scalars included, gets its own reader, and any other combination returns null
     * rather than an empty list.
     */
    @Override
    public List<Reader> getReaders(final String key) {
        if (content == null) {
            return null;
        }

        JSONArray jsonArray = null;
        if (key == null && content instanceof JSONArray) {
            jsonArray = (JSONArray) content;
        } else if (key != null && content instanceof JSONObject) {
            jsonArray = ((JSONObject) content).optJSONArray(key);
        }

        if (jsonArray != null) {
            final List<Reader> readers = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                readers.add(new JsonReader(jsonArray.opt(i)));
            }
            return readers;
        }

        return null;
    }

    /**
     * A null key yields a scalar as text and null for objects and arrays. With a key, a missing
     * member and a JSON null both give null, and other values go through optString, so the number
     * 5 comes back as "5".
     */
    @Override
    public String getString(final String key) {
        if (content == null) {
            return null;
        }

        if (key == null) {
            return content instanceof JSONObject || content instanceof JSONArray ? null : String.valueOf(content);
        } else if (content instanceof JSONObject) {
            return ((JSONObject) content).isNull(key) ? null : ((JSONObject) content).optString(key, null);
        }

        return null;
    }

    /**
     * A non-object content, or a key whose value is not an object, gives null. Otherwise entries
     * follow the order keys() yields.
     */
    @Override
    public Map<String, Reader> getReadersMap(final String key) {
        if (content == null) {
            return null;
        }

        if (!(content instanceof JSONObject)) {
            return null;
        }

        JSONObject jsonObject = (JSONObject) content;
        if (key != null) {
            jsonObject = jsonObject.optJSONObject(key);
        }

        final Iterator<String> iterator = jsonObject == null ? null : jsonObject.keys();
        if (iterator == null) {
            return null;
        }

        final Map<String, Reader> map = new LinkedHashMap<>();
        String inKey;
        while (iterator.hasNext()) {
            inKey = iterator.next();
            map.put(inKey, new JsonReader(jsonObject.opt(inKey)));
        }

        return map;
    }

    /**
     * Returns an empty list rather than null when the content is not an object.
     */
    @Override
    public List<String> getKeys() {
        final List<String> keys = new ArrayList<>();

        if (content != null && content instanceof JSONObject) {
            final Iterator<String> iterator = ((JSONObject) content).keys();
            while (iterator.hasNext()) {
                keys.add(iterator.next());
            }
        }

        return keys;
    }

    /**
     * A JSONException during container conversion is swallowed, so the method then returns null.
     * Scalars come back as they are.
     */
    @Override
    public Object toObject() {
        Object result = null;
         if (content instanceof JSONObject) {
             try {
                 result = toMap((JSONObject) content);
             } catch (JSONException ignored) {
             }
         } else if (content instanceof JSONArray) {
             try {
                 result = toList((JSONArray) content);
             } catch (JSONException ignored) {
             }
         } else {
             result = content;
         }
        return result;
    }

    /**
     * Nested containers become HashMap and ArrayList recursively, so member order is not kept,
     * unlike getReadersMap. JSON nulls stay as JSONObject.NULL.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();

        Iterator<String> keysItr = object.keys();

        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);

            } else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Keeps element positions and converts nested containers the same way as toMap.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();

        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);

            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);

            } else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    @Override
    public String toString() {
        // super.toString() appends Object's default class name and hash code.
        return "JsonReader{"
                + "content=" + content
                + "} "
                + super.toString();
    }
}
