/*
 * Mutable data node that gains a single add(NLData) operation.
 */
package com.garlavo.engine.application.collection;

public interface NLMutableArray extends NLMutableData {

    void add(NLData data);

}
