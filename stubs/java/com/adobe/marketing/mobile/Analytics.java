/*
 * Stand-in for the Adobe Experience Platform mobile SDK (com.adobe.marketing.mobile), which no
 * public registry serves. Written from the app's calls only; it keeps the SDK state in memory
 * and writes each hit to the log instead of sending it to Adobe.
 */
package com.adobe.marketing.mobile;

import java.util.UUID;

public final class Analytics {
    private static String trackingIdentifier;

    private Analytics() {
    }

    public static void registerExtension() throws InvalidInitException {
        Extensions.register("Analytics");
    }

    /** The analytics id of this install, made on first request. */
    public static void getTrackingIdentifier(AdobeCallback<String> callback) {
        String id;
        synchronized (Analytics.class) {
            if (trackingIdentifier == null) {
                // Here the id is random and kept only in memory, so it changes with every process.
                // The Adobe SDK keeps its identifier across launches.
                trackingIdentifier = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            }
            id = trackingIdentifier;
        }
        callback.call(id);
    }

    /** No custom visitor id is ever set by the app, so there is none to give. */
    public static void getVisitorIdentifier(AdobeCallback<String> callback) {
        // Always null in this stub. The Adobe SDK gives back the id last set with
        // Analytics.setVisitorIdentifier, which this stub does not offer.
        callback.call(null);
    }
}
