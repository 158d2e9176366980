package com.garlavo.engine.application.collection;

/**
 * The interface to introducing set id as Data.
 */
public interface NLMutableData extends NLData {

    /**
     * Replaces the id returned by getId.
     */
    void setId(String id);
}
