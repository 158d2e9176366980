/*
 * Walks a chain of config URLs, starting at the given URL. After each fetched configuration is
 * handed to setConfiguration, resolveNext moves to the URL of the first redirect rule whose
 * version pattern matches the app version, or marks the walk finished when none does. Callers loop
 * over isFinished, getUrl, setConfiguration and resolveNext in that order.
 */
package com.garlavo.services.manager;

import java.util.List;
import java.util.regex.Pattern;

class ServiceConfigResolver {

    private String url;
    private String version;
    private NLSConfiguration configuration;
    private boolean finished = false;

    public ServiceConfigResolver(String url) {
        this.url = url;
    }

    /**
     * Ignores its argument and only returns this for chaining.
     */
    public ServiceConfigResolver setPlatform(String platform) {
        return this;
    }

    public ServiceConfigResolver setVersion(int ver) {
        // Built from an int, so the version is never blank; for example, 123 becomes the text 123.
        this.version = normalizeVersion(String.valueOf(ver));
        return this;
    }

    public ServiceConfigResolver setConfiguration(NLSConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public NLSConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isFinished() {
        return finished;
    }

    private String findRedirectUrl() {
        VersionRedirect redirect = findMatchingRule(configuration);
        return redirect != null ? redirect.getUrl() : null;
    }

    public void resolveNext() {
        // Uses the configuration from the latest setConfiguration call. With no configuration, no
        // version or no matching rule, the URL becomes null and the walk ends.
        url = findRedirectUrl();
        if (url == null) {
            finished = true;
        }
    }

    private static String normalizeVersion(String ver) {
        if (ver != null) {
            String trimmed = ver.trim();
            if (trimmed.length() != 0) {
                return trimmed;
            }
        }
        return null;
    }

    private VersionRedirect findMatchingRule(NLSConfiguration configuration) {
        if (configuration != null && version != null) {
            List<VersionRedirect> rules = configuration.redirects;
            if (rules != null) {
                for (VersionRedirect rule : rules) {
                    // The first matching rule in list order wins.
                    if (matches(rule.getVersionPattern(), version))
                        return rule;
                }
            }
        }
        return null;
    }

    private static boolean matches(String rule, String ver) {
        // Pattern.matches needs the whole version to match: the pattern 12.* matches 123, while 2
        // does not. An empty pattern never matches.
        return rule.length() != 0 && Pattern.matches(rule, ver);
    }
}
