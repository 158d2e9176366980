/*
 * Immutable value pairing a configuration url with a version-code pattern; the constructor stores
 * both without checks, so either may be null, and toString shows both.
 */
package com.garlavo.services.manager;

import java.io.Serializable;

/**
 * A redirect rule of the service configuration: apps whose version code fully matches the
 * pattern (a regular expression) load their configuration from the url instead.
 */
public class VersionRedirect implements Serializable {

    /**
     * Fixed serial version, so a serialized instance stays readable while the two fields keep
     * their names and types.
     */
    private static final long serialVersionUID = 1L;

    private final String url;
    private final String versionPattern;

    public VersionRedirect(String url, String versionPattern) {
        this.url = url;
        this.versionPattern = versionPattern;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionPattern() {
        return versionPattern;
    }

    @Override
    public String toString() {
        return "VersionRedirect{" +
                "url='" + url + '\'' +
                ", versionPattern='" + versionPattern + '\'' +
                '}';
    }
}
