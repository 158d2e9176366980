package com.garlavo.engine.application.collection;

/**
 * A wrapper for {@link NLDataFactory}. We can wrap a factory instance, and do some hook between
 * data generate operations.
 */
public class NLDataFactoryWrapper implements NLDataFactory {

    /**
     * Every create call goes to this factory, and the wrapper only adds the onDataCreated
     * callback.
     */
    private final NLDataFactory mDataFactory;

    /**
     * A null factory is rejected here, so the delegating methods never need a null check.
     */
    public NLDataFactoryWrapper(NLDataFactory dataFactory) throws NullPointerException {
        if (dataFactory == null) {
            throw new NullPointerException("Data factory cannot be null.");
        }
        mDataFactory = dataFactory;
    }

    @Override
    public NLMutablePrimitive newPrimitive(Object value) {
        final NLMutablePrimitive data = mDataFactory.newPrimitive(value);
        // The hook runs after the delegate has built the node and before the node is returned. The
        // caller therefore gets the same instance the hook saw.
        onDataCreated(data);
        return data;
    }

    @Override
    public NLMutableArray newArray() {
        final NLMutableArray data = mDataFactory.newArray();
        onDataCreated(data);
        return data;
    }

    @Override
    public NLMutableDictionary newDictionary() {
        final NLMutableDictionary data = mDataFactory.newDictionary();
        onDataCreated(data);
        return data;
    }

    @Override
    public NLMutableDynamic newDynamic() {
        final NLMutableDynamic data = mDataFactory.newDynamic();
        onDataCreated(data);
        return data;
    }

    /**
     * A callback when a new data instance is created by {@link #newPrimitive(Object)},
     * {@link #newArray()}, {@link #newDictionary()}, {@link #newDynamic()}.
     */
    protected void onDataCreated(NLMutableData data) {

    }
}
