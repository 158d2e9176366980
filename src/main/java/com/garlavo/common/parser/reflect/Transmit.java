/*
 * Meta-annotation for annotation types, kept at runtime, carrying one transmit flag that defaults
 * to false; Format sets it true.
 */
package com.garlavo.common.parser.reflect;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Transmit {

    boolean transmit() default false;
}
