/*
 * Supplies route data for a uri, so a route started from a uri alone still carries extras and
 * options.
 */
package com.garlavo.android.nlrouter.api;

import android.content.Context;
import android.net.Uri;

/**
 * Turns a bare uri into the route data (extras, flags, animations) used when the caller gave none.
 */
public interface INLRouterTransformUriToEntryInterceptor {

    NLRouterData transformUriToEntry(Context context, Uri uri);
}
