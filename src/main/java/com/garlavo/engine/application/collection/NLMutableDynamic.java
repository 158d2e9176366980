/*
 * Combines a raw value, keyed entries and a list of peers.
 */
package com.garlavo.engine.application.collection;

public interface NLMutableDynamic extends NLMutablePrimitive, NLMutableDictionary {

    void peer(NLData data);
}
