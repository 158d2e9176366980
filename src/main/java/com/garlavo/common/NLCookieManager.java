/*
 * Static entry points read, add and remove HTTP cookies by routing each call through an adapter
 * over the java.net CookieStore held by the Volley cookie manager. Nothing is cached: every call
 * builds a fresh adapter, so each operation works against whichever store that manager returns at
 * the time of the call.
 */
package com.garlavo.common;

import com.garlavo.common.volley.NLVolley;

import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class NLCookieManager {
    public static List<HttpCookie> getCookie(URI uri) {
        return getCookieAdapter().getCookie(uri);
    }

    public static void putCookie(URI uri, HttpCookie cookie) {
        getCookieAdapter().putCookie(uri, cookie);
    }

    public static void removeCookie(URI uri, HttpCookie cookie) {
        getCookieAdapter().removeCookie(uri, cookie);
    }

    /**
     * Thin pass-through from the adapter interface to a CookieStore; it holds no state besides the
     * wrapped store.
     */
    private static class CookieStoreAdapter implements NLCookieAdapter {

        private CookieStore cookieStore;

        public CookieStoreAdapter(CookieStore cookieStore) {
            this.cookieStore = cookieStore;
        }

        @Override
        public List<HttpCookie> getCookie(URI uri) {
            return cookieStore.get(uri);
        }

        @Override
        public void putCookie(URI uri, HttpCookie cookie) {
            cookieStore.add(uri, cookie);
        }

        @Override
        public void removeCookie(URI uri, HttpCookie cookie) {
            // CookieStore.remove reports whether a cookie was removed, but that result is dropped
            // here.
            cookieStore.remove(uri, cookie);
        }
    }

    public static NLCookieAdapter getCookieAdapter() {
        CookieHandler.getDefault();
        return new CookieStoreAdapter(NLVolley.getCookieManager().getCookieStore());
    }


    interface NLCookieAdapter {
        List<HttpCookie> getCookie(URI uri);

        void putCookie(URI uri, HttpCookie cookie);

        void removeCookie(URI uri, HttpCookie cookie);

    }
}
