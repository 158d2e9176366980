/*
 * Hook that maps a data node and its raw string to a string.
 */
package com.garlavo.engine.application.collection;

public interface NLDataResolver {

    String resolveData(NLData data, String value);

}
