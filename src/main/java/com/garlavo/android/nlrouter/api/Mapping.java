/*
 * One immutable route target that answers two questions for the router. isMatched says whether a
 * full uri belongs to it, and parseExtras builds the Bundle a route to it carries. Both parse the
 * uri string again on each call and use the positional pathExtraRules. isMatched checks only the
 * host and the number of segments, never segment values. pathExtraRules is held by reference, not
 * copied.
 */
package com.garlavo.android.nlrouter.api;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Map;

/**
 * One router table entry: a uri host and the activity or fragment it opens.
 *
 * pathExtraRules, when given, names path segments: each entry maps the segment's position
 * ("0" for the first segment after the host) to the extra key that receives it. A uri matches
 * when its host is this host and its path has every segment a rule names.
 */
public class Mapping {

    private final String host;
    private final Class<? extends Activity> targetActivity;
    private final Class<? extends Fragment> targetFragment;
    /**
     * Keys are segment positions as decimal strings and values are extra keys. May be null,
     * meaning no positional rules.
     */
    private final ArrayMap<String, String> pathExtraRules;
    private final String fragmentMenuTitleKey;
    private final String parentActivityHost;

    public Mapping(String host, Class<? extends Activity> targetActivity, Class<? extends Fragment> targetFragment,
                   ArrayMap<String, String> pathExtraRules) {
        this(host, targetActivity, targetFragment, pathExtraRules, null, null);
    }

    public Mapping(String host, Class<? extends Activity> targetActivity, Class<? extends Fragment> targetFragment,
                   ArrayMap<String, String> pathExtraRules, String fragmentMenuTitleKey, String parentActivityHost) {
        this.host = host;
        this.targetActivity = targetActivity;
        this.targetFragment = targetFragment;
        this.pathExtraRules = pathExtraRules;
        this.fragmentMenuTitleKey = fragmentMenuTitleKey;
        this.parentActivityHost = parentActivityHost;
    }

    public String getHost() {
        return host;
    }

    public Class<? extends Activity> getTargetActivity() {
        return targetActivity;
    }

    public Class<? extends Fragment> getTargetFragment() {
        return targetFragment;
    }

    public String getFragmentMenuTitleKey() {
        return fragmentMenuTitleKey;
    }

    public String getParentActivityHost() {
        return parentActivityHost;
    }

    /**
     * The mapping of the default host is the fallback for uris nothing else matches.
     */
    public boolean isDefault() {
        return TextUtils.equals(host, NLRouter.s_NLROUTER_DEFAULT_HOST);
    }

    public boolean isMatched(String fullUri) {
        if (TextUtils.isEmpty(fullUri)) {
            return false;
        }
        Uri uri = Uri.parse(fullUri);
        // The host must match exactly, including case. A uri without an authority has a null host,
        // so it matches only a mapping whose host is null.
        if (!TextUtils.equals(host, uri.getHost())) {
            return false;
        }
        if (pathExtraRules != null) {
            int segments = uri.getPathSegments().size();
            for (String position : pathExtraRules.keySet()) {
                // A key that is not a number becomes -1 and fails here, so a mapping holding such
                // a key never matches any uri.
                int index = parsePosition(position);
                if (index < 0 || index >= segments) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Extras of a route: router_full_uri, router_host, router_path (the path after the host, only
     * when there is one), the named path segments, every query parameter as a string, then the
     * extras of the route data (these win on equal keys).
     */
    public Bundle parseExtras(NLRouterData nlRouterData, String fullUri) {
        Bundle extras = new Bundle();
        if (!TextUtils.isEmpty(fullUri)) {
            Uri uri = Uri.parse(fullUri);
            extras.putString(NLRouter.s_NLROUTER_BUNDLE_KEY_FULL_URI, fullUri);
            extras.putString(NLRouter.s_NLROUTER_BUNDLE_KEY_HOST, uri.getHost());

            String path = uri.getPath();
            // Strips every leading slash, so "/a/b" and "//a/b" both give "a/b". A bare "/" ends
            // up empty, and no path extra is added.
            while (path != null && path.startsWith("/")) {
                path = path.substring(1);
            }
            if (!TextUtils.isEmpty(path)) {
                extras.putString(NLRouter.s_NLROUTER_BUNDLE_KEY_PATH, path);
            }

            if (pathExtraRules != null) {
                List<String> segments = uri.getPathSegments();
                for (Map.Entry<String, String> rule : pathExtraRules.entrySet()) {
                    int index = parsePosition(rule.getKey());
                    // Out-of-range positions and empty extra keys are skipped instead of failing.
                    // Calling this on a uri that isMatched rejects yields extras without those
                    // segments.
                    if (index >= 0 && index < segments.size() && !TextUtils.isEmpty(rule.getValue())) {
                        extras.putString(rule.getValue(), segments.get(index));
                    }
                }
            }

            // getQueryParameterNames throws for opaque uris such as mailto:x, so only hierarchical
            // uris are read for query parameters.
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    // getQueryParameter returns only the first, decoded value of a repeated name.
                    // Because query parameters are written after the path rules, a parameter named
                    // like a path extra key overwrites the segment value.
                    extras.putString(name, uri.getQueryParameter(name));
                }
            }
        }
        if (nlRouterData != null && nlRouterData.getBundle() != null) {
            // Added last, so route data replaces any uri-derived value, including the router_*
            // keys. With an empty fullUri, the bundle holds only the route data.
            extras.putAll(nlRouterData.getBundle());
        }
        return extras;
    }

    /**
     * "-5" parses to -5, which the callers' range checks reject just like a non-number.
     */
    private static int parsePosition(String position) {
        try {
            return Integer.parseInt(position);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String toString() {
        // Leaves out pathExtraRules and fragmentMenuTitleKey.
        return "Mapping{" +
                "host='" + host + '\'' +
                ", targetActivity=" + targetActivity +
                ", targetFragment=" + targetFragment +
                ", parentActivityHost='" + parentActivityHost + '\'' +
                '}';
    }
}
