/*
 * Checked exception used by the parser's adapters and factories, with the four standard
 * constructor forms of Exception.
 */
package com.garlavo.common.parser.exception;

/**
 * Indicates exceptions that throws during parsing.<br/>
 */
public class ParserException extends Exception {

    /**
     * Fixed so that serialized instances stay compatible as long as the class shape is kept.
     */
    private static final long serialVersionUID = -3451891568732139439L;

    public ParserException() {
        super();
    }

    public ParserException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ParserException(String detailMessage) {
        super(detailMessage);
    }

    public ParserException(Throwable throwable) {
        super(throwable);
    }

}
