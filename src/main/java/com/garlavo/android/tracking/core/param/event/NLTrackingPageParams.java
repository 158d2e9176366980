package com.garlavo.android.tracking.core.param.event;

/**
 * The parameter for the {@link com.garlavo.android.tracking.core.event.NLTrackingPageEvent} track, which will extend from {@link NLTrackingEventParams} in order</br>
 * to provide more information to specify the parameter is a page event related.
 * <p>
 * Here has specified the <code>_trackType</code> should be <code>PAGE</code> only.
 * <p>
 * -------------------------------------------------------------------------
 * <br/>
 * -----用于页面跟踪参数{@link com.garlavo.android.tracking.core.event.NLTrackingPageEvent}，继承自{@link NLTrackingEventParams}用于提供更多具体参数为页面跟踪之用。<br/>
 * <p>
 * 这里特别指明参数为仅用于跟踪页面所用，参数<code>_trackType</code>值必须为<code>PAGE</code>。<br/>
 * <p>
 *
 */
public class NLTrackingPageParams extends NLTrackingEventParams {

    /**
     * Constructs the page params with {@link #TYPE_PAGE} track type.
     */
    public NLTrackingPageParams() {
        // Resolves to the (category, action) overload, so the type is TYPE_PAGE and no pageName
        // key is written.
        this(null, null);
    }

    /**
     * Constructs the page params with {@link #TYPE_PAGE} track type and page name field be set too.
     *
     * @param pageName the page name which can be used to help determine the difference of page views better.
     */
    public NLTrackingPageParams(String pageName) {
        // Category and action are left null while the type is still TYPE_PAGE.
        this(null, null, pageName);
    }

    /**
     * Constructs the page params with {@link #TYPE_PAGE} track type, tracking category and tracking action.
     *
     * @param category the event parameters category which will be used for the event.
     * @param action   the event action which will be use for the event.
     */
    public NLTrackingPageParams(String category, String action) {
        // The type is fixed to TYPE_PAGE; callers cannot choose a different track type through
        // this class's constructors.
        super(TYPE_PAGE, category, action);
    }

    /**
     * Combine constructor for {@link NLTrackingPageParams}, which always uses {@link #TYPE_PAGE} as the track type.
     *
     * @param category the event parameters category which will be used for the event.
     * @param action   the event action which will be use for the event.
     * @param pageName the page name to be used for current page tracking event.
     */
    public NLTrackingPageParams(String category, String action, String pageName) {
        super(TYPE_PAGE, category, action);
        // Runs after the super constructor so that pageName is added to the map that already holds
        // the type, category and action.
        setPageName(pageName);
    }

    /**
     * Copy constructor, which will construct the right object by using the give {@link NLTrackingPageParams} object.
     *
     * @param params The given object that used for constructing the current {@link NLTrackingPageParams} object.
     */
    public NLTrackingPageParams(NLTrackingPageParams params) {
        super(params);
    }

    /**
     * Sets the page name for current event which will be a better view for manual check instead of the page track category.
     *
     * @param pageName page name to be used for current page tracking event.
     * @return the instance itself to make it easy for using.
     */
    public NLTrackingPageParams setPageName(String pageName) {
        // A later call replaces the earlier page name; null is stored as a value, not removed.
        put("pageName", pageName);
        return this;
    }
}
