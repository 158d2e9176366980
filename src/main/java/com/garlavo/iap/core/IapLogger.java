/*
 * Wraps a single SLF4J logger named "NLIAP". Each instance prefixes its messages with a fixed
 * version tag and the simple name of the class given to create. The parameterized overloads pass
 * their arguments through to SLF4J's {} placeholders.
 */
package com.garlavo.iap.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper of Slf4J.
 */
public class IapLogger {
    private static final String NLIAP_LOGGER_TAG = "NLIAP";
    private static final Logger LOGGER = LoggerFactory.getLogger(NLIAP_LOGGER_TAG);

    public static IapLogger create(Class<?> clazz) {
        // A null class leaves the category null, and then only the version tag is prefixed.
        return new IapLogger(clazz == null ? null : clazz.getSimpleName());
    }

    private final String category;

    private IapLogger(String category) {
        this.category = category;
    }

    public void info(String message) {
        LOGGER.info(prefix() + message);
    }

    public void info(final String message, Object... params) {
        LOGGER.info(prefix() + message, params);
    }

    public void warn(String message) {
        LOGGER.warn(prefix() + message);
    }

    public void warn(String message, Object... params) {
        LOGGER.warn(prefix() + message, params);
    }

    public void error(String message) {
        LOGGER.error(prefix() + message);
    }

    public void error(String message, Object... params) {
        LOGGER.error(prefix() + message, params);
    }

    private String prefix() {
        // For example, create(DialogFactoryImpl.class).info("x") logs "[4.0.0-SNAPSHOT]
        // [DialogFactoryImpl] x".
        return this.category != null ? ("[4.0.0-SNAPSHOT] [" + this.category + "] ") : "[4.0.0-SNAPSHOT] ";
    }
}
