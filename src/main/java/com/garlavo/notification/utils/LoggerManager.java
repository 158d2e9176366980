/*
 * Routes log calls to one SLF4J logger named "Notification_v4", shared by every subclass, after
 * prepending a bracketed prefix. The constructor builds the prefix once: tag "NLAirship" with
 * sub-tag "Push" gives "[NLAirship][Push]", and a null sub-tag gives just "[NLAirship]". Format
 * arguments pass through to SLF4J's {} placeholders.
 */
package com.garlavo.notification.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LoggerManager implements ILog {

    private final Logger logger;
    private final String subTag;

    public LoggerManager(String tag, String subTag) {
        logger = LoggerFactory.getLogger("Notification_v4");
        this.subTag = "[" + tag + "]" + (subTag == null ? "" : ("[" + subTag + "]"));
    }

    public void info(String format, Object... arguments) {
        logger.info(subTag + format, arguments);
    }

    public void info(String msg) {
        logger.info(subTag + msg);
    }

    public void warn(String format, Object... arguments) {
        logger.warn(subTag + format, arguments);
    }

    public void warn(String msg) {
        logger.warn(subTag + msg);
    }

    public void error(String format, Object... arguments) {
        logger.error(subTag + format, arguments);
    }

    public void error(String msg) {
        logger.error(subTag + msg);
    }

}
