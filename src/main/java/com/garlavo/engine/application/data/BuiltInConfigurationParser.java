/*
 * Declares parsing of the built-in configuration. Failures surface as ConfigurationParseException,
 * an unchecked RuntimeException, so callers of parse are not forced to catch it.
 */
package com.garlavo.engine.application.data;

public interface BuiltInConfigurationParser {

    BuiltInConfiguration parse() throws ConfigurationParseException;

    final class ConfigurationParseException extends RuntimeException {

        private static final long serialVersionUID = 6088446351510263920L;

        public ConfigurationParseException(String detailMessage) {
            super(detailMessage);
        }

        public ConfigurationParseException(Throwable throwable) {
            super(throwable);
        }

        public ConfigurationParseException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }
}
