package com.garlavo.common.parser.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marked with Transmit using its default, so transmit is false for this annotation.
 */
@Transmit
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutoFill{

    /**
     * When true, DefaultExclusionStrategy skips the field.
     */
    boolean ignore() default false;

    /**
     * Defaults to an empty array.
     */
    String[] path() default {};

    /**
     * The key to look the field's value up by, if it differs from the field's name.<br>
     * default is an empty string.
     * @return the key string for the field
     */
    String key() default "";
}
