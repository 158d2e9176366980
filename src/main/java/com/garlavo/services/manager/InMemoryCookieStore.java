/*
 * Implements java.net.CookieStore with a map from a scheme-and-host URI to a list of cookies, and
 * every method is synchronized on the store. add normalises the URI with cookieUri and replaces
 * any equal cookie. get walks every list, pruning expired cookies, and returns without duplicates
 * those stored under the same host or whose domain matches it. getCookies prunes the same way,
 * while getURIs and removeAll work on the keys directly.
 */
package com.garlavo.services.manager;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cookie store kept in memory only (cookies are gone after a process restart). Cookies are kept
 * per host of the uri they came with; expired cookies are dropped when read.
 */
public class InMemoryCookieStore implements CookieStore {

    /**
     * A null key can occur, because cookieUri turns a null uri into null and HashMap accepts a
     * null key.
     */
    private final Map<URI, List<HttpCookie>> mCookies = new HashMap<>();

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie is null");
        }
        URI key = cookieUri(uri);
        List<HttpCookie> cookies = mCookies.get(key);
        if (cookies == null) {
            cookies = new ArrayList<>();
            mCookies.put(key, cookies);
        } else {
            // HttpCookie equality compares name, domain and path, so a newer cookie with the same
            // three replaces the old one and moves to the end of the list.
            cookies.remove(cookie);
        }
        cookies.add(cookie);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        if (uri == null) {
            throw new NullPointerException("uri is null");
        }
        List<HttpCookie> result = new ArrayList<>();
        String host = uri.getHost();
        for (Map.Entry<URI, List<HttpCookie>> entry : mCookies.entrySet()) {
            Iterator<HttpCookie> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                HttpCookie cookie = iterator.next();
                // Reading also removes expired cookies from storage.
                if (cookie.hasExpired()) {
                    iterator.remove();
                    continue;
                }
                boolean sameHost = host != null && host.equalsIgnoreCase(entry.getKey().getHost());
                boolean domainMatch = host != null && cookie.getDomain() != null && HttpCookie.domainMatches(cookie.getDomain(), host);
                // contains keeps a cookie stored under two hosts from being returned twice.
                if ((sameHost || domainMatch) && !result.contains(cookie)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        for (List<HttpCookie> cookies : mCookies.values()) {
            Iterator<HttpCookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                HttpCookie cookie = iterator.next();
                if (cookie.hasExpired()) {
                    iterator.remove();
                } else if (!result.contains(cookie)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        // A copy of the keys; a key whose cookies have all expired and been pruned still appears.
        return new ArrayList<>(mCookies.keySet());
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie is null");
        }
        List<HttpCookie> cookies = mCookies.get(cookieUri(uri));
        return cookies != null && cookies.remove(cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        // True whenever at least one uri key existed, even if all of its cookies had already
        // expired.
        boolean changed = !mCookies.isEmpty();
        mCookies.clear();
        return changed;
    }

    /**
     * Cookies are keyed by scheme and host only, so paths of one host share an entry.
     */
    private static URI cookieUri(URI uri) {
        if (uri == null) {
            return null;
        }
        try {
            return new URI(uri.getScheme() == null ? "http" : uri.getScheme(), uri.getHost(), null, null);
        } catch (URISyntaxException e) {
            return uri;
        }
    }
}
