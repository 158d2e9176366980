/*
 * Marks code with a list of module names; CLASS retention keeps it from runtime reflection.
 */
package com.garlavo.android.nltracking_plugin.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AllModules {
    String[] moduleNames();
}
