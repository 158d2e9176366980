package com.garlavo.android.tracking.core.param;

/**
 * The parameters for a custom event, which carry the event name besides the key-value pairs.
 */
public class NLTrackingCustomEventParams extends NLTrackingBasicParams {
    private String eventName;

    /**
     * The event name is held outside the map, so it never appears in toMap, toString or putAll
     * copies.
     */
    public NLTrackingCustomEventParams(String eventName) {
        super();
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

}
