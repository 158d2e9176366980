/*
 * Holds one page's tracking template: a NLTrackingPageParams built from the page name with track
 * type, optional category and optional page detail. It also keeps the host class and an
 * action-click flag. NLTrackingHelper keeps one item per host class. On each page event it calls
 * merge, which builds a new params object from the template and that event's values.
 */
package com.garlavo.android.nltracking_plugin.api;

import android.text.TextUtils;

import com.garlavo.android.tracking.core.CONST;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;

public class TrackingParamItem {

    /**
     * Only the constructor writes this template; merge reads it to build each event's params.
     */
    private NLTrackingPageParams mTrackingParams;

    private Class<?> mHost;

    private boolean mIsPageActionClick;

    private String mPageName;

    /**
     * Adds extra param key names on top of CONST.Key. Only pageDetail is used here, as the key for
     * the constructor's page detail.
     */
    public static class ExtendedKey extends CONST.Key {
        public static final String pageDetail = "page_detail";
        public static final String purchaseName = "purchaseName";
        public static final String purchaseOrderId = "purchaseOrderId";
        public static final String purchaseSku = "purchaseSku";
        public static final String isPPVPackage = "isPPVPackage";
        public static final String errorMessage = "errorMessage";
        public static final String favoritesList = "favorites_list";
        public static final String id = "id";
        public static final String name = "name";
        public static final String downloadQuality = "downloadQuality";
        public static final String homeTeamName = "homeTeamName";
        public static final String awayTeamName = "awayTeamName";
        public static final String gameStartDate = "gameStartDate";
        public static final String gameType = "gameType";
    }

    /**
     * A convenience form with no page detail and action-click off.
     */
    public TrackingParamItem(Class<?> host, String trackType, String pageName, String category) {
        this(host, trackType, pageName, category, null, false);
    }

    /**
     *
     * @param host
     * @param trackType
     * @param pageName 页面名称
     * @param category
     * @param pageDetail
     * @param hasIsPageActionClick 该页面是否需要点击事件支持
     */
    public TrackingParamItem(Class<?> host, String trackType, String pageName, String category, String pageDetail,
            boolean hasIsPageActionClick) {
        mTrackingParams = new NLTrackingPageParams(pageName);
        mTrackingParams.setTrackType(trackType);
        // An empty or null category or pageDetail is left out of the template rather than stored.
        // The mapping tables pass "" for both, so their templates carry only the page name and
        // track type.
        if (!TextUtils.isEmpty(category)) {
            mTrackingParams.setTrackCategory(category);
        }
        if (!TextUtils.isEmpty(pageDetail)) {
            mTrackingParams.put(ExtendedKey.pageDetail, pageDetail);
        }
        mIsPageActionClick = hasIsPageActionClick;
        mPageName = pageName;
        mHost = host;
    }

    public String getPageName() {
        return mPageName;
    }

    public Class<?> getHost() {
        return mHost;
    }

    public boolean isPageActionClick() {
        return mIsPageActionClick;
    }

    /**
     * Builds a new NLTrackingPageParams from the template, then puts the event's params on it.
     * Per-event keys such as _trackAction therefore land on the new object, after the template's
     * entries.
     */
    public NLTrackingPageParams merge(NLTrackingBasicParams params) {
        NLTrackingPageParams trackingParams = new NLTrackingPageParams(mTrackingParams);
        trackingParams.putAll(params);
        return trackingParams;
    }

    /**
     * Two items are equal when their host classes have the same fully qualified name; page name,
     * flag and params are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof TrackingParamItem && TextUtils
                .equals(((TrackingParamItem) obj).getHost().getName(), mHost.getName());
    }
}
