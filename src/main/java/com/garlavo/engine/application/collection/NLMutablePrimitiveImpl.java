/*
 * Wraps one raw value that get returns unchanged and the typed accessors convert; the no-argument
 * constructor stores null, and toString then prints an empty string rather than null.
 */
package com.garlavo.engine.application.collection;

public class NLMutablePrimitiveImpl extends NLMutableDataImpl implements NLMutablePrimitive {

    private static final long serialVersionUID = 7386846958326934336L;
    protected Object mPrimitive;

    public NLMutablePrimitiveImpl() {
        this(null);
    }

    public NLMutablePrimitiveImpl(final Object value) {
        set(value);
    }

    @Override
    public String toString() {
        final String value = stringValue();
        return value != null ? value : "";
    }

    @Override
    public Object get() {
        return mPrimitive;
    }

    @Override
    public void set(final Object value) {
        mPrimitive = value;
    }

    @Override
    public int type() {
        return TYPE_PRIMITIVE;
    }
}
