/*
 * Keeps a static table from screen class to TrackingParamItem and turns calls into NLTracking
 * events. init loads NLTrackingHelperInit by reflection, and its mapping classes fill the table
 * through mapPageTracking. Page calls look up the host class and add a _trackAction value. They
 * then merge it onto the stored template, pass it through NLTrackingHelperManager's interceptor
 * and send it with trackPage. The plain event methods skip the table and send straight to
 * trackEvent, so page tracking only works for classes registered before the call.
 */
package com.garlavo.android.nltracking_plugin.api;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;

public class NLTrackingHelper {
    /**
     * Keyed by host Class. Entries are only added, and a page name can own at most one entry
     * because mapPageTracking refuses a second class with the same name.
     */
    private static ArrayMap<Class<?>, TrackingParamItem> mTrackingParamMap = new ArrayMap<>();

    /**
     * 初始化动态修改的Tracking Helper
     */
    public static void init() {
        // Loading by class name means a missing class, a failed cast or a failed constructor is
        // caught and printed. The table then stays empty, so every page call below does nothing.
        try {
            INLTrackingHelperInit helperInit = (INLTrackingHelperInit) Class
                    .forName("com.garlavo.android.nltracking_plugin.api.NLTrackingHelperInit").newInstance();
            helperInit.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans all entries for the same page name, matched case-sensitively by TextUtils.equals, and
     * returns early if one exists, so the first class registered for a name keeps it. Example: the
     * app table maps AppSearchActivity as "search" first, so the later SearchActivity call adds
     * nothing. A repeated host with a new, unused name replaces its earlier entry through put.
     */
    static void mapPageTracking(Class<?> host, String pageName, String category, String pageDetail,
            boolean isPageActionClick) {
        TrackingParamItem custom;
        custom = null;
        for (TrackingParamItem item : mTrackingParamMap.values()) {
            if (TextUtils.equals(item.getPageName(), pageName)) {
                custom = item;
                break;
            }
        }

        if (custom != null) {
            return;
        }

        TrackingParamItem item = new TrackingParamItem(host, "PAGE", pageName, category, pageDetail, isPageActionClick);
        mTrackingParamMap.put(host, item);
    }

    /**
     * Returns false when the host has no entry, as well as when its flag was registered false.
     */
    public static boolean isPageActionClick(Class<?> host) {
        TrackingParamItem item = mTrackingParamMap.get(host);
        return item != null && item.isPageActionClick();
    }

    /**
     * The wrappers below pass CLICK, START, STOP or ERROR as action. No table lookup or
     * interceptor is involved on this path.
     */
    public static void trackEvent(final String action, final String eventName, NLTrackingBasicParams params) {
        NLTrackingEventParams trackingParams = new NLTrackingEventParams(eventName, action);
        trackingParams.putAll(params);
        NLTracking.getInstance().trackEvent(trackingParams);
    }

    public static void trackClickEvent(String eventName, NLTrackingBasicParams params) {
        trackEvent("CLICK", eventName, params);
    }

    public static void trackStartEvent(String eventName, NLTrackingBasicParams params) {
        trackEvent("START", eventName, params);
    }

    public static void trackStopEvent(String eventName, NLTrackingBasicParams params) {
        trackEvent("STOP", eventName, params);
    }

    public static void trackErrorEvent(String eventName, NLTrackingBasicParams params) {
        trackEvent("ERROR", eventName, params);
    }

    public static void tryTrackPageStart(Class<?> host, NLTrackingBasicParams params) {
        innerTrackPage("START", host, params);
    }

    public static void tryTrackPageStop(Class<?> host, NLTrackingBasicParams params) {
        innerTrackPage("STOP", host, params);
    }

    public static void tryTrackPageClick(Class<?> host, NLTrackingBasicParams params) {
        innerTrackPage("CLICK", host, params);
    }

    /**
     * Hosts with no entry are ignored silently.
     */
    private static void innerTrackPage(String trackAction, Class<?> host, NLTrackingBasicParams params) {
        TrackingParamItem item = mTrackingParamMap.get(host);
        if (item == null) {
            return;
        }

        // Building a new params object keeps _trackAction out of the caller's params object.
        NLTrackingBasicParams trackingParams = new NLTrackingBasicParams();
        if (params != null) {
            trackingParams.putAll(params);
        }
        trackingParams.put("_trackAction", trackAction);
        // merge returns a new NLTrackingPageParams built from the stored template, with these
        // values put on it.
        NLTrackingPageParams pageParams = item.merge(trackingParams);
        NLTrackingPageParams interceptorParams = NLTrackingHelperManager.getInstance().interceptor(pageParams);
        // A null result from the interceptor drops the page event.
        if (interceptorParams != null) {
            NLTracking.getInstance().trackPage(interceptorParams);
        }
    }
}
