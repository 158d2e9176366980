/*
 * Declares parsing of the dynamic configuration and of its testings. Both exceptions here are
 * checked, so callers must catch or declare them. This ConfigurationParseException shares its
 * simple name with the unchecked one in BuiltInConfigurationParser, so code that uses both must
 * qualify which one it means.
 */
package com.garlavo.engine.application.data;

public interface DynamicConfigurationParser {

    DynamicConfiguration parse() throws ConfigurationParseException;

    interface DynamicTestingsParser {
        DynamicConfiguration.Testings parse() throws TestingsParseException;

        final class TestingsParseException extends Exception {

            private static final long serialVersionUID = -2165922050634273008L;

            public TestingsParseException(String detailMessage) {
                super(detailMessage);
            }

            public TestingsParseException(Throwable throwable) {
                super(throwable);
            }

            public TestingsParseException(String detailMessage, Throwable throwable) {
                super(detailMessage, throwable);
            }
        }
    }

    final class ConfigurationParseException extends Exception {

        private static final long serialVersionUID = -6122504050240548049L;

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
