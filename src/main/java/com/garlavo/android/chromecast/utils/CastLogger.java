/*
 * Wraps one shared slf4j logger so every message carries a fixed build label and, when created for
 * a class, that class's simple name in brackets. create is the only way to get an instance; each
 * level method prepends the prefix and passes the result, with any arguments, to the shared
 * logger.
 */
package com.garlavo.android.chromecast.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to handle logging
 */
public class CastLogger
{
    
    private static final Logger logger = LoggerFactory.getLogger("NLChromecast");
    
    private final String tag;
    
    private CastLogger(String tag)
    {
        this.tag = tag;
    }
    
    private String buildPrefix()
    {
        // With a null tag the bracketed name is left out, so create(null) logs only the build
        // label.
        return tag == null ? "[5.0.0-SNAPSHOT] " : "[5.0.0-SNAPSHOT] [" + tag + "] ";
    }
    
    public static CastLogger create(Class<?> clazz)
    {
        return new CastLogger(clazz == null ? null : clazz.getSimpleName());
    }
    
    public void debug(String message)
    {
        logger.debug(buildPrefix() + message);
    }
    
    public void error(String message)
    {
        logger.error(buildPrefix() + message);
    }
    
    public void info(String message)
    {
        logger.info(buildPrefix() + message);
    }
    
    public void warn(String message)
    {
        logger.warn(buildPrefix() + message);
    }
    
    public void debug(String message, Object... args)
    {
        // The prefix is joined to the format string itself, so args still fill the message's own
        // placeholders in order.
        logger.debug(buildPrefix() + message, args);
    }
    
    public void error(String message, Object... args)
    {
        logger.error(buildPrefix() + message, args);
    }
    
    public void info(String message, Object... args)
    {
        logger.info(buildPrefix() + message, args);
    }
    
    public void warn(String message, Object... args)
    {
        logger.warn(buildPrefix() + message, args);
    }
}
