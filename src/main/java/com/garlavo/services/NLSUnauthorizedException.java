/*
 * NLSException thrown by NLSCoreClient.execute for an HTTP 401 status, after it has asked
 * NLSClient for a new access token.
 */
package com.garlavo.services;

/**
 * Unauthorized exception.
 */
public class NLSUnauthorizedException extends NLSException {

  public NLSUnauthorizedException() {
    super();
  }

  public NLSUnauthorizedException(Throwable cause) {
    super(cause);
  }

  public NLSUnauthorizedException(String message) {
    super(message);
  }

  public NLSUnauthorizedException(String message, Throwable cause) {
    super(message, cause);
  }
}
