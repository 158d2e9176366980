/*
 * Read-only serializable holder for the personalization and drmlp strings, with getters only.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;

public class NLSService implements Serializable {
    private String personalization;
    private String drmlp;

    public String getPersonalization() {
        return personalization;
    }

    public String getDrmlp() {
        return drmlp;
    }
}
