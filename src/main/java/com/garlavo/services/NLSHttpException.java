/*
 * NLSException that carries the HTTP status NLSCoreClient.execute saw for a response code of 400
 * or more.
 */
package com.garlavo.services;

/**
 * http request exception.
 */
public class NLSHttpException extends NLSException {

  private int errorCode;
  
  public NLSHttpException(String message, int errorCode) {
    super(message);
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
