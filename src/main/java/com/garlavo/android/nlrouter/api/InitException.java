/*
 * Unchecked, so callers need not declare or catch it; it carries only a message.
 */
package com.garlavo.android.nlrouter.api;

/**
 * Thrown when the router is used before NLRouter.init(Application, String).
 */
public class InitException extends RuntimeException {

    public InitException(String message) {
        super(message);
    }
}
