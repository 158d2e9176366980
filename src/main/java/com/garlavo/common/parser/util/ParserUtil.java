/*
 * Static helpers that pull element types out of reflective Type objects for arrays, Sets, Lists
 * and Maps, so a caller can learn what to build for each element. Each returns null when given
 * null or a type of another shape, including raw classes such as List.class that carry no type
 * arguments. The methods are independent and keep no state.
 */
package com.garlavo.common.parser.util;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParserUtil{

    /**
     * Private constructor, so the class cannot be instantiated from outside and is used only
     * through its static helpers.
     */
    private ParserUtil(){
    }

    /**
     * Handles both reflective array forms: a Class such as String[].class yields String.class, and
     * a GenericArrayType such as T[] or List<String>[] yields T or List<String>; non-array classes
     * fall through to null.
     */
    public static Type getArrayComponentType(Type exportArrayType) {
        if (exportArrayType == null)
            return null;
        if (exportArrayType instanceof Class) {
            Class cls = (Class) exportArrayType;
            if (cls.isArray())
                return cls.getComponentType();
        }
        if (exportArrayType instanceof GenericArrayType)
            return ((GenericArrayType) exportArrayType).getGenericComponentType();
        return null;
    }

    /**
     * Only a parameterized Set subtype qualifies, e.g. HashSet<Long> yields Long; a raw Set.class
     * is not a ParameterizedType and yields null. The argument is returned as is, so Set<? extends
     * Number> gives a WildcardType.
     */
    public static Type getSetComponentType(Type exportListType) {
        if (exportListType == null)
            return null;
        if (exportListType instanceof ParameterizedType) {
            ParameterizedType parameterizedType =
                    (ParameterizedType) exportListType;
            Type rawType = parameterizedType.getRawType();
            Class<?> listClass = (rawType != null && rawType instanceof Class<?>) ? (Class<?>) rawType : null;
            if (Set.class.isAssignableFrom(listClass)) {
                Type[] argumentTypes = parameterizedType.getActualTypeArguments();
                if (argumentTypes != null && argumentTypes.length > 0) {
                    return ((ParameterizedType) exportListType).getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }

    /**
     * Same shape test as the Set variant but against List, e.g. ArrayList<String> yields String.
     */
    public static Type getListComponentType(Type exportListType) {
        if (exportListType == null)
            return null;
        if (exportListType instanceof ParameterizedType) {
            ParameterizedType parameterizedType =
                    (ParameterizedType) exportListType;
            Type rawType = parameterizedType.getRawType();
            Class<?> listClass = (rawType != null && rawType instanceof Class<?>) ? (Class<?>) rawType : null;
            if (List.class.isAssignableFrom(listClass)) {
                Type[] argumentTypes = parameterizedType.getActualTypeArguments();
                if (argumentTypes != null && argumentTypes.length > 0) {
                    return ((ParameterizedType) exportListType).getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }

    /**
     * For a parameterized Map subtype returns the first type argument, e.g. Map<String, Integer>
     * yields String.
     */
    public static Type getMapKeyType(Type exportMapType) {
        if (exportMapType == null)
            return null;
        if (exportMapType instanceof ParameterizedType) {
            ParameterizedType parameterizedType =
                    (ParameterizedType) exportMapType;
            Type rawType = parameterizedType.getRawType();
            Class<?> mapClass = (rawType != null && rawType instanceof Class<?>) ? (Class<?>) rawType : null;
            if (Map.class.isAssignableFrom(mapClass)) {
                Type[] argumentTypes = parameterizedType.getActualTypeArguments();
                if (argumentTypes != null && argumentTypes.length >= 1) {
                    return ((ParameterizedType) exportMapType).getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }

    /**
     * Second type argument, so at least two are required; Map<String, Integer> yields Integer,
     * while anything else returns null.
     */
    public static Type getMapValueType(Type exportMapType) {
        if (exportMapType == null)
            return null;
        if (exportMapType instanceof ParameterizedType) {
            ParameterizedType parameterizedType =
                    (ParameterizedType) exportMapType;
            Type rawType = parameterizedType.getRawType();
            Class<?> mapClass = (rawType != null && rawType instanceof Class<?>) ? (Class<?>) rawType : null;
            if (Map.class.isAssignableFrom(mapClass)) {
                Type[] argumentTypes = parameterizedType.getActualTypeArguments();
                if (argumentTypes != null && argumentTypes.length >= 2) {
                    return ((ParameterizedType) exportMapType).getActualTypeArguments()[1];
                }
            }
        }
        return null;
    }


}
