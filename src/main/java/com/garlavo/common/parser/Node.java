/*
 * Describes one node in a parse target: a reflective Type, an optional key and the annotations
 * attached to it. A Field-based node takes the field's generic type, name and annotations, while
 * the type-only constructors leave the key null. Annotation lookups scan the stored array
 * linearly.
 */
package com.garlavo.common.parser;

import com.garlavo.common.parser.reflect.Transmit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Node {
    private final Type type;
    private final String key;
    private final Annotation[] annotations;


    public Node(Type type) {
        this(type, null, null);
    }

    public Node(Type type, Annotation[] annotations) {
        this(type, null, annotations);
    }

    public Node(Field field) {
        this(field.getGenericType(), field.getName(), field.getAnnotations());
    }

    public Node(Type type, String key, Annotation[] annotations) {
        this.type = type;
        this.key = key;
        this.annotations = annotations;
    }

    public Type type() {
        return type;
    }

    public String key() {
        return key;
    }

    public Annotation[] getAnnotations() {
        return annotations;
    }

    /**
     * Keeps only annotations whose own annotation type is marked with Transmit set to true.
     * Returns null when there are no annotations at all, but an empty array when some exist and
     * none qualify.
     */
    public Annotation[] getTransmittableAnnotations() {
        if (annotations != null && annotations.length > 0) {
            List<Annotation> list = new ArrayList<>();
            Transmit tm;
            for (Annotation a : annotations) {
                tm = a.annotationType().getAnnotation(Transmit.class);
                if (tm != null && tm.transmit()) {
                    list.add(a);
                }
            }
            return list.toArray(new Annotation[list.size()]);
        }
        return null;
    }

    public <A extends Annotation> A getAnnotation(Class<A> annotationType) {
        if (annotationType != null && annotations != null && annotations.length > 0) {
            for (Annotation a : annotations) {
                // Compares annotation types by identity, so only an exact type match is returned,
                // and only the first such match in the array.
                if (annotationType == a.annotationType()) {
                    return (A) a;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "ParserNode{" +
                "type=" + type +
                ", key='" + key + '\'' +
                ", annotations=" + Arrays.toString(annotations) +
                '}';
    }
}
