package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * A base class for {@link TypeAdapterFactory}s implementations. This class hold a reference to the relative {@link
 * ParserStrategy}.<br/>
 */
public abstract class BaseAdapterFactory implements TypeAdapterFactory {

    /**
     * Set once at construction and passed to every adapter the subclass creates.
     */
    private final ParserStrategy mParserStrategy;

    /**
     * Construct the factory with a specified {@link ParserStrategy}.
     *
     * @param parserStrategy The {@link ParserStrategy} instance used for construction.
     */
    public BaseAdapterFactory(ParserStrategy parserStrategy) {
        // The strategy is stored as given, with no null check.
        this.mParserStrategy = parserStrategy;
    }

    /**
     * Gets the {@link ParserStrategy} instance used to initialize this {@link TypeAdapterFactory}.
     *
     * @return The {@link ParserStrategy} instance used to initialize this {@link TypeAdapterFactory}.
     */
    protected ParserStrategy getParserStrategy() {
        return mParserStrategy;
    }

}
