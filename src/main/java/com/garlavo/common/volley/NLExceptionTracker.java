/*
 * Deprecated callback reporting a networking exception with its URL and connection type.
 */
package com.garlavo.common.volley;

@Deprecated
public interface NLExceptionTracker {

    void networkingException(String url, Exception exception,int connectType);
}
