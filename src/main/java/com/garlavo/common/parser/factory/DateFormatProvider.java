package com.garlavo.common.parser.factory;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides an interface to get DateFormat instance.<br/>
 */
public interface DateFormatProvider {

    /**
     * Gets the {@link DateFormat} instance during parsing date string.
     *
     * @param pattern A pattern string to initialize the {@link DateFormat} instance;
     * @param timeZone Timezone info
     * @param locale Locale info
     * @return The {@link DateFormat} instance for the given pattern, timezone and locale.
     */
    DateFormat getFormatter(String pattern, TimeZone timeZone, Locale locale);

}
