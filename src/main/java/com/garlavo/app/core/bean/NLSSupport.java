/*
 * Read-only serializable holder for support contact strings: email, chat, url, tos and privacy,
 * exposed through getters only.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;

public class NLSSupport implements Serializable {
    private String email;
    private String chat;
    private String url;
    private String tos;
    private String privacy;

    public String getEmail() {
        return email;
    }

    public String getChat() {
        return chat;
    }

    public String getUrl() {
        return url;
    }

    public String getTos() {
        return tos;
    }

    public String getPrivacy() {
        return privacy;
    }
}
