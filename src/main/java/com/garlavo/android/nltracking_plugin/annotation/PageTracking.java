/*
 * A type-level annotation whose attributes line up with mapPageTracking's page name, detail,
 * category and action-click flag. CLASS retention means runtime reflection cannot read it.
 */
package com.garlavo.android.nltracking_plugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface PageTracking {
    String pageName() default "";

    String pageDetail() default "";

    String category() default "";

    boolean isActionClick() default false;
}
