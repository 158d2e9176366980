/*
 * Read-only serializable holder for four CDN-related strings, exposed through getters with no
 * setters.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;

public class NLSCdn implements Serializable {
    private String secure;
    private String content;
    private String contentSecure;
    private String config;

    public String getSecure() {
        return secure;
    }

    public String getContent() {
        return content;
    }

    public String getContentSecure() {
        return contentSecure;
    }

    public String getConfig() {
        return config;
    }
}
