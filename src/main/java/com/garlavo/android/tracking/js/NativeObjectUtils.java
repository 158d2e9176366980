/*
 * Converts data between org.json or Java collections and Rhino's NativeObject and NativeArray,
 * recursing through nested containers. On the way into Rhino every scalar becomes a string; on the
 * way back, strings that parse as a JSON object become nested JSONObjects. The get helpers read a
 * key with a type check, and toString renders script numbers without a trailing ".0".
 */
package com.garlavo.android.tracking.js;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;

public class NativeObjectUtils {
    /**
     * Nested objects and arrays are converted recursively; other items become strings, so 5
     * becomes "5" and JSONObject.NULL becomes "null".
     */
    public static NativeArray fromJsonArray(JSONArray jsonArray) throws JSONException {
        Object[] values = new Object[jsonArray.length()];
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            Object item = jsonArray.get(i);
            if (item instanceof JSONObject) {
                values[i] = fromJsonObject((JSONObject) item);
            } else if (item instanceof JSONArray) {
                values[i] = fromJsonArray((JSONArray) item);
            } else {
                if (item != null) {
                    values[i] = item.toString();
                }
            }
        }
        return new NativeArray(values);
    }

    public static NativeObject fromJsonObject(JSONObject object) throws JSONException {
        NativeObject nativeObject = new NativeObject();
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = object.get(key);
            if (value instanceof JSONObject) {
                nativeObject.put(key, nativeObject, fromJsonObject((JSONObject) value));
            } else if (value instanceof JSONArray) {
                nativeObject.put(key, nativeObject, fromJsonArray((JSONArray) value));
            } else {
                // Scalars are stored as strings here too, so true becomes "true".
                nativeObject.put(key, nativeObject, value.toString());
            }
        }
        return nativeObject;
    }

    /**
     * Works like fromJsonArray but for Java lists; null items leave their slot null instead of
     * becoming a string.
     */
    public static NativeArray fromList(List<?> list) {
        int length = list.size();
        Object[] objects = new Object[length];
        for (int i = 0; i < length; i++) {
            Object item = list.get(i);
            if (item instanceof Map) {
                objects[i] = fromMap((Map) item);
            } else if (item instanceof List) {
                objects[i] = fromList((List) item);
            } else {
                if (item != null) {
                    objects[i] = item.toString();
                }
            }
        }
        return new NativeArray(objects);
    }

    public static NativeObject fromMap(Map<?, ?> map) {
        NativeObject object = new NativeObject();
        Set<? extends Entry<?, ?>> entries = map.entrySet();
        for (Entry entry : entries) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Entries with a null key are skipped. Keys are stored by their toString, so an
            // Integer key 1 becomes "1", and keys 1 and "1" end up as a single entry.
            if (key != null) {
                if (value instanceof Map) {
                    object.put(key.toString(), object, fromMap((Map) value));
                } else if (value instanceof List) {
                    object.put(key.toString(), object, fromList((List) value));
                } else {
                    object.put(key.toString(), object, value.toString());
                }
            }
        }
        return object;
    }

    /**
     * Returns null when the key is absent or holds something other than a NativeArray.
     */
    public static NativeArray getNativeArray(NativeObject object, String key) {
        Object value = object.get(key);
        if (value instanceof NativeArray) {
            return ((NativeArray) value);
        }
        return null;
    }

    /**
     * Returns null when the key is absent or holds something other than a NativeObject.
     */
    public static NativeObject getNativeObject(NativeObject object, String key) {
        Object value = object.get(key);
        if (value instanceof NativeObject) {
            return ((NativeObject) value);
        }
        return null;
    }

    /**
     * Returns null only when get yields null; other values go through toString, so 2.0 gives "2".
     */
    public static String getString(NativeObject object, String key) {
        Object value = object.get(key);
        if (value != null) {
            return toString(value);
        }
        return null;
    }

    /**
     * Scalar items are first tried as JSON object text: "{\"a\":1}" becomes a nested JSONObject,
     * while "abc" or 7.5 fails to parse and is stored as its string.
     */
    public static JSONArray toJsonArray(NativeArray nativeArray) {
        JSONArray array = new JSONArray();
        for (Object object : nativeArray) {
            if (object instanceof NativeObject) {
                array.put(toJsonObject((NativeObject) object));
            } else if (object instanceof NativeArray) {
                array.put(toJsonArray((NativeArray) object));
            } else {
                try {
                    array.put(new JSONObject(object.toString()));
                } catch (JSONException e) {
                    array.put(object.toString());
                }
            }
        }
        return array;
    }

    public static JSONObject toJsonObject(NativeObject object) {
        JSONObject jsonObject = new JSONObject();
        Set<? extends Entry<?, ?>> entries = object.entrySet();
        for (Entry entry : entries) {
            Object value = entry.getValue();
            Object key = entry.getKey();
            try {
                if (value instanceof NativeArray) {
                    jsonObject.put(key.toString(), toJsonArray((NativeArray) value));
                } else if (value instanceof NativeObject) {
                    jsonObject.put(key.toString(), toJsonObject((NativeObject) value));
                } else if (value != null) {
                    jsonObject.put(key.toString(), value);
                }
            } catch (JSONException e) {
                try {
                    jsonObject.put(key.toString(), value.toString());
                } catch (JSONException ignore) {
                }
            }
        }
        return jsonObject;
    }

    /**
     * Whole doubles lose their fraction, so 3.0 gives "3" while 3.5 stays "3.5". NaN casts to 0,
     * fails the equality check and prints "NaN", and 1e20 is outside the long range, so it prints
     * "1.0E20". Arrays print like [a, b].
     */
    public static String toString(Object object) {
        if (object instanceof Double) {
            double d = (Double) object;
            long i = (long) d;
            if (i == d) {
                return String.valueOf(i);
            }
        } else if (object instanceof NativeArray) {
            return Arrays.toString(((NativeArray) object).toArray());
        }
        return object.toString();
    }
}
