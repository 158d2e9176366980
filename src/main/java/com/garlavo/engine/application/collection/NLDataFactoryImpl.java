/*
 * Default NLDataFactory that builds each node type by directly constructing its matching
 * implementation class, with no creation hook; NLDataFactory.DEFAULT holds one instance.
 */
package com.garlavo.engine.application.collection;

public class NLDataFactoryImpl implements NLDataFactory {
    @Override
    public NLMutablePrimitive newPrimitive(Object value) {
        return new NLMutablePrimitiveImpl(value);
    }

    @Override
    public NLMutableArray newArray() {
        return new NLMutableArrayImpl();
    }

    @Override
    public NLMutableDictionary newDictionary() {
        return new NLMutableDictionaryImpl();
    }

    @Override
    public NLMutableDynamic newDynamic() {
        return new NLMutableDynamicImpl();
    }
}
