/*
 * Fills a plain object field by field: it descends to the key's sub-reader, obtains the instance
 * from the strategy, and parses every non-skipped field, inherited ones included, with the field's
 * own adapter against that same reader. Keys consumed by fields are recorded so the remaining keys
 * can be gathered into a map and stored in each field marked AdditionalProperties.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseTypeAdapter;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.reflect.AdditionalProperties;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于反射处理的处理类。
 */
public class ReflectiveTypeAdapter extends BaseTypeAdapter<Object> {

    public ReflectiveTypeAdapter(ParserStrategy parserStrategy) {
        super(parserStrategy);
    }

    @Override
    protected Object parse(Reader reader, Node node, String key) throws ParserException {
        // A null key means the given reader already holds the object's data.
        if (key != null) {
            reader = reader.getReader(key);
        }
        if (reader == null) {
            return null;
        }
        Object instance = getInstance(node.type(), reader.getString(null));
        Field[] allFields = instance == null ? null : getAllFields(instance.getClass());
        // If the strategy gives no instance, null is returned and no field is read.
        if (allFields == null) {
            return null;
        }
        List<String> mappedFields = new ArrayList<>();
        for (Field field : allFields) {
            // Access is opened before anything else so that private fields can be written by
            // setValue.
            field.setAccessible(true);
            if (skip(field)) continue;
            TypeAdapter typeAdapter = getTypeAdapter(field.getGenericType());
            if (typeAdapter == null) {
                Parser.getLogger().warn("An error occurs during parsing the field \"" + field.getName() + "\", can not find the type adapter of this field.");
            } else {
                try {
                    Object value = typeAdapter.parse(reader, new Node(field));
                    setValue(instance, field, value);
                    // The key is recorded only when parsing did not throw, so a field whose parse
                    // fails leaves its key to the additional properties.
                    String matchKey = getMatchKey(field);
                    if (matchKey != null) {
                        mappedFields.add(matchKey);
                    }
                } catch (ParserException e) {
                    Parser.getLogger().warn("Failed to parse data for the parameter {}. exception: {}", key, e);
                }
            }
        }
        List<Field> fields = getAdditionalPropertiesFields(allFields);
        if (!fields.isEmpty()) {
            List<String> keys = reader.getKeys();
            // E.g. reader keys [id, name, extra] with plain fields id and name leave only [extra].
            keys.removeAll(mappedFields);
            Map<String, Object> additionalProperties = getAdditionalProperties(reader, keys);
            for (Field field : fields) {
                // Every annotated field receives the same map object.
                setValue(instance, field, additionalProperties);
            }
        }
        return instance;
    }

    /**
     * Converts each leftover key's sub-reader with toObject and drops keys whose reader or value
     * is null; the map is sized by the key count.
     */
    private Map<String, Object> getAdditionalProperties(Reader reader, List<String> keys) {
        Map<String, Object> additionalProperties = new HashMap<>(keys.size());
        for (String key : keys) {
            Reader reader1 = reader.getReader(key);
            if (reader1 != null) {
                Object obj = reader1.toObject();
                if (obj != null) {
                    additionalProperties.put(key, obj);
                }
            }
        }
        return additionalProperties;
    }

    private List<Field> getAdditionalPropertiesFields(Field[] allFields) {
        List<Field> fields = new ArrayList<>();
        for (Field field : allFields) {
            if (field.getAnnotation(AdditionalProperties.class) != null) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Returns the reader key a field consumes, or null when none can be named: an
     * AdditionalProperties field, an ignored AutoFill, a path of two or more segments, or a single
     * segment combined with a key.
     */
    private String getMatchKey(Field field) {
        AdditionalProperties additionalPropertiesAnnotation = field.getAnnotation(AdditionalProperties.class);
        if (additionalPropertiesAnnotation != null) {
            return null;
        }

        AutoFill autoFillAnnotation = field.getAnnotation(AutoFill.class);
        if (autoFillAnnotation != null) {
            String key = autoFillAnnotation.key();
            String[] paths = autoFillAnnotation.path();
            boolean ignore = autoFillAnnotation.ignore();
            if (ignore
                    || paths.length > 1
                    || (paths.length == 1 && !key.isEmpty())) {
                return null;
            } else if (paths.length == 1) {
                return paths[0];
            } else if (!key.isEmpty()) {
                return key;
            }
        }
        return field.getName();
    }

    protected void setValue(Object instance, Field field, Object value) {
        // Null values are never written, so such a field keeps whatever value the instance already
        // had.
        if (instance == null || field == null || value == null) return;
        try {
            field.set(instance, value);
        } catch (IllegalAccessException e) {
            Parser.getLogger().warn("Failed to set value \"{}\" to failed \"{}\". exception: {}", value, field, e);
        }
    }

    /**
     * Walks up the class chain, subclass fields first, stopping before Object; static fields are
     * included because getDeclaredFields returns them.
     */
    public Field[] getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        while (clazz != null && clazz != Object.class) {
            Field[] declaredFields = clazz.getDeclaredFields();
            if (declaredFields != null) {
                fields.addAll(Arrays.asList(declaredFields));
            }
            clazz = clazz.getSuperclass();
        }
        return fields.toArray(new Field[fields.size()]);
    }
}
