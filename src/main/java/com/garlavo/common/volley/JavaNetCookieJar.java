/*
 * Bridges OkHttp's cookie callbacks to a CookieHandler. Saving turns each OkHttp cookie back into
 * a Set-Cookie string and hands the handler a response-header map. Loading asks the handler for
 * request headers and parses the Cookie and Cookie2 values back into OkHttp cookies. Handler
 * failures are printed and treated as no cookies, so the request still goes out.
 */
package com.garlavo.common.volley;

import java.io.IOException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp cookie jar backed by a java.net CookieHandler (the app's CookieManager), so cookies set
 * through OkHttp and through java.net share one store.
 */
public class JavaNetCookieJar implements CookieJar {

    private final CookieHandler cookieHandler;

    public JavaNetCookieJar(CookieHandler cookieHandler) {
        this.cookieHandler = cookieHandler;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // A null handler makes the jar do nothing in both directions; an empty list sends nothing
        // to the handler.
        if (cookieHandler == null || cookies == null || cookies.isEmpty()) {
            return;
        }
        List<String> cookieStrings = new ArrayList<>();
        for (Cookie cookie : cookies) {
            cookieStrings.add(cookie.toString());
        }
        try {
            // Cookie.toString gives the Set-Cookie form with its attributes, so the handler
            // receives the cookies in the same form as a server's response header.
            cookieHandler.put(url.uri(), Collections.singletonMap("Set-Cookie", cookieStrings));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        if (cookieHandler == null) {
            return Collections.emptyList();
        }
        Map<String, List<String>> cookieHeaders;
        try {
            // No existing request headers are passed in, only the URI.
            cookieHeaders = cookieHandler.get(url.uri(), Collections.<String, List<String>>emptyMap());
        } catch (IOException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }

        // Stays null until a matching header appears, so a request without cookies gets the shared
        // empty list.
        List<Cookie> cookies = null;
        for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
            String key = entry.getKey();
            if (("Cookie".equalsIgnoreCase(key) || "Cookie2".equalsIgnoreCase(key))
                    && entry.getValue() != null && !entry.getValue().isEmpty()) {
                for (String header : entry.getValue()) {
                    if (cookies == null) {
                        cookies = new ArrayList<>();
                    }
                    cookies.addAll(decodeHeaderAsJavaNetCookies(url, header));
                }
            }
        }
        // The caller always gets a read-only list.
        return cookies != null ? Collections.unmodifiableList(cookies) : Collections.<Cookie>emptyList();
    }

    /**
     * A "Cookie" header holds "name=value" pairs split by ';' or ','; each becomes a cookie for the
     * request host. Values in double quotes are unquoted.
     */
    private List<Cookie> decodeHeaderAsJavaNetCookies(HttpUrl url, String header) {
        List<Cookie> result = new ArrayList<>();
        // Example: "a=1; $Path=/, b=\"x\"" yields cookie a with value 1 and cookie b with value x,
        // and the $Path part is skipped.
        for (String pair : header.split("[;,]")) {
            String trimmed = pair.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            int equals = trimmed.indexOf('=');
            // A pair without '=' is taken as a name with an empty value.
            String name = equals < 0 ? trimmed : trimmed.substring(0, equals).trim();
            // Attributes such as $Version or $Path of RFC 2965 cookies are not cookies themselves.
            if (name.isEmpty() || name.startsWith("$")) {
                continue;
            }
            String value = equals < 0 ? "" : trimmed.substring(equals + 1).trim();
            if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            try {
                // Each cookie gets the request host as its domain and the builder's defaults for
                // everything else, since a Cookie header carries only name and value.
                result.add(new Cookie.Builder().name(name).value(value).domain(url.host()).build());
            } catch (IllegalArgumentException e) {
                // A name or value OkHttp rejects is left out.
            }
        }
        return result;
    }
}
