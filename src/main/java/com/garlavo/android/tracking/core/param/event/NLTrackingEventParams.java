package com.garlavo.android.tracking.core.param.event;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

/**
 * The parameter for the {@link com.garlavo.android.tracking.core.event.NLTrackingEvent} track, which will extend from {@link NLTrackingBasicParams}
 * which contain some basic method for store/get more specific event information and make it easier for using.
 * <p>
 * <b>Notice Please:</b>
 * <p>
 * Which is used for {@link com.garlavo.android.tracking.core.event.NLTrackingEvent} track, whereas different from {@link NLTrackingPageParams}, beware the <code>_trackType</code> should be <code>EVENT</code>.
 * <p>
 * -------------------------------------------------------------------------
 * <br/>
 * -----用于使用{@link com.garlavo.android.tracking.core.event.NLTrackingEvent}事件跟踪，继承自{@link NLTrackingBasicParams}所提供能力便于存储/获取更多具体特定信息以及更方便的使用。<br/>
 * <p>
 * <b>请注意：</b>
 * <p>
 * 用于{@link com.garlavo.android.tracking.core.event.NLTrackingEvent}事件跟踪，而非{@link com.garlavo.android.tracking.core.event.NLTrackingPageEvent}，需要特别注意所跟踪的事件<code>_trackType</code>为<code>EVENT</code>。<br/>
 * <p>
 *
 * @see NLTrackingPageParams
 */
public class NLTrackingEventParams extends NLTrackingBasicParams {

    /**
     * Constructs the event params with {@link #TYPE_EVENT} track type.
     */
    public NLTrackingEventParams() {
        // Picks the (category, action) overload, which sets the type to TYPE_EVENT; category and
        // action stay null.
        this(null, null);
    }

    /**
     * Constructs the event params with {@link #TYPE_EVENT} track type and tracking category.
     *
     * @param category the event parameters category which will be used for the event.
     */
    public NLTrackingEventParams(String category) {
        this(TYPE_EVENT, category, null);
    }

    /**
     * Constructs the event params with {@link #TYPE_EVENT} track type, tracking category and tracking action.
     *
     * @param category the event parameters category which will be used for the event.
     * @param action   the event action which will be use for the event.
     */
    public NLTrackingEventParams(String category, String action) {
        this(TYPE_EVENT, category, action);
    }

    /**
     * Combine constructor for {@link NLTrackingEventParams}, please beware the <code>type</code> should always be {@link #TYPE_EVENT} rather than other type.
     *
     * @param type     the event parameters track type which will be used for the event.
     * @param category the event parameters category which will be used for the event.
     * @param action   the event action which will be use for the event.
     */
    public NLTrackingEventParams(String type, String category, String action) {
        // Every key is written, even when its argument is null; in the base map a null value is
        // stored under that key, so later getString calls return null instead of a default.
        super();
        setTrackType(type);
        setTrackCategory(category);
        setTrackAction(action);
    }

    /**
     * Copy constructor, which will construct the right object by using the give {@link NLTrackingEventParams} object.
     *
     * @param params The given object that used for constructing the current {@link NLTrackingEventParams} object.
     */
    public NLTrackingEventParams(NLTrackingEventParams params) {
        // Copies every entry, including _trackType, so the copy keeps the source's type.
        super(params);
    }

    /**
     * Set the track action for current instance which represent the using case of this event, please see {@link #ACTION_CRASH}, {@link #ACTION_ERROR}
     * etc.
     *
     * @param action the event action which will be use for the event.
     * @return the instance itself to make it easy for using.
     * @see #ACTION_CRASH
     * @see #ACTION_HEARTBEAT
     * @see #ACTION_FIRST_LAUNCH
     * @see #ACTION_CLICK
     * @see #ACTION_UPGRADE
     * @see #ACTION_ERROR
     * @see #ACTION_APP_BACKGROUND
     * @see #ACTION_APP_FOREGROUND
     * @see #ACTION_START
     * @see #ACTION_SUCCESS
     */
    public NLTrackingEventParams setTrackAction(String action) {
        // The value is stored under the key "_trackAction"; callers reading the map rely on this
        // exact key.
        put("_trackAction", action);
        return this;
    }

    /**
     * Set the track category for current instance which represent the type of this event like: "Video Casting", "Page View", "Internal Search", "Contact Form"
     * etc.
     *
     * @param category the event parameters category which will be used for the event.
     * @return the instance itself to make it easy for using.
     */
    public NLTrackingEventParams setTrackCategory(String category) {
        put("_trackCategory", category);
        return this;
    }

    /**
     * Set the track type for current instance which represent the type of this event like: {@link #TYPE_EVENT} or {@link #TYPE_PAGE} etc.
     *
     * @param type the event parameters track type which will be used for the event.
     * @return the instance itself to make it easy for using.
     * @see #TYPE_EVENT
     * @see #TYPE_PAGE
     * @see #TYPE_APP
     * @see #TYPE_VIDEO
     */
    public NLTrackingEventParams setTrackType(String type) {
        put("_trackType", type);
        return this;
    }

}
