/*
 * Represents missing data: its type makes isUndefined true, and all other accessors keep the base
 * defaults.
 */
package com.garlavo.engine.application.collection;

final class NLUndefined extends NLMutableDataImpl {

    private static final long serialVersionUID = -3677198466815755537L;

    @Override
    public String toString() {
        return "undefined";
    }

    @Override
    public int type() {
        return TYPE_UNDEFINED;
    }
}
