/*
 * Converts Java values into org.json trees by reflection. Maps, collections and arrays are walked
 * element by element, boxed primitives and strings are stored as they are, and other objects
 * become a JSONObject built from their public no-argument getters, recursing into nested values.
 * The includeNull and useAccessor flags pass unchanged through every recursive call; includeNull
 * only affects getter results, and useAccessor picks inherited or declared methods.
 */
package com.garlavo.common.parser;

import android.util.Pair;

import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonUtil {
    /**
     * A null map gives an empty object. A null key or value throws NullPointerException. Map
     * values that are arrays or collections become JSON arrays, and nested maps become JSON
     * objects.
     */
    static JSONObject mapToJsonObject(Map<?, ?> map, boolean includeNull, boolean useAccessor) throws JSONException, ParserException {
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            String key;
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                key = entry.getKey().toString();
                Object value = entry.getValue();
                if (value.getClass().isArray()) {
                    jsonObject.put(key, arrayToJsonArray(value, includeNull, useAccessor));
                } else if (value instanceof Collection) {
                    jsonObject.put(key, collectionToJsonArray((Collection<?>) value, includeNull, useAccessor));
                } else if (value instanceof Map<?, ?>) {
                    jsonObject.put(key, mapToJsonObject((Map<?, ?>) value, includeNull, useAccessor));
                } else if (isStandardProperty(value.getClass())) {
                    jsonObject.put(key, value);
                } else {
                    jsonObject.put(key, objToJsonObject(value, includeNull, useAccessor));
                }
            }
        }
        return jsonObject;
    }

    static JSONObject objToJsonObject(Object obj, boolean includeNull, boolean useAccessor) throws ParserException {
        JSONObject jsonObject = new JSONObject();
        java.lang.reflect.Method[] methods;
        Class cls = obj.getClass();
        // Classes loaded by the bootstrap loader (getClassLoader returns null, as for java.lang
        // types) are limited to their own declared methods, so inherited members such as getClass
        // are not scanned.
        if (cls.getClassLoader() == null) {
            useAccessor = false;
        }
        // With useAccessor, getMethods includes inherited public methods, so Object.getClass adds
        // a key "class" whose value is the string "class " followed by the class name.
        if (useAccessor) {
            methods = cls.getMethods();
        } else {
            methods = cls.getDeclaredMethods();
        }
        Pair<String, ?> pair;
        for (Method method : methods) {
            try {
                pair = parseMethod(obj, includeNull, useAccessor, method);
                // parseMethod returns null for non-getters; a null getter result comes back as
                // JSONObject.NULL and is written only when includeNull is true.
                if (pair != null && (!JSONObject.NULL.equals(pair.second) || includeNull)) {
                    jsonObject.put(pair.first, pair.second);
                }
            } catch (Exception ex) {
                throw new ParserException(ex);
            }
        }
        return jsonObject;
    }

    private static Pair<String, ?> parseMethod(Object obj, boolean includeNull, boolean useAccessor, Method method) throws InvocationTargetException, IllegalAccessException, JSONException, ParserException {
        if (Modifier.isPublic(method.getModifiers())) {
            String methodName = method.getName();
            String key;
            // Key derivation: getName gives "Name" then "name"; isActive gives "active"; getX
            // gives "x"; getURL keeps "URL" because its second letter is uppercase; getter and
            // issue leave a lowercase first letter and are skipped. The is prefix is accepted
            // whatever the return type, and methods with parameters never qualify.
            if (methodName.startsWith("get")) {
                key = methodName.substring(3);
            } else if (methodName.startsWith("is")) {
                key = methodName.substring(2);
            } else {
                key = "";
            }
            if (key.length() > 0 && Character.isUpperCase(key.charAt(0)) && method.getParameterTypes().length == 0) {
                if (key.length() == 1) {
                    key = key.toLowerCase();
                } else if (!Character.isUpperCase(key.charAt(1))) {
                    key = key.substring(0, 1).toLowerCase() + key.substring(1);
                }

                Object value = method.invoke(obj);
                if (value == null) {
                    return Pair.create(key, JSONObject.NULL);
                } else {
                    if (value.getClass().isArray()) {
                        return Pair.create(key, arrayToJsonArray(value, includeNull, useAccessor));
                    } else if (value instanceof Collection) {
                        return Pair.create(key, collectionToJsonArray((Collection) value, includeNull, useAccessor));
                    } else if (value instanceof Map<?, ?>) {
                        return Pair.create(key, mapToJsonObject((Map<?, ?>) value, includeNull, useAccessor));
                    } else {
                        if (isStandardProperty(value.getClass())) {
                            return Pair.create(key, value);
                        } else if (value.getClass().getPackage().getName().startsWith("java") || value.getClass().getClassLoader() == null) {
                            return Pair.create(key, value.toString());
                        } else {
                            return Pair.create(key, objToJsonObject(value, includeNull, useAccessor));
                        }
                    }
                }
            }
        }
        return null;
    }

    static JSONArray arrayToJsonArray(Object obj, boolean includeNull, boolean useAccessor) throws ParserException {
        JSONArray jsonArray = new JSONArray();
        // Array.get boxes primitive elements, so int[] entries arrive as Integer and pass the
        // standard-type check. Null elements throw NullPointerException at getClass, and arrays,
        // collections or maps inside an array go through the getter scan.
        int arrayLength = Array.getLength(obj);
        Object child;
        for (int i = 0; i < arrayLength; i++) {
            child = Array.get(obj, i);
            if (isStandardProperty(child.getClass())) {
                jsonArray.put(child);
            } else {
                jsonArray.put(objToJsonObject(child, includeNull, useAccessor));
            }
        }
        return jsonArray;
    }

    static JSONArray collectionToJsonArray(Collection<?> col, boolean includeNull, boolean useAccessor) throws JSONException, ParserException {
        JSONArray jsonArray = new JSONArray();
        // A null collection gives an empty array. Maps inside are converted to objects, nested
        // arrays or collections go through the getter scan, and a null element throws
        // NullPointerException.
        if (col != null) {
            for (Object obj : col) {
                if (obj instanceof Map<?, ?>) {
                    jsonArray.put(mapToJsonObject((Map<?, ?>) obj, includeNull, useAccessor));
                } else if (!isStandardProperty(obj.getClass())) {
                    jsonArray.put(objToJsonObject(obj, includeNull, useAccessor));
                } else {
                    jsonArray.put(obj);
                }
            }
        }
        return jsonArray;
    }

    private static boolean isStandardProperty(Class<?> clz) {
        // isAssignableFrom is called on clz, so clz matches when it is the listed type or a
        // supertype of it. Since callers pass runtime classes, this matches the eight wrapper
        // classes, String, and the class of a plain Object instance.
        return clz.isPrimitive()
                || clz.isAssignableFrom(Byte.class)
                || clz.isAssignableFrom(Short.class)
                || clz.isAssignableFrom(Integer.class)
                || clz.isAssignableFrom(Long.class)
                || clz.isAssignableFrom(Float.class)
                || clz.isAssignableFrom(Double.class)
                || clz.isAssignableFrom(Character.class)
                || clz.isAssignableFrom(String.class)
                || clz.isAssignableFrom(Boolean.class);
    }

}
