/*
 * Runtime-retained, member-less field marker whose Transmit meta-annotation sets transmit to
 * false, unlike Format's.
 */
package com.garlavo.common.parser.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Transmit(transmit = false)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ElementValue{
}
