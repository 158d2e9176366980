/*
 * Runtime field annotation carrying an optional pattern, radix and time zone, defaulting to empty
 * strings and -1, with Transmit set true.
 */
package com.garlavo.common.parser.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Transmit(transmit = true)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Format {

    String pattern() default "";

    int radix() default -1;

    String timeZone() default "";
}
