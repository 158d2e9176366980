/*
 * Stand-in for the Adobe Experience Platform mobile SDK (com.adobe.marketing.mobile), which no
 * public registry serves. Written from the app's calls only; it keeps the SDK state in memory
 * and writes each hit to the log instead of sending it to Adobe.
 */
package com.adobe.marketing.mobile;

import java.util.LinkedHashSet;
import java.util.Set;

/** The extensions registered before MobileCore.start. */
final class Extensions {
    private static final Set<String> REGISTERED = new LinkedHashSet<>();

    private Extensions() {
    }

    static synchronized void register(String name) throws InvalidInitException {
        if (MobileCore.isStarted()) {
            throw new InvalidInitException(name + " must be registered before MobileCore.start");
        }
        REGISTERED.add(name);
    }

    static synchronized boolean isRegistered(String name) {
        return REGISTERED.contains(name);
    }
}
