/*
 * Adds keyed storage to mutable data through put.
 */
package com.garlavo.engine.application.collection;

public interface NLMutableDictionary extends NLMutableData {

    void put(String key, NLData data);
}
