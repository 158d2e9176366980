/*
 * A static helper that turns a message's Bundle into a Uri. Host keys and path keys are each tried
 * in order. Every key named in either array is left out of the query, even when its value was not
 * the one used.
 */
package com.garlavo.notification.impl.airship;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds a deep link "schema://host/path?key=value..." from a message's extras: host and path
 * come from the first non-empty extra among the given keys, the other extras become the query.
 */
final class DeepLinkUtil {

    private DeepLinkUtil() {
    }

    static Uri getUri(String schema, Message message, String[] hostKeys, String[] pathKeys) {
        Bundle bundle = message.bundle;
        String host = firstValue(bundle, hostKeys);
        // With no schema or no host there is no link, and null is returned.
        if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(host)) {
            return null;
        }
        Uri.Builder builder = new Uri.Builder().scheme(schema).authority(host);
        String path = firstValue(bundle, pathKeys);
        if (!TextUtils.isEmpty(path)) {
            // appendPath encodes the value as a single segment, so a "/" inside it becomes "%2F".
            builder.appendPath(path);
        }
        Set<String> used = new HashSet<>(Arrays.asList(hostKeys));
        used.addAll(Arrays.asList(pathKeys));
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!used.contains(key) && value != null) {
                // Non-string extras are written with String.valueOf; for example, an int 3 becomes
                // "3".
                builder.appendQueryParameter(key, String.valueOf(value));
            }
        }
        return builder.build();
    }

    private static String firstValue(Bundle bundle, String[] keys) {
        for (String key : keys) {
            // getString gives null for values that are not strings, so such keys are skipped here.
            String value = bundle.getString(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
