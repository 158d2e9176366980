/*
 * Copies the caller's extras into an ArrayMap and leaves all composition to
 * NLRouter.composeNavigationUri. A null or empty map is passed on as null, so the caller's map is
 * never handed over and the uri carries no query.
 */
package com.garlavo.android.nlrouter.api;

import android.net.Uri;

import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * Builds a router uri ({@code <scheme>://<host>[/<path>][?k=v&...]}) in the app scheme given to
 * NLRouter.init.
 */
public final class RouteUriBuilder {

    private RouteUriBuilder() {
    }

    public static Uri buildUri(String host, String path, Map<String, String> extras) {
        ArrayMap<String, String> queryExtras = null;
        if (extras != null && !extras.isEmpty()) {
            queryExtras = new ArrayMap<>();
            queryExtras.putAll(extras);
        }
        return NLRouter.composeNavigationUri(host, path, queryExtras);
    }
}
