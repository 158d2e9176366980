/*
 * Decides which fields parsing skips: null, final and static fields are always skipped; otherwise
 * an AutoFill annotation's ignore flag decides, and fields without AutoFill are kept.
 */
package com.garlavo.common.parser.strategy;

import com.garlavo.common.parser.reflect.AutoFill;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DefaultExclusionStrategy implements ExclusionStrategy{

    @Override
    public boolean skip(Field field) {
        if (field == null){
            return true;
        }
        if (Modifier.isFinal(field.getModifiers())){
            return true;
        }
        if (Modifier.isStatic(field.getModifiers())){
            return true;
        }
        AutoFill annotation = field.getAnnotation(AutoFill.class);
        if (annotation != null){
            return annotation.ignore();
        }
        return false;
    }
}
