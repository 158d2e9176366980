/*
 * Holds the key names for the HTTP code, code, message and URL fields of QoS messages; the private
 * constructor blocks instantiation.
 */
package com.garlavo.media.core;

public class NLConstants {
    public static final String QOSMessageHttpCodeName = "httpCode";
    public static final String QOSMessageCodeName = "code";
    public static final String QOSMessageMsgName = "message";
    public static final String QOSMessageUrlName = "url";

    private NLConstants() {
    }
}
