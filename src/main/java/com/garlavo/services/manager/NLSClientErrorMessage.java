/*
 * A mutable pair of an error code and a message. The no-argument constructor leaves the code at 0
 * and the message null, and 0 matches none of the listed negative codes.
 */
package com.garlavo.services.manager;

/**
 * Why NLSClient initialisation failed: a negative code (-1 unknown or bad asset config, -2 failed
 * geo, -3 parse error, -4 bad app key, -5 network error) and a message.
 */
public class NLSClientErrorMessage {

    private int errorCode;
    private String errorMessage;

    public NLSClientErrorMessage() {
    }

    public NLSClientErrorMessage(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // The message is quoted, so a null message prints as 'null'.
        return "NLSClientErrorMessage{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
