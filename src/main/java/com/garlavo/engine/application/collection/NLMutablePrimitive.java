/*
 * Adds a settable raw value to mutable data.
 */
package com.garlavo.engine.application.collection;

public interface NLMutablePrimitive extends NLMutableData {

    void set(Object value);
}
