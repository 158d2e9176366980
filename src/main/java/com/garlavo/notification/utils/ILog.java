/*
 * Logging contract offering info, warn and error levels, each as a plain message or formatted
 * arguments.
 */
package com.garlavo.notification.utils;

public interface ILog {

    void info(String format, Object... arguments);

    void info(String msg);

    void warn(String format, Object... arguments);

    void warn(String msg);

    void error(String format, Object... arguments);

    void error(String msg);
}
