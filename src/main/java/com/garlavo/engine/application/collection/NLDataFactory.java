package com.garlavo.engine.application.collection;

/**
 * Creates the mutable data nodes that the parsers fill. Wrap an instance in NLDataFactoryWrapper
 * to observe every node as it is created.
 */
public interface NLDataFactory {

    NLMutablePrimitive newPrimitive(Object value);

    NLMutableArray newArray();

    NLMutableDictionary newDictionary();

    /**
     * Dynamic nodes are what the XML parser builds: one node holds attributes, child elements and
     * text together.
     */
    NLMutableDynamic newDynamic();

    /**
     * A default instance, is neither mocked nor wrapped. If you want to create custom factory,
     * please remember to check out {@link NLDataFactoryWrapper} which wraps a factory.
     *
     * - {@link #newPrimitive(Object)} returns {@link NLMutablePrimitiveImpl} instance.
     * - {@link #newArray()} returns {@link NLMutableArrayImpl} instance.
     * - {@link #newDictionary()} returns {@link NLMutableDictionaryImpl} instance.
     * - {@link #newDynamic()} returns {@link NLMutableDynamicImpl} instance.
     */
    NLDataFactory DEFAULT = new NLDataFactoryImpl();
}
