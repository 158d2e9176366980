package com.garlavo.common.parser.strategy;

import java.lang.reflect.Field;

public interface ExclusionStrategy {

    /**
     * Whether skip map field to json in parse stage.
     *
     * @param field The field be the map of json.
     *
     * @return {@code Boolean} - True(skip json map field), False(not skip json map field).
     */
    boolean skip(Field field);

}
