/*
 * Helpers for Adobe visitor identity and tracking parameters. setVisitorCookie stores the visitor
 * or tracking id and report suite as cookies for a host in the process-wide default cookie
 * handler, creating that handler if none is set. The ids are fetched from Adobe Analytics by
 * blocking for up to a second per call. copyParams removes internal name keys before copying a
 * map, and ParamUtil checks config against fixed tracker names.
 */
package com.garlavo.android.tracking.adobe;

import android.text.TextUtils;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Analytics;
import com.garlavo.android.tracking.core.tracker.NLTrackerUtil;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class AdobeVisitorUtils {

    /**
     * If no default handler is installed, a new CookieManager is set and the lookup repeats, so
     * the result is never null.
     */
    private static CookieHandler getCookieHandler() {
        CookieHandler cookieManager = CookieHandler.getDefault();
        if (cookieManager == null) {
            CookieHandler.setDefault(new CookieManager());
            cookieManager = getCookieHandler();
        }

        return cookieManager;
    }

    static Map<String, String> copyParams(Map<String, String> params) {
        if (params == null) {
            return new HashMap<>(0);
        } else {
            // The removals change the caller's map itself, not just the returned copy.
            params.remove("_OAPageName");
            params.remove("_OAEventName");
            params.remove("_OAMediaName");
            return new HashMap<>(params);
        }
    }

    static void setVisitorCookie(String host, String reportSuite) {
        if (!TextUtils.isEmpty(host)) {
            if (!host.startsWith("http")) {
                host = "http://" + host;
            }

            CookieHandler cookieManager = getCookieHandler();
            Map<String, List<String>> headers = new HashMap<>(1);
            List<String> cookies = new ArrayList<>();
            // This may block for up to two seconds: one second for the visitor id and, if that is
            // empty, another for the tracking id.
            cookies.add("appvisitorid=" + getVisitorOrTrackingId());
            cookies.add("appreportsuites=" + reportSuite);
            headers.put("Set-cookie", cookies);

            try {
                // A malformed host or failed store is only printed, so the cookies are silently
                // not set.
                cookieManager.put(new URI(host), headers);
            } catch (IOException | URISyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    private static String fetchTrackingIdentifier() {
        final CountDownLatch identifierLatch = new CountDownLatch(1);
        final String[] identifier = new String[]{""};
        Analytics.getTrackingIdentifier(new AdobeCallback<String>() {
            public void call(String s) {
                identifier[0] = s;
                identifierLatch.countDown();
            }
        });

        try {
            identifierLatch.await(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The value stays "" if no callback arrives within a second. The literal "{}" is returned
        // as null, so the caller treats it as missing.
        return "{}".equals(identifier[0]) ? null : identifier[0];
    }

    private static String fetchVisitorIdentifier() {
        final CountDownLatch identifierLatch = new CountDownLatch(1);
        final String[] identifier = new String[]{""};
        Analytics.getVisitorIdentifier(new AdobeCallback<String>() {
            public void call(String s) {
                identifier[0] = s;
                identifierLatch.countDown();
            }
        });

        try {
            identifierLatch.await(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return "{}".equals(identifier[0]) ? null : identifier[0];
    }

    private static String getVisitorOrTrackingId() {
        String visitor = fetchVisitorIdentifier();
        // The tracking identifier is fetched only when the visitor identifier is null or empty.
        return !TextUtils.isEmpty(visitor) ? visitor : fetchTrackingIdentifier();
    }

    static class ParamUtil extends NLTrackerUtil.NLTrackerParamUtil {

        static boolean checkParamsValid(Map<String, String> configInitParams, Map<String, Object> trackParams) {
            // Delegates to the base check, passing the two fixed tracker names for this module.
            return checkParamsMapValid("OA_Tracker", "OA_MediaTracker", configInitParams, trackParams);
        }

    }
}
